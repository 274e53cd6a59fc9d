/*
 * Tracks fifteen independent boolean flags. Each flag starts false and is switched only by its
 * setter or by one of the constructors. Three aggregate checks combine different subsets of the
 * flags with a bitwise AND, so each check is true only once every flag in its subset has been set.
 * Setters can be called in any order, and nothing ever clears a flag except passing false to its
 * setter. Setter names drop the "is" prefix, for example setProximity writes isProximity.
 */
package com.lansaro.scooter.Main.Model;

import java.io.Serializable;

public class ConfigStateVO implements Serializable {
    /**
     * Each flag here feeds at least one of the aggregate checks, except isSafety.
     */
    private boolean isProximity;
    private boolean isProximityThreshold;
    private boolean isTimeSilent;
    private boolean isRegenlevel;
    private boolean isAutoLockByTrunk;
    private boolean isAutoLockByTimmer;
    private boolean isBreathingLight;
    private boolean isLightDelay;
    private boolean isLowSpeed;
    private boolean isSpeedLimit;
    private boolean isGetMileage;
    private boolean isGetBatcap;
    private boolean isGetScooterStatus;
    /**
     * Only the fourteen-argument constructor or setTPMSThreshold can set this; of the aggregate
     * checks, only isGAInitFinish reads it.
     */
    private boolean isTPMSThreshold;
    /**
     * No constructor sets this flag; only setSafety does, and none of the three aggregate checks
     * reads it.
     */
    private boolean isSafety;

    /**
     * Every flag would already default to false in Java; the explicit assignments keep that
     * starting state visible.
     */
    public ConfigStateVO() {
        isProximity = false;
        isProximityThreshold = false;
        isTimeSilent = false;
        isRegenlevel = false;
        isAutoLockByTrunk = false;
        isAutoLockByTimmer = false;
        isBreathingLight = false;
        isLightDelay = false;
        isLowSpeed = false;
        isSpeedLimit = false;
        isGetMileage = false;
        isGetBatcap = false;
        isGetScooterStatus = false;
        isTPMSThreshold = false;
        isSafety = false;
    }

    /**
     * Leaves isProximityThreshold, isTimeSilent, isTPMSThreshold and isSafety false, so an object
     * built here can satisfy isConfigFinish and isGBInitFinish but never isGAInitFinish until
     * those setters are called.
     */
    public ConfigStateVO(boolean isProximity, boolean isRegenlevel, boolean isAutoLockByTrunk, boolean isAutoLockByTimmer, boolean isBreathingLight, boolean isLightDelay, boolean isLowSpeed, boolean isSpeedLimit, boolean isGetMileage, boolean isGetBatcap, boolean isGetScooterStatus) {
        this.isProximity = isProximity;
        this.isRegenlevel = isRegenlevel;
        this.isAutoLockByTrunk = isAutoLockByTrunk;
        this.isAutoLockByTimmer = isAutoLockByTimmer;
        this.isBreathingLight = isBreathingLight;
        this.isLightDelay = isLightDelay;
        this.isLowSpeed = isLowSpeed;
        this.isSpeedLimit = isSpeedLimit;
        this.isGetMileage = isGetMileage;
        this.isGetBatcap = isGetBatcap;
        this.isGetScooterStatus = isGetScooterStatus;
    }

    /**
     * Leaves isTPMSThreshold and isSafety false, so isGAInitFinish stays false until
     * setTPMSThreshold(true) is called.
     */
    public ConfigStateVO(boolean isProximity, boolean isProximityThreshold, boolean isTimeSilent, boolean isRegenlevel, boolean isAutoLockByTrunk, boolean isAutoLockByTimmer, boolean isBreathingLight, boolean isLightDelay, boolean isLowSpeed, boolean isSpeedLimit, boolean isGetMileage, boolean isGetBatcap, boolean isGetScooterStatus) {
        this.isProximity = isProximity;
        this.isProximityThreshold = isProximityThreshold;
        this.isTimeSilent = isTimeSilent;
        this.isRegenlevel = isRegenlevel;
        this.isAutoLockByTrunk = isAutoLockByTrunk;
        this.isAutoLockByTimmer = isAutoLockByTimmer;
        this.isBreathingLight = isBreathingLight;
        this.isLightDelay = isLightDelay;
        this.isLowSpeed = isLowSpeed;
        this.isSpeedLimit = isSpeedLimit;
        this.isGetMileage = isGetMileage;
        this.isGetBatcap = isGetBatcap;
        this.isGetScooterStatus = isGetScooterStatus;
    }

