/*
 * Static logging helpers for the BLE package: only logError writes to the Android log, under a
 * fixed tag with the calling thread's id appended, while the debug, info and trace methods accept
 * a message and do nothing with it. Two formatters turn a throwable's stack trace or a byte array
 * into text for those messages.
 */
package app.ble;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BtLog {

  private static final String TAG = "SctBle";

  public BtLog() {

  }

  /**
   * Return stack trace as string.
   *
   * @param e exception
   * @return stack trace
   */
  protected static String stackTraceToString(final Throwable e) {
    if (e == null) {
      return null;
    }

    try {
      final StringWriter sw = new StringWriter();
      final PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      return sw.toString();
    } catch (final Exception ex) {
      ex.printStackTrace();
    } catch (final Error err) {
      err.printStackTrace();
    }

    return null;
  }

  /**
   * Convert byte array into string.
   *
   * @param _arr byte array
   * @return formatted string
   */
  protected static String bytesToHex(final byte[] _arr) {
    if (_arr == null) {
      return "null(param is null)";
    }

    int idx = 0;
    String str = "arr[" + _arr.length + "]=";
    // Stops after 80 bytes while the prefix still shows the full length; for example {0x0A, -1}
    // gives "arr[2]=0A,FF".
    for (idx = 0; (idx < _arr.length) & (idx < 80); idx++) {
      if (idx > 0) {
        str += ",";
      }

      str += String.format("%02X", _arr[idx]);
    }

    return str;
  }

  protected static void logTrace() {
  }

  protected static void logDebug(final String _msg) {
  }

  protected static void logError(final String _msg) {
    String text = "[" + Thread.currentThread().getId() + "]";
    Log.e(TAG, _msg + text);
  }

  protected static void logInfo(String _msg) {
  }
}
