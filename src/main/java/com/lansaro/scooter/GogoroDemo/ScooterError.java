/*
 * Holds one scooter error record with its timestamp, type and code, read from JSON through
 * JsonUtils, and can render the timestamp as a UTC date-time string.
 */
package com.lansaro.scooter.GogoroDemo;

import com.google.gson.annotations.Expose;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScooterError  {
    @Expose
    public int Timestamp;
    @Expose
    public int Type;
    @Expose
    public int Code;

    public String getTimeString() {
        // Timestamp holds seconds; casting to long before multiplying avoids int overflow, e.g.
        // 3,000,000 s is 3,000,000,000 ms, past the int maximum of 2,147,483,647.
        return new DateTime(1000*(long)Timestamp, DateTimeZone.UTC).toString();
    }

    public static ScooterError fromJson(String json) {
        return JsonUtils.deserialize(json, ScooterError.class);
    }
}
