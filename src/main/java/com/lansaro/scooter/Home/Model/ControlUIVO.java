/*
 * Serializable value object for one item of a control screen: a battery reading with its update
 * time, a scooter status text, or only a type. Each constructor fills one of these shapes and
 * leaves the other fields null. equals and hashCode compare all four fields with null-safe Objects
 * calls, so two items are equal only when the type and every filled field match.
 */
package com.lansaro.scooter.Home.Model;

import java.io.Serializable;
import java.util.Objects;

public class ControlUIVO implements Serializable {

    private String batteryUpdateTime;
    private Integer batteryLevel;
    private String scooterStatus;
    private Integer type;

    /**
     * batteryUpdateTime and batteryLevel stay null for a status item.
     */
    public ControlUIVO(String scooterStatus, Integer type) {
        this.scooterStatus = scooterStatus;
        this.type = type;
    }

    /**
     * scooterStatus stays null for a battery item.
     */
    public ControlUIVO(String updateTime, Integer batteryLevel, Integer type) {
        this.batteryUpdateTime = updateTime;
        this.batteryLevel = batteryLevel;
        this.type = type;
    }

    public ControlUIVO(Integer type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        ControlUIVO that = (ControlUIVO) o;
        return Objects.equals(batteryUpdateTime, that.batteryUpdateTime) &&
                Objects.equals(batteryLevel, that.batteryLevel) &&
                Objects.equals(scooterStatus, that.scooterStatus) &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, so equal objects hash alike; changing a
        // field with a setter after the object is put in a HashSet or used as a map key changes
        // its hash, and lookups then miss it.
        return Objects.hash(batteryUpdateTime, batteryLevel, scooterStatus, type);
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getBatteryUpdateTime() {
        return batteryUpdateTime;
    }

    public void setBatteryUpdateTime(String batteryUpdateTime) {
        this.batteryUpdateTime = batteryUpdateTime;
    }

    public String getScooterStatus() {
        return scooterStatus;
    }

    public void setScooterStatus(String scooterStatus) {
        this.scooterStatus = scooterStatus;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
