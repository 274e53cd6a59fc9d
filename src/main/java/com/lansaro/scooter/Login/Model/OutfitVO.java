package com.lansaro.scooter.Login.Model;

import java.io.Serializable;

public class OutfitVO implements Serializable {
    /**
     * Primitive boolean: the no-arg constructor leaves it false, so unset and false look alike.
     */
    private boolean tpms;

    public OutfitVO() {
    }

    public OutfitVO(boolean tpms) {
        this.tpms = tpms;
    }

    public boolean isTpms() {
        return tpms;
    }

    public void setTpms(boolean tpms) {
        this.tpms = tpms;
    }

    @Override
    public String toString() {
        return "OutfitVO{" +
                "tpms=" + tpms +
                '}';
    }
}
