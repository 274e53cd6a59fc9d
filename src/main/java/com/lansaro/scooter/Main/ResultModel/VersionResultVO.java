package com.lansaro.scooter.Main.ResultModel;

/**
 * Reply of the version endpoint.
 */
public class VersionResultVO {
    /**
     * There is no setter, so this stays null until a deserializer fills it.
     */
    private String version;

    public VersionResultVO() {
    }

    public String getVersion() {
        return version;
    }
}
