/*
 * Holds the charger's state as decoded from two BLE payloads and serializes it to JSON.
 * parseChargerCmd fills the status, detect and trunk-state bytes that isChargeReady and
 * getChargerStatusJson read. parseChargingInfo fills the battery levels, charging status and last
 * error that getChargingInfoJson reports. Both parsers read little-endian through Guava, and on
 * short input they keep the fields decoded before the failure.
 */
package app.ble;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;

public class ChargerInfo {


    /**
     * The three state fields start at -1, so isChargeReady is false until parseChargerCmd has run.
     */
    protected int chargerStatus = -1;

    protected int chargerDetect = -1;

    protected int chargerTrunkState = -1;

    protected int batteryLevelA;

    protected int batteryLevelB;

    protected int chargingStatus;

    protected int errorCount;

    protected int lastErrType;

    protected int lastErrCode;

    protected org.joda.time.DateTime errTime;

    public ChargerInfo() {
        batteryLevelA = 0;
        batteryLevelB = 0;
        chargingStatus = 0;
        errorCount = 0;
        lastErrType = 0;
        lastErrCode = 0;
        errTime = null;
    }

    protected String getChargerStatusJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("ChargerDetect", chargerDetect);
            json.put("ChargerTrunkState", chargerTrunkState);
            // chargerStatus is only logged; the JSON carries the detect and trunk state alone.
            BtLog.logDebug("ChargerStatus:" + chargerStatus + "," + chargerDetect + "," + chargerTrunkState);
            return json.toString();
        } catch (Exception e) {
            BtLog.logError("getChargerStatus:" + e + "," + BtLog.stackTraceToString(e));
            return "";
        }
    }

    protected void parseChargingInfo(byte[] _data) {
        try {
            com.google.common.io.LittleEndianDataInputStream ds = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(_data));
            // Layout: byte 0 level A, byte 1 level B, byte 2 charging status, bytes 3 and 4
            // skipped, byte 5 error count, byte 6 error type, byte 7 error code, bytes 8 to 11 the
            // error time; each value is a signed byte.
            batteryLevelA = ds.readByte();
            batteryLevelB = ds.readByte();
            chargingStatus = ds.readByte();
            // two bytes that are read but not used
            byte[] work = new byte[2];
            ds.read(work);

            errorCount = ds.readByte();

            lastErrType = ds.readByte();

            lastErrCode = ds.readByte();

            work = new byte[4];
            ds.read(work);
            // little-endian seconds, converted to milliseconds
            long l = ((work[0] & 0xFF) + (work[1] & 0xFF) * 256 + (work[2] & 0xFF) * 65536 + (work[3] & 0xFF) * 16777216) * 1000L;
            // For example, bytes 3C 00 00 00 give 60 seconds, which is 60000 ms, one minute after
            // the Unix epoch in UTC.
            errTime = new org.joda.time.DateTime(l, org.joda.time.DateTimeZone.UTC);
        } catch (Exception e) {
            BtLog.logError("parseChargingInfo:" + e + "," + BtLog.stackTraceToString(e));
        }
    }

    protected String getChargingInfoJson() {
        try {
            JSONObject json = new JSONObject();
            // Reports the fuller of the two batteries: levels 25 and 60 give 60, which yields
            // ScooterBatteryLevel 4 and LowCapacity 0.
            int level = Math.max(batteryLevelA, batteryLevelB);
            json.put("ScooterBatteryLevel", BatteryInfo.getCapacityLevel(level));
            json.put("LowCapacity", level > 30 ? 0 : level);
            json.put("ChargingStatus", chargingStatus);
            json.put("ErrorCount", errorCount);
            json.put("LastErrType", lastErrType);
            json.put("LastErrCode", lastErrCode);
            json.put("ErrTime", errTime);
            return json.toString();
        } catch (Exception e) {
            BtLog.logError("getChargingInfo:" + e + "," + BtLog.stackTraceToString(e));
            return "";
        }
    }

    protected boolean parseChargerCmd(byte[] _data) {
        boolean ret = false;
        try {
            com.google.common.io.LittleEndianDataInputStream ds = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(_data));
            // Needs three bytes, in the order status, detect, trunk state; a shorter array throws
            // after the fields already read have been overwritten, and the method returns false.
            chargerStatus = ds.readByte();
            chargerDetect = ds.readByte();
            chargerTrunkState = ds.readByte();
            ret = true;
        } catch (Exception e) {
            BtLog.logError("[ChargerCmdUtil] parseDatas:" + e + "," + BtLog.stackTraceToString(e));
        }

        return ret;
    }

    protected boolean isChargeReady() {
        // Ready needs detect 1, trunk state 0 and status 1 or 4; any other combination, including
        // the initial -1 values, is not ready.
        if (chargerDetect == 1 && chargerTrunkState == 0) {
            if (chargerStatus == 1) {
                return true;
            } else if (chargerStatus == 4) {
                return true;
            }
        }

        return false;
    }
}
