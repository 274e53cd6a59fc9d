/*
 * Carries one battery reading made of an update time string, a UUID, a level, a low-capacity value
 * and an optional Date. equals and hashCode compare all five fields, so the Date counts toward
 * equality. utcToLocal is a separate helper that turns a timestamp string into a Date: it neither
 * reads nor writes any field of the object, and it returns null when the text cannot be parsed.
 */
package com.lansaro.scooter.Main.Model;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class BatcapVO implements Serializable {
    private String UpdateTime;
    private String UUID;
    private Integer ScooterBatteryLevel;
    private Integer LowCapacity;
    /**
     * Set only by the five-argument constructor or its setter; it stays null otherwise.
     */
    private Date localDate;

    public BatcapVO() {
    }

    /**
     * Leaves localDate null, so the result never equals an otherwise identical object built with a
     * Date.
     */
    public BatcapVO(String updateTime, String UUID, Integer scooterBatteryLevel, Integer lowCapacity) {
        UpdateTime = updateTime;
        this.UUID = UUID;
        ScooterBatteryLevel = scooterBatteryLevel;
        LowCapacity = lowCapacity;
    }

    public BatcapVO(String updateTime, String UUID, Integer scooterBatteryLevel, Integer lowCapacity, Date localDate) {
        UpdateTime = updateTime;
        this.UUID = UUID;
        ScooterBatteryLevel = scooterBatteryLevel;
        LowCapacity = lowCapacity;
        this.localDate = localDate;
    }

    public Date getLocalDate() {
        return localDate;
    }

    public Integer getLowCapacity() {
        return LowCapacity;
    }

    public Integer getScooterBatteryLevel() {
        return ScooterBatteryLevel;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setLocalDate(Date localDate) {
        this.localDate = localDate;
    }

    public void setLowCapacity(Integer lowCapacity) {
        LowCapacity = lowCapacity;
    }

    public void setScooterBatteryLevel(Integer scooterBatteryLevel) {
        ScooterBatteryLevel = scooterBatteryLevel;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a BatcapVO.
        if (o == null || getClass() != o.getClass()) return false;
        BatcapVO batcapVO = (BatcapVO) o;
        return Objects.equals(UpdateTime, batcapVO.UpdateTime) && Objects.equals(UUID, batcapVO.UUID) && Objects.equals(ScooterBatteryLevel, batcapVO.ScooterBatteryLevel) && Objects.equals(LowCapacity, batcapVO.LowCapacity) && Objects.equals(localDate, batcapVO.localDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects always produce the
        // same hash.
        return Objects.hash(UpdateTime, UUID, ScooterBatteryLevel, LowCapacity, localDate);
    }

    @Override
    public String toString() {
        return "BatcapVO{" +
                "UpdateTime='" + UpdateTime + '\'' +
                ", UUID='" + UUID + '\'' +
                ", ScooterBatteryLevel=" + ScooterBatteryLevel +
                ", LowCapacity=" + LowCapacity +
                ", localDate=" + localDate +
                '}';
    }

    // Parses a UTC timestamp and re-reads it in the device's default time zone.
    public Date utcToLocal(String utcTime){
        // This local localDate shadows the field of the same name; the field is left untouched.
        Date date = null;
        Date localDate = null;
        // The text must contain milliseconds; input without them throws ParseException here and
        // the method returns null. Characters after the milliseconds, such as a trailing Z, are
        // not read by parse(String).
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = format.parse(utcTime);
        } catch (ParseException e) {
            Log.e("BatcapVO","e:" + e.toString());
        }
        if (date == null) {
            return null;
        }
        // Both the format and the re-parse below use the default zone. Example: 08:00:00.000 read
        // as UTC on a device at UTC+2 is formatted as 10:00:00.000 and parsed back at UTC+2, which
        // is 08:00 UTC again.
        format.setTimeZone(TimeZone.getDefault());
        String localTime = format.format(date.getTime());
        try {
            localDate = format.parse(localTime);
        } catch (ParseException e) {
            // If this second parse fails, the method returns null after printing the stack trace.
            e.printStackTrace();
        }
        return localDate;
    }
}
