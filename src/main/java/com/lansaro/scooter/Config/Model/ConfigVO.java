/*
 * Holds one scooter's configuration values as a serializable object, filled by one of six
 * overloaded constructors or by setters. Fields a constructor does not take stay at 0 or null, and
 * four getters turn those unset values into defaults: frontwheel, rearwheel, proximitythreshold
 * and timesilentvals. equals and hashCode work on the stored fields rather than on the defaulted
 * getter values, so two objects that read the same through getters can still differ. Arrays are
 * kept by reference, so later changes a caller makes to a passed array show through this object.
 */
package com.lansaro.scooter.Config.Model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class ConfigVO implements Serializable {
    private long regenlevel ;
    private long trunk ;
    private long autolock ;
    private int lightdelay ;
    private long breathlight ;
    private long proximity ;
    private long speedlimit ;
    private long lowspeed ;
    private long proximitythreshold ;
    /**
     * Stored as given and may be null; getTimesilentvals substitutes a five-element default in
     * that case.
     */
    private long[] timesilentvals ;
    private int frontwheel ;
    private int rearwheel ;
    private int safety ;
    /**
     * Set only by the fourteen-argument constructor or setBirthdaySetting, has no defaulting
     * getter, and takes part in equals and hashCode.
     */
    private long[] birthdaySetting;

    /**
     * Leaves every number at 0 and both arrays null, so the four defaulting getters report their
     * defaults until setters run.
     */
    public ConfigVO() {
    }

    /**
     * Leaves proximitythreshold, frontwheel, rearwheel, safety and both arrays unset.
     */
    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long speedlimit, long lowspeed) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
    }

    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long proximitythreshold, long speedlimit, long lowspeed, long[] timesilentvals) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.proximitythreshold = proximitythreshold;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
        this.timesilentvals = timesilentvals;
    }

    /**
     * Passing 0 for a wheel here still reads back as that wheel's default.
     */
    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long proximitythreshold, long speedlimit, long lowspeed, long[] timesilentvals, int frontwheel, int rearwheel) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.proximitythreshold = proximitythreshold;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
        this.timesilentvals = timesilentvals;
        this.frontwheel = frontwheel;
        this.rearwheel = rearwheel;
    }

    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long proximitythreshold, long speedlimit, long lowspeed, long[] timesilentvals, int frontwheel, int rearwheel, int safety) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.proximitythreshold = proximitythreshold;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
        this.timesilentvals = timesilentvals;
        this.frontwheel = frontwheel;
        this.rearwheel = rearwheel;
        this.safety = safety;
    }

    /**
     * The only constructor that sets birthdaySetting.
     */
    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long proximitythreshold, long speedlimit, long lowspeed, long[] timesilentvals, int frontwheel, int rearwheel, int safety, long[] birthdaySetting) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.proximitythreshold = proximitythreshold;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
        this.timesilentvals = timesilentvals;
        this.frontwheel = frontwheel;
        this.rearwheel = rearwheel;
        this.safety = safety;
        this.birthdaySetting = birthdaySetting;
    }

    /**
     * Differs from the ten-argument form by omitting proximitythreshold, so getProximitythreshold
     * reports 6 for objects built here.
     */
    public ConfigVO(long regenlevel, long trunk, long autolock, int lightdelay, long breathlight, long proximity, long speedlimit, long lowspeed, long[] timesilentvals) {
        this.regenlevel = regenlevel;
        this.trunk = trunk;
        this.autolock = autolock;
        this.lightdelay = lightdelay;
        this.breathlight = breathlight;
        this.proximity = proximity;
        this.speedlimit = speedlimit;
        this.lowspeed = lowspeed;
        this.timesilentvals = timesilentvals;
    }

    public long getAutolock() {
        return autolock;
    }

    public long[] getBirthdaySetting() {
        return birthdaySetting;
    }

    public long getBreathlight() {
        return breathlight;
    }

    /**
     * A stored 0 means unset: setFrontwheel(0) reads back as 27, while a stored 26 reads back as
     * 26.
     */
    public int getFrontwheel() {
        if (frontwheel == 0) {
            return 27;
        }else{
            return frontwheel;
        }
    }

    public int getLightdelay() {
        return lightdelay;
    }

    public long getLowspeed() {
        return lowspeed;
    }

    public long getProximity() {
        return proximity;
    }

    /**
     * Same unset rule: a stored 0 reads back as 6.
     */
    public long getProximitythreshold() {
        if (proximitythreshold == 0) {
            return 6;
        }else{
            return proximitythreshold;
        }
    }

    /**
     * Same unset rule: a stored 0 reads back as 33.
     */
    public int getRearwheel() {
        if (rearwheel == 0) {
            return 33;
        }else{
            return rearwheel;
        }
    }

    public long getRegenlevel() {
        return regenlevel;
    }

    public int getSafety() {
        return safety;
    }

    public long getSpeedlimit() {
        return speedlimit;
    }



    public long[] getTimesilentvals() {
        // A null field yields a new array on every call, so edits to the returned default are not
        // kept; call setTimesilentvals to store them.
        return timesilentvals == null ? new long[]{0,20,0,8,0} : timesilentvals;
    }

    public long getTrunk() {
        return trunk;
    }

    public void setAutolock(long autolock) {
        this.autolock = autolock;
    }

    public void setBirthdaySetting(long[] birthdaySetting) {
        this.birthdaySetting = birthdaySetting;
    }

    public void setBreathlight(long breathlight) {
        this.breathlight = breathlight;
    }

    public void setFrontwheel(int frontwheel) {
        this.frontwheel = frontwheel;
    }

    public void setLightdelay(int lightdelay) {
        this.lightdelay = lightdelay;
    }

    public void setLowspeed(long lowspeed) {
        this.lowspeed = lowspeed;
    }

    public void setProximity(long proximity) {
        this.proximity = proximity;
    }

    public void setProximitythreshold(long proximitythreshold) {
        this.proximitythreshold = proximitythreshold;
    }

    public void setRearwheel(int rearwheel) {
        this.rearwheel = rearwheel;
    }

    public void setRegenlevel(long regenlevel) {
        this.regenlevel = regenlevel;
    }

    public void setSafety(int safety) {
        this.safety = safety;
    }

    public void setSpeedlimit(long speedlimit) {
        this.speedlimit = speedlimit;
    }

    public void setTimesilentvals(long[] timesilentvals) {
        this.timesilentvals = timesilentvals;
    }

    public void setTrunk(long trunk) {
        this.trunk = trunk;
    }

    /**
     * Compares the raw fields, as ScooterVO.equals needs for two scooters read from the same data.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigVO configVO = (ConfigVO) o;
        // Reads fields directly, not getters: frontwheel 0 and frontwheel 27 compare unequal even
        // though getFrontwheel returns 27 for both. Arrays compare by content, and two nulls count
        // as equal.
        return regenlevel == configVO.regenlevel && trunk == configVO.trunk && autolock == configVO.autolock && lightdelay == configVO.lightdelay && breathlight == configVO.breathlight && proximity == configVO.proximity && speedlimit == configVO.speedlimit && lowspeed == configVO.lowspeed && proximitythreshold == configVO.proximitythreshold && Arrays.equals(timesilentvals, configVO.timesilentvals) && frontwheel == configVO.frontwheel && rearwheel == configVO.rearwheel && safety == configVO.safety && Arrays.equals(birthdaySetting, configVO.birthdaySetting);
    }

    @Override
    public int hashCode() {
        // Arrays are folded in separately with Arrays.hashCode to match the content comparison in
        // equals; passed to Objects.hash they would hash by array identity instead.
        int result = Objects.hash(regenlevel, trunk, autolock, lightdelay, breathlight, proximity, speedlimit, lowspeed, proximitythreshold, frontwheel, rearwheel, safety);
        result = 31 * result + Arrays.hashCode(timesilentvals);
        return 31 * result + Arrays.hashCode(birthdaySetting);
    }

    @Override
    public String toString() {
        // Prints raw fields, so an unset wheel shows 0 rather than its default, and
        // birthdaySetting is not printed.
        return "ConfigVO{" +
                "regenlevel=" + regenlevel +
                ", trunk=" + trunk +
                ", autolock=" + autolock +
                ", lightdelay=" + lightdelay +
                ", breathlight=" + breathlight +
                ", proximity=" + proximity +
                ", proximitythreshold=" + proximitythreshold +
                ", speedlimit=" + speedlimit +
                ", lowspeed=" + lowspeed +
                ", timesilentvals=" + Arrays.toString(timesilentvals) +
                ", frontwheel=" + frontwheel +
                ", rearwheel=" + rearwheel +
                ", safety=" + safety +
                '}';
    }
}
