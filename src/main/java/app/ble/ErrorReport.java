/*
 * Builds a JSON error record; type and code are masked to 0 to 255, so byte -1 is reported as 255,
 * and the timestamp passes through unchanged.
 */
package app.ble;

import org.json.JSONObject;

public class ErrorReport {
  public ErrorReport() {
  }

  protected static String toErrorJson(final byte _type, final byte _code, final long _time) {
    String res = "";
    try {
      JSONObject object = new JSONObject();
      object.put("Type", _type & 0xFF);
      object.put("Code", _code & 0xFF);
      object.put("Timestamp", _time);
      res = object.toString();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return res;
  }
}
