/*
 * Bonds with a scooter by polling the bond state every 500 ms on the calling thread, then waits
 * for a pairing confirmation that another thread delivers through setScooterPairNotify.
 * doScooterPair returns true only once both the bond and that confirmation are in place. When it
 * gives up, it cancels or removes the bond through BluetoothHelper.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class ScooterPairer {

  /**
   * Volatile because another thread sets it while doScooterPair polls it.
   */
  private volatile boolean scooterPairNotify = false;

  private boolean stopPairRequested = false;

  protected boolean doScooterPair(final String _originMac, ScooterEventListener _listener) {
    boolean doPair = false;
    BluetoothDevice bd = null;
    int waitCount = 0;
    int pairStep = 1;
    int count = 0;
    int bondState = 0;

    try {
      // Fast path: an earlier confirmation plus an existing bond leaves nothing to wait for;
      // otherwise the flag is cleared so that only a confirmation arriving during this call
      // counts.
      if (scooterPairNotify && BluetoothHelper.isPaired(_originMac)) {
        BtLog.logDebug("doScooterPair: true (ScooterPairNotify & Paired are ture");
        return true;
      }

      scooterPairNotify = false;

      while (true) {

        ++waitCount;

        final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
          BtLog.logDebug("doScooterPair: false (adapter is null");
          doPair = false;
          break;
        }

        bd = ba.getRemoteDevice(_originMac);

        if (bd == null) {
          BtLog.logDebug("doScooterPair: false (bd is null");
          doPair = false;
          break;
        }

        bondState = bd.getBondState();
        BtLog.logDebug("doScooterPair: BT bond runnable, PairStep:" + pairStep + ",bondState=" + bondState + ", waitCount=" + waitCount + ", doStopPair=" + stopPairRequested);

        if (stopPairRequested) {
          BtLog.logDebug("doScooterPair: true (DoStopPair is true");
          doPair = false;

          BluetoothHelper.cancelBond(_originMac);
          break;
        } else {
          // Step 1 waits for BOND_BONDED and then restarts the wait counter for step 2, which
          // waits for the confirmation flag.
          if (pairStep == 1) {
            if (bondState == BluetoothDevice.BOND_BONDED) {
              waitCount = 0;
              pairStep = 2;
            } else if (bondState == BluetoothDevice.BOND_NONE) {

              // While the state stays BOND_NONE, count rises once every 5 polls and the wait
              // counter restarts, so after 6 rounds, about 30 polls or 15 seconds, the attempt is
              // abandoned and the bond removed.
              if (waitCount >= 5) {
                ++count;
                waitCount = 0;
                if (count >= 6) {
                  BtLog.logInfo("ScPair doScooterPair: can not pair. (always BOND_NONE)");
                  doPair = false;
                  BluetoothHelper.removeBond(bd);

                  return doPair;
                }
                BtLog.logInfo("ScPair doScooterPair:request Pairing: " + waitCount + "," + count);
              }
            } else if ((bondState == BluetoothDevice.BOND_BONDING) && (waitCount > 90)) {

              BtLog.logInfo("doScooterPair:wait pair timeout (always BOND_BONDING)");
              doPair = false;
              BluetoothHelper.cancelBond(_originMac);

              return doPair;
            }
          } else if (pairStep == 2) {
            if (scooterPairNotify) {
              doPair = true;
              BtLog.logInfo("ScPair doScooterPair:Success");
              break;
            }

          }

          // Overall cap of 90 polls, about 45 seconds counted from the start or from reaching step
          // 2; hitting it removes the bond and returns false.
          if (waitCount >= 90) {
            BtLog.logInfo("ScPair doScooterPair:timeout(waitcount over 90)");
            doPair = false;
            BluetoothHelper.removeBond(bd);

            return doPair;
          }

          // Even poll counts send a progress callback with 2, roughly once a second.
          if (_listener != null && (waitCount % 2) == 0) {
            _listener.onPairRes(2);
          }

          Thread.sleep(500);
        }


      }
    } catch (Exception e) {
      // An interrupted sleep or any other exception returns false, since doPair turns true only
      // just before the success break.
      BtLog.logError("ScPair doscooterPair:" + e + "," + BtLog.stackTraceToString(e));
    } finally {
      // A stop request applies to one call only, because the flag is cleared whenever
      // doScooterPair exits.
      stopPairRequested = false;
      BtLog.logDebug("ScPair doscooterPair:" + doPair);
    }

    return doPair;
  }

  protected void setScooterPairNotify(boolean _flag) {
    scooterPairNotify = _flag;
  }


}
