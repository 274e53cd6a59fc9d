/*
 * Wraps the default Android Bluetooth adapter in static helpers that report whether Bluetooth is
 * off or an address is bonded, and that cancel or remove a bond. The bond-changing helpers look up
 * hidden BluetoothDevice methods by name through reflection and turn exceptions into log lines, so
 * callers get no signal of success. ScooterPairer uses these helpers while it polls the bond
 * state.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Bluetooth Helper class.
 */
public class BluetoothHelper {
  /**
   * Remove pairing.
   *
   * @param _device target device
   */
  protected static void removeBond(final BluetoothDevice _device) {
    try {
      BtLog.logDebug("[BTHelper] removeBond mac=" + _device.getAddress());
      // The method is resolved at run time from the device's actual class; a missing method or a
      // failed invoke lands in the catch block and is only logged.
      final Method m = _device.getClass().getMethod("removeBond");
      m.invoke(_device);
    } catch (final Exception e) {
      BtLog.logError("[BTHelper]:removeBond: bd=" + _device);
      BtLog.logError("[BTHelper]:removeBond:" + e + "," + BtLog.stackTraceToString(e));
    }
  }

  /**
   * Stop pairing.
   *
   * @param _mac target device mac address
   */
  protected static void cancelBond(final String _mac) {
    try {
      BtLog.logDebug("[BTHelper] cancelBond mac=" + _mac);
      // getRemoteDevice rejects a malformed address with an exception, and a device without
      // Bluetooth yields a null adapter; both end in the catch block.
      final BluetoothDevice bd = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(_mac);
      final Method m = bd.getClass().getMethod("cancelBondProcess");
      m.invoke(bd);
    } catch (final Exception e) {
      BtLog.logInfo("[BTHelper] cancelBond fail. " + e + "," + BtLog.stackTraceToString(e));
    }
  }

  /**
   * Check bluetooth state.
   *
   * @return Whether bluetooth is disabled true:state=off
   */
  public static boolean isBluetoothOff() {
    // No adapter at all is reported as off, so callers treat hardware without Bluetooth the same
    // as a disabled radio.
    final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
    if (ba == null) {
      return true;
    }

    return !ba.isEnabled();
  }

  /**
   * Get paring state of target device.
   *
   * @param _targetBtAddress target device mac address
   * @return Whether target is paired true:pairing
   */
  public static boolean isPaired(final String _targetBtAddress) {
    try {
      if (_targetBtAddress == null) {
        BtLog.logInfo("[BTHelper]:isPaired: mac is null");
        return false;
      } else if (_targetBtAddress.length() <= 0) {
        BtLog.logInfo("[BTHelper]:isPaired: mac len is 0");
        return false;
      }

      final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
      if (ba == null) {
        BtLog.logInfo("[BTHelper]:isPaired: ba is null");
        return false;
      }

      // The bonded set is searched first with a case-insensitive comparison, so the letter case of
      // the given address does not matter.
      final Set<BluetoothDevice> ds = ba.getBondedDevices();
      if (ds != null) {
        for (final BluetoothDevice d : ds) {
          if (_targetBtAddress.equalsIgnoreCase(d.getAddress())) {
            BtLog.logDebug("[BTHelper]:isPaired: true:" + _targetBtAddress);
            return true;
          }
        }
      }

      // Fallback when the address is not in the bonded set: read the bond state from the device
      // object itself; a malformed address makes getRemoteDevice throw, and the method then
      // returns false.
      BluetoothDevice bd = ba.getRemoteDevice(_targetBtAddress);
      final boolean ret = bd.getBondState() == BluetoothDevice.BOND_BONDED;
      BtLog.logInfo("[BTHelper]:isPaired: bond state:" + bd.getBondState() + "," + ret);
      return ret;
    } catch (Exception e) {
      BtLog.logError("[BTHelper]:isPaired:" + _targetBtAddress);
      BtLog.logError("[BTHelper]:isPaired:" + e + "," + BtLog.stackTraceToString(e));
    }

    return false;
  }

  /**
   * Remove pairing.
   *
   * @param _targetBtAddress target device mac address
   */
  protected static void removeBondByMac(final String _targetBtAddress) {
    try {
      BluetoothDevice bd;
      bd = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(_targetBtAddress);

      Method m = null;
      m = bd.getClass().getMethod("removeBond");
      m.invoke(bd);
    } catch (Exception | Error e) {
      BtLog.logError("[BTHelper]:removeBond:" + _targetBtAddress);
      BtLog.logError("[BTHelper]:removeBond:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
}
