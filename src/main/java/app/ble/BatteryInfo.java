/*
 * Keeps a battery's UUID and raw capacity and renders them as a JSON status string, mapping
 * capacity onto a 0 to 5 level through getCapacityLevel, which ChargerInfo also uses for its
 * battery figures.
 */
package app.ble;

import java.util.UUID;

import org.json.JSONObject;

public final class BatteryInfo {

    protected UUID uuid;

    protected int capacity;

    protected int lastCapacity;

    public BatteryInfo() {

    }

    /**
     * Buckets by the upper bounds 8, 20, 30, 50, 75 and 100; for example 25 fails the first two
     * tests and returns 2, and anything at or below 8, negatives included, returns 0.
     */
    protected static int getCapacityLevel(final int _cap) {
        if (_cap <= 8) {
            return 0;
        } else if (_cap <= 20) {
            return 1;
        } else if (_cap <= 30) {
            return 2;
        } else if (_cap <= 50) {
            return 3;
        } else if (_cap <= 75) {
            return 4;
        } else if (_cap <= 100) {
            return 5;
        } else {
            // Values above 100 are logged and clamped to the top level.
            BtLog.logError("getCapacityLevel:fail cap is undefined cap=" + _cap);
            return 5;
        }
    }

    protected String toBatteryJson(boolean _isobc) {
        String res = "";

        // A null uuid or a JSON failure is caught here and the empty string is returned.
        try {
            JSONObject object = new JSONObject();
            object.put("UpdateTime", org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC));
            object.put("UUID", uuid.toString());
            object.put("ScooterBatteryLevel", getCapacityLevel(capacity));

            if (_isobc) {
                object.put("Capacity", capacity);
            } else {
                // Capacity 45 gives LowCapacity 0 while 20 gives 20, so only values at or below 30
                // are reported.
                int low = capacity > 30 ? 0 : capacity;
                object.put("LowCapacity", low);
            }
            res = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }
}
