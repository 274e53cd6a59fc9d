/*
 * Wraps one boolean flag with value equality, so two instances are equal and hash alike exactly
 * when their flags match.
 */
package com.lansaro.scooter.Login.Model;

import java.io.Serializable;
import java.util.Objects;

public class OutfitVO implements Serializable {
    private boolean tpms;

    /**
     * The flag starts false.
     */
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class match means a subclass instance never equals an OutfitVO, even with the
        // same flag.
        if (o == null || getClass() != o.getClass()) return false;
        return tpms == ((OutfitVO) o).tpms;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tpms);
    }

    @Override
    public String toString() {
        return "OutfitVO{" +
                "tpms=" + tpms +
                '}';
    }
}
