package com.lansaro.scooter.Setting.Model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One row of the settings list. The status is the row's switch or check state (1/-1 toggle,
 * 2/-2 scooter row) and the type is one of the app.setting.ui.SettingTypes row types.
 */
public class SettingVO implements Serializable {

    private String title;
    private int status;
    private Integer type;

    /**
     * The status sign carries the switch state, so rows differing only in sign are different rows.
     */
    public SettingVO(String title, int status, Integer type) {
        this.title = title;
        this.status = status;
        this.type = type;
    }

    /**
     * Status is part of equality. Toggling a row with setStatus therefore changes equals and
     * hashCode, so a row must not be toggled while it is stored in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SettingVO that = (SettingVO) o;
        // Type is compared with Objects.equals, matching the boxed SettingTypes values.
        return status == that.status &&
                Objects.equals(title, that.title) &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, status, type);
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }
}