    /**
     * Covers every flag except isSafety; if all fourteen arguments are true, all three aggregate
     * checks return true.
     */
    public ConfigStateVO(boolean isProximity, boolean isProximityThreshold, boolean isTimeSilent, boolean isRegenlevel, boolean isAutoLockByTrunk, boolean isAutoLockByTimmer, boolean isBreathingLight, boolean isLightDelay, boolean isLowSpeed, boolean isSpeedLimit, boolean isGetMileage, boolean isGetBatcap, boolean isGetScooterStatus, boolean isTPMSThreshold) {
        this.isProximity = isProximity;
        this.isProximityThreshold = isProximityThreshold;
        this.isTimeSilent = isTimeSilent;
        this.isRegenlevel = isRegenlevel;
        this.isAutoLockByTrunk = isAutoLockByTrunk;
        this.isAutoLockByTimmer = isAutoLockByTimmer;
        this.isBreathingLight = isBreathingLight;
        this.isLightDelay = isLightDelay;
        this.isLowSpeed = isLowSpeed;
        this.isSpeedLimit = isSpeedLimit;
        this.isGetMileage = isGetMileage;
        this.isGetBatcap = isGetBatcap;
        this.isGetScooterStatus = isGetScooterStatus;
        this.isTPMSThreshold = isTPMSThreshold;
    }

    public boolean isAutoLockByTimmer() {
        return isAutoLockByTimmer;
    }

    public boolean isAutoLockByTrunk() {
        return isAutoLockByTrunk;
    }

    public boolean isBreathingLight() {
        return isBreathingLight;
    }

    /**
     * True only when all eight listed flags are set. The three "get" flags, the two threshold
     * flags, isTimeSilent and isSafety do not affect it. The non-short-circuit & reads every
     * operand, which costs nothing here because each operand is a plain field.
     */
    public boolean isConfigFinish(){
        return (isProximity & isRegenlevel & isAutoLockByTrunk & isAutoLockByTimmer & isBreathingLight & isLightDelay & isLowSpeed & isSpeedLimit);
    }

    public boolean isGAInitFinish(){
        // Requires fourteen flags, which is every flag except isSafety; a single false, such as
        // isTPMSThreshold, makes the whole result false.
        return (isProximity & isProximityThreshold & isTimeSilent & isRegenlevel & isAutoLockByTrunk & isAutoLockByTimmer & isBreathingLight & isLightDelay & isLowSpeed & isSpeedLimit & isGetMileage & isGetBatcap & isGetScooterStatus & isTPMSThreshold);
    }

    public boolean isGBInitFinish(){
        // Requires only six flags. Example: with isProximity, isRegenlevel, isLowSpeed,
        // isGetMileage, isGetBatcap and isGetScooterStatus all true and everything else false,
        // this returns true, while isConfigFinish returns false because isAutoLockByTrunk is still
        // false.
        return (isProximity & isRegenlevel & isLowSpeed & isGetMileage & isGetBatcap & isGetScooterStatus);
    }

    public boolean isGetBatcap() {
        return isGetBatcap;
    }

    public boolean isGetMileage() {
        return isGetMileage;
    }

    public boolean isGetScooterStatus() {
        return isGetScooterStatus;
    }

    public boolean isLightDelay() {
        return isLightDelay;
    }

    public boolean isLowSpeed() {
        return isLowSpeed;
    }

    public boolean isProximity() {
        return isProximity;
    }

    public boolean isProximityThreshold() {
        return isProximityThreshold;
    }

    public boolean isRegenlevel() {
        return isRegenlevel;
    }

    public boolean isSafety() {
        return isSafety;
    }

    public boolean isSpeedLimit() {
        return isSpeedLimit;
    }

    public boolean isTPMSThreshold() {
        return isTPMSThreshold;
    }

    public boolean isTimeSilent() {
        return isTimeSilent;
    }

    public void setAutoLockByTimmer(boolean autoLockByTimmer) {
        isAutoLockByTimmer = autoLockByTimmer;
    }

    public void setAutoLockByTrunk(boolean autoLockByTrunk) {
        isAutoLockByTrunk = autoLockByTrunk;
    }

    public void setBreathingLight(boolean breathingLight) {
        isBreathingLight = breathingLight;
    }

    public void setGetBatcap(boolean getBatcap) {
        isGetBatcap = getBatcap;
    }

    public void setGetMileage(boolean getMileage) {
        isGetMileage = getMileage;
    }

    public void setGetScooterStatus(boolean getScooterStatus) {
        isGetScooterStatus = getScooterStatus;
    }

    public void setLightDelay(boolean lightDelay) {
        isLightDelay = lightDelay;
    }

    public void setLowSpeed(boolean lowSpeed) {
        isLowSpeed = lowSpeed;
    }

    public void setProximity(boolean proximity) {
        isProximity = proximity;
    }

    public void setProximityThreshold(boolean proximityThreshold) {
        isProximityThreshold = proximityThreshold;
    }

    public void setRegenlevel(boolean regenlevel) {
        isRegenlevel = regenlevel;
    }

    public void setSafety(boolean safety) {
        isSafety = safety;
    }

    public void setSpeedLimit(boolean speedLimit) {
        isSpeedLimit = speedLimit;
    }

    public void setTPMSThreshold(boolean TPMSThreshold) {
        isTPMSThreshold = TPMSThreshold;
    }

    public void setTimeSilent(boolean timeSilent) {
        isTimeSilent = timeSilent;
    }
}
