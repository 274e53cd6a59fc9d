/*
 * Runs a Bluetooth LE GATT server on its own HandlerThread so the scooter can connect to the phone
 * as a peripheral. The server advertises a service UUID built from the scooter address. It
 * reassembles frames the scooter writes, checks their checksum and passes them to ScooterProtocol.
 * Outgoing commands are sent as 20-byte notifications on the TX characteristic. Public methods
 * check the connection state and post messages to SendHandler, so all server, advertising and send
 * work runs in order on this thread's looper; GATT callbacks reach that looper through messages
 * and writeQueue. Callers must construct the thread, call initialize with the scooter address,
 * then startServerAsync or doPair, and use commands only while isDeviceConnected is true.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ScooterBleThread extends HandlerThread {
    static {
        BtLog.logTrace();
    }

    private final static UUID TX_CHAR_UUID = UUID.fromString("");
    private final static UUID RX_CHAR_UUID = UUID.fromString("");
    /**
     * Bundle key that sendDataToHandler writes outgoing bytes under and CMD_BLE_CUSTOM_SEND_DATA
     * reads them back from; both sides must use the same key.
     */
    private static String BUNDLE_DATA_KEY = "SendData";
    /**
     * Set by startServer from genServiceUuidStr. It is used both for the GATT service and for the
     * scan response in startAdvertising, so advertising depends on startServer having run first.
     */
    private String serviceUuidStr;
    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseCallback advertiseCallback;
    private AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    private AdvertiseData scanResponseData;

    private BluetoothGattServer gattServer;
    protected SendHandler handler = null;
    protected SettingHandler sound;
    /**
     * Empty until initialize stores the scooter address. onConnectionStateChange ignores every
     * device whose address differs from it, and the pairing, unpairing and service UUID code all
     * read it.
     */
    protected String scooterMac = "";

    protected ScooterEventListener callback = null;
    /**
     * Holds the result of the last startServer call made by CMD_START_BLE_SERVER, so a failed
     * start is retried on the next start message. CMD_STOP_BLE_SERVER clears it.
     */
    protected boolean bleServerStarted = false;
    /**
     * Records that startAdvertising returned true, meaning advertising was requested. Start
     * failures arrive later in onStartFailure, which only logs them and leaves this flag set.
     */
    protected boolean bleAdvertising = false;
    protected ScooterPairer pairer = new ScooterPairer();
    protected ChargerHandlerThread chargerThread = null;
    /**
     * getScooterData adds request codes 1000 and 1100 here, and stopServer clears the queue. No
     * code in this class reads it.
     */
    protected ConcurrentLinkedQueue<Integer> pendingCommands = new ConcurrentLinkedQueue<>();
    /**
     * Holds the key bytes given to setupKeyDevice or setScooterChangeKey. The array is stored by
     * reference.
     */
    protected byte[] exchangeData = null;

    /**
     * Copy-on-write set, so sendBleData and endServer can iterate it while GATT callbacks add or
     * remove devices on another thread without a ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<BluetoothDevice> connectedDevices = new CopyOnWriteArraySet<>();
    /**
     * Set by doConnectionProcess and cleared on disconnect or stop. Every public command checks
     * it, and sendBleData checks it before and during each chunk, so clearing it cuts a send short
     * after the current notification.
     */
    private boolean deviceConnected = false;
    private WeakReference<Context> serverContext;

    /**
     * Monitor that sendBleData waits on after each notification and that onNotificationSent
     * signals. writeNotified is set inside the monitor to say the wait ended because a
     * notification completed, not because it timed out.
     */
    private Object stateLock = new Object();
    private boolean writeNotified = false;
    /**
     * Carries complete incoming frames from the write callback to the handler thread. Each offer
     * is matched by one CMD_WRITE_CHARACT_REQ message, which polls exactly one entry.
     */
    private Queue<PendingWrite> writeQueue = new ConcurrentLinkedQueue<>();

    /**
     * Reassembly state for frames split across several writes: receiveBuffer collects the chunks
     * and expectedLength is the total frame size it is waiting for. Both go back to empty and 0
     * after a frame completes, on overshoot, on an exception and on connect or disconnect.
     */
    private byte[] receiveBuffer = new byte[0];
    private int expectedLength = 0;

    /**
     * If ctx or name is null the thread is never started and handler stays null. Because of that,
     * initialize returns false and every command that checks handler is refused.
     */
    public ScooterBleThread(Context ctx, final String name) {
        super(name);

        if( null == ctx || null == name )  {
            BtLog.logError(" ScooterBleThread:skip (null param)" + ctx +","+ name);
            return;
        }

        BtLog.logDebug("BleThd scooterthd name=" + name + ", ctx=" + ctx.hashCode() + "");

        if( null != name && name.length() > 0 ) {
            if( name.length() > 0 ) {
                start();
            }

            // HandlerThread.getLooper blocks until the started thread has prepared its looper, and
            // returns null if the thread is not alive. Either way the handler is built only after
            // the looper exists.
            Looper looper = this.getLooper();
            if (looper == null) {
                return;
            }

            this.handler = new SendHandler(ctx,looper);
            // Only a weak reference is kept. startServer fails, and returns false, if the context
            // has been collected by the time CMD_START_BLE_SERVER runs.
            this.serverContext = new WeakReference<Context>(ctx);
        }

        return;
    }

    /**
     * Server callbacks passed to openGattServer. They handle reads and writes on the
     * characteristics, connection changes and notification completion, and forward work to the
     * handler thread or wake the sender in sendBleData.
     */
    private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {

        // Reads the first four bytes as a little-endian int. For example, bytes 18 00 00 00 (hex)
        // give 24. With fewer than four bytes ByteBuffer.getInt throws BufferUnderflowException.
        private int bytesToInt(byte[] bytes) {
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            return bb.getInt();
        }

        @Override
        public void onCharacteristicReadRequest(
                BluetoothDevice device,
                int requestId,
                int offset,
                BluetoothGattCharacteristic characteristic) {

            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            try {
                // Only reads at offset 0 are served, and the whole current value is returned in
                // one response. A long read that continues at a later offset gets
                // GATT_INVALID_OFFSET.
                if (offset != 0) {
                    if (gattServer != null) {
                        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, /* value (optional) */ null);
                        BtLog.logDebug("");
                    }
                    else {
                        BtLog.logInfo("BleThd onReadRequest:skip (mGattServer is null) offset=" + offset);
                    }
                    return;
                }
                if (gattServer != null) {
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, /* value (optional) */ characteristic.getValue());
                    BtLog.logDebug("");
                }
                else {
                    BtLog.logInfo("BleThd onReadRequest:skip2 (mGattServer is null) ");
                }
            } catch (Exception e) {
                BtLog.logError("BleThd onCharacteristicReadRequest:" + e + "," + BtLog.stackTraceToString(e));
            }
        }

        // Reassembles frames that the scooter writes in several chunks. A chunk starting with 0x90
        // may open a frame. Other chunks are appended only while a frame is in progress. Once the
        // collected length matches expectedLength and the checksum matches, the frame is either
        // treated as the pairing notification or queued for the handler thread.
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded,
                                                 int offset, byte[] value) {
            super.onCharacteristicWriteRequest(device, requestId, characteristic,
                    preparedWrite, responseNeeded, offset, value);
            try {
                // A null value ends the callback early. The finally block below still answers the
                // request when a response is needed.
                if( value == null ) {
                    BtLog.logError("onWriteRequest value is null");
                    return;
                }
                try {
                    byte[] bufrx = value;

                    if(bufrx[0] == (byte)0x90) {
                        if( receiveBuffer.length == 0 ) {
                            byte[] byteBuf = new byte[]{};
                            int new_buf_len = bytesToInt(byteBuf);

                            // A declared frame length must be between 1 and 256. Anything else
                            // drops the chunk and leaves the buffer empty.
                            int arrSize = 256;
                            if (new_buf_len <= 0 || new_buf_len > arrSize) {
                                BtLog.logError("BleThd onWriteRequest skip len is wrong, new_buf_len="+new_buf_len);
                                return;
                            }

                            // The first chunk starts the buffer, and the declared length becomes
                            // the target that later chunks are counted against.
                            receiveBuffer = concatBytes(receiveBuffer, value);
                            expectedLength = new_buf_len;
                            BtLog.logDebug("BleThd onWriteRequest get_new_len= "+
                                    expectedLength + "," + BtLog.bytesToHex(byteBuf));
                        } else {
                            // A 0x90 chunk longer than 6 bytes that arrives mid-frame is checked
                            // to see whether it is a complete frame by itself. Bytes 2 to 5 hold
                            // its little-endian length.
                            if( value.length > 6 ) {
                                //check cmd_len
                                byte[] cmdlenbuf = new byte[4];
                                cmdlenbuf[0] = bufrx[2];
                                cmdlenbuf[1] = bufrx[3];
                                cmdlenbuf[2] = bufrx[4];
                                cmdlenbuf[3] = bufrx[5];

                                int new_buf_len = bytesToInt(cmdlenbuf);
                                // Example: a 16-byte chunk whose bytes 2 to 5 are 10 00 00 00
                                // (hex) declares 16, which equals its size and is below 20. The
                                // old partial buffer is discarded and this chunk becomes the whole
                                // frame, with expectedLength 16. A self-consistent length of 20 or
                                // more is appended to the current buffer instead.
                                if( new_buf_len == bufrx.length ) {
                                    if(new_buf_len < 20) {
                                        BtLog.logError("BleThd onWriteRequest: skip cmd_len=" +
                                                expectedLength + "," +
                                                BtLog.bytesToHex(receiveBuffer));
                                        receiveBuffer = new byte[]{};
                                        expectedLength = 0;

                                        receiveBuffer = concatBytes(receiveBuffer, value);
                                        expectedLength = new_buf_len;
                                    } else {
                                        receiveBuffer = concatBytes(receiveBuffer, value);
                                    }
                                } else {
                                    receiveBuffer = concatBytes(receiveBuffer, value);
                                }
                            } else {
                                receiveBuffer = concatBytes(receiveBuffer, value);
                            }
                        }
                    }
                    else {
                        // A chunk that does not start with 0x90 while no frame is in progress
                        // cannot be placed, so it is dropped.
                        if( receiveBuffer.length == 0) {
                            BtLog.logError("BleThd onWriteRequest not first tag skip ,"+BtLog.bytesToHex(value));
                            return;
                        }
                        receiveBuffer = concatBytes(receiveBuffer, value);
                    }

                    //check length, calc checksum
                    if( expectedLength == receiveBuffer.length ) {
                        byte check = ScooterProtocol.calcChecksum(receiveBuffer, 0, receiveBuffer.length - 1);
                        if( receiveBuffer[receiveBuffer.length-1] == check ) {
                            // A success response is taken as the pairing notification. It marks
                            // the pairer as notified and runs the same connection steps as a
                            // bonded connect.
                            if( ScooterProtocol.isSuccessResponse(receiveBuffer) == true ) {
                                BtLog.logDebug("BleThd onWriteRequest: success(get pair notification) len=" + receiveBuffer.length);
                                pairer.setScooterPairNotify(true);
                                doConnectionProcess(device);
                                receiveBuffer = new byte[0];
                                expectedLength = 0;
                            } else {
                                // proc data
                                BtLog.logDebug("BleThd onWriteRequest: success data send to thread len=" + receiveBuffer.length);
                                // The completed buffer array is handed over and then replaced with
                                // a new empty array rather than cleared, so the queued frame
                                // cannot change after it has been queued.
                                writeQueue.offer(new PendingWrite(device, requestId, characteristic, preparedWrite, responseNeeded, offset, receiveBuffer));
                                receiveBuffer = new byte[0];
                                expectedLength = 0;
                                handler.sendEmptyMessage(SendHandler.CMD_WRITE_CHARACT_REQ);
                            }
                        } else {
                            String str = "" + check + " != " +
                                    receiveBuffer[receiveBuffer.length - 1] + " continue append buf:" + receiveBuffer.length;
                            BtLog.logError(str);
                        }
                    }
                    else if( expectedLength < receiveBuffer.length ) {
                        receiveBuffer = new byte[0];
                        expectedLength = 0;
                        String str = "BleThd onWriteRequest: skip cmd_len=" +
                                expectedLength + " <  appended_buf=" + BtLog.bytesToHex(receiveBuffer);
                        BtLog.logError(str);
                        return;
                    }
                } catch (Exception e) {
                    BtLog.logError("BleThd onWriteRequest:" + e + "," + BtLog.stackTraceToString(e));
                    receiveBuffer = new byte[0];
                    expectedLength = 0;
                }
            } finally {
                // Runs on every path, including a null value, dropped chunks and exceptions. A
                // write that asks for a response always gets GATT_SUCCESS with no value, whether
                // or not its data was used.
                if (responseNeeded) {
                    gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            try {
                String addr = device.getAddress();
                // Events from any address other than scooterMac are ignored. A connect counts only
                // if the device is already bonded; unbonded connects wait for the pairing
                // notification handled in onCharacteristicWriteRequest.
                if (addr != null && addr.equals(scooterMac) == true) {
                    int bondstate = device.getBondState();
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        if (bondstate == BluetoothDevice.BOND_BONDED) {
                            doConnectionProcess(device);
                        }
                    } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                        doDisconnectionProcess(device);
                    }
                }
            }
            catch (Exception e) {
                BtLog.logError("BleThd onConnectionStateChange:" + e + "," + BtLog.stackTraceToString(e));
            }
            finally {
                // The superclass call sits in finally so it runs even when reading the address or
                // bond state throws.
                super.onConnectionStateChange(device, status, newState);
            }
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu){
            super.onMtuChanged(device, mtu);
            try {
                BtLog.logInfo("" + device.getAddress() + "" + mtu );
            } catch (Exception e) {
                BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
            }
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            try {
                // Wakes sendBleData, which is waiting on stateLock after its last
                // notifyCharacteristicChanged, and sets writeNotified so it can tell a completed
                // notification from a timeout.
                synchronized (stateLock) {
                    writeNotified = true;
                    stateLock.notifyAll();
                }
            } catch (Exception e) {
                BtLog.logError("BleThd onNotificationSent:" + e + "," + BtLog.stackTraceToString(e));
            }
        }

        // Returns a new array of array1 followed by array2. For example, 3 and 20 bytes give a
        // 23-byte result. Neither input is changed.
        private byte[] concatBytes(byte[] array1, byte[] array2) {
            byte[] result = new byte[array1.length + array2.length];
            System.arraycopy(array1, 0, result, 0, array1.length);
            System.arraycopy(array2, 0, result, array1.length, array2.length);
            return result;
        }

        // Reached from a bonded connect and from the pairing notification. It does nothing when
        // the server or handler is missing, so deviceConnected is set only after the device is
        // tracked and CMD_BLE_DEVICE_CONNECT is queued.
        private void doConnectionProcess(BluetoothDevice device) {
            BtLog.logDebug("BleThd doConnectionProcess+" + connectedDevices.size() +
                    "," + gattServer + "," + handler);
            if (gattServer != null && handler != null) {
                gattServer.connect(device, false);
                addConnectedDevice(device);
                handler.sendEmptyMessage(SendHandler.CMD_BLE_DEVICE_CONNECT);
                deviceConnected = true;
            }
            BtLog.logDebug("BleThd doConnectionProcess-" + connectedDevices.size());
        }

        private void doDisconnectionProcess(BluetoothDevice device) {
            BtLog.logDebug("BleThd doDisconnectionProcess+" + connectedDevices.size());
            gattServer.cancelConnection(device);
            removeConnectedDevice(device);
            // Clears queued frames and removes their pending CMD_WRITE_CHARACT_REQ messages
            // together, so messages and queue entries stay one to one. Queued outgoing data is
            // dropped too, so nothing is sent to a device that has gone.
            writeQueue.clear();
            handler.removeMessages(SendHandler.CMD_BLE_CUSTOM_SEND_DATA);
            handler.removeMessages(SendHandler.CMD_WRITE_CHARACT_REQ);
            // A disconnect after a full connection is reported to the listener. One before any
            // connection only restarts advertising, so the scooter can find the phone again.
            if (deviceConnected == true) {
                handler.sendEmptyMessage(SendHandler.CMD_BLE_DEVICE_DISCONNECTED);
            } else {
                handler.sendEmptyMessage(SendHandler.CMD_READVERTISE_DEVICE);
            }
            deviceConnected = false;
            BtLog.logDebug("BleThd doDisconnectionProcess-" + connectedDevices.size());
        }
    };

    /**
     * Runs on the handler thread and blocks it until the send ends. It splits rawdata into chunks
     * of up to 20 bytes, sets each chunk as the TX value and notifies every connected device,
     * waiting on stateLock until onNotificationSent signals or the wait times out. Other handler
     * messages wait until it returns.
     */
    private void sendBleData(byte[] rawdata) {
        try {
            if (connectedDevices.size() <= 0) {
                BtLog.logError("BleThd sendBle: fail (BluetoothDevices <= 0)");
                return;
            }

            if (deviceConnected == false) {
                BtLog.logError("BleThd sendBle: skip (mDeviceConnected is false)");
                return;
            }
            int index = 0;
            int index_count = 0;
            // Counts notifications in a row that got no completion signal before their wait ended.
            // A completed notification resets it to 0.
            int continue_fail = 0;
            while (index < rawdata.length) {
                if (deviceConnected == false) {
                    BtLog.logInfo("BleThd sendBle: skip while_loop (mDeviceConnected is false)" + BtLog.bytesToHex(rawdata));
                    break;
                }

                int len = 20;
                // Example: 45 bytes go out as chunks of 20, 20 and 5. At index 40, 40 + 20 reaches
                // past 45, so len becomes 45 - 40 = 5.
                if ((index + len) >= rawdata.length) {
                    len = rawdata.length - index;
                }

                byte[] sendbuf = new byte[len];
                System.arraycopy(rawdata, index, sendbuf, 0, len);
                index += len;
                txCharacteristic.setValue(sendbuf);
                index_count++;

                int timer = 500;
                Iterator<BluetoothDevice> it = connectedDevices.iterator();
                while(it.hasNext()) {
                    BluetoothDevice d = it.next();
                    if (deviceConnected == false) {
                        BtLog.logInfo("BleThd sendBle: skip2 while_loop (mDisConnecting is true)");
                        break;
                    }
                    long t2 = System.currentTimeMillis();
                    // writeNotified is cleared and the notification sent inside the same lock that
                    // onNotificationSent takes. Its signal cannot be handled until wait() releases
                    // the lock, so a fast completion is not lost.
                    synchronized (stateLock) {
                        writeNotified = false;
                        boolean res = gattServer.notifyCharacteristicChanged(d, txCharacteristic, false);
                        if (res != true) {
                            BtLog.logInfo("BleThd sendBle:notifyCharacteristicChanged is false");
                        }

                        // Payloads of exactly 75 bytes or more than 300 bytes wait up to 10
                        // seconds for each chunk; all others wait up to 1 second.
                        if (rawdata.length==75 || rawdata.length > 300) {
                            timer = 10000;
                            stateLock.wait(timer);
                        } else {
                            timer = 1000;
                            stateLock.wait(timer);
                        }
                    }

                    if (writeNotified == false) {
                        BtLog.logError("BleThd sendBle: continue: fail, continue_fail=" + continue_fail + ", size=" + rawdata.length + "" + (System.currentTimeMillis() - t2) + ", index_count=" + index_count);
                        continue_fail++;
                    } else {
                        continue_fail = 0;
                    }
                }
                // Sending stops after one failed 10-second wait, or after 10 failed notifications
                // in a row on short waits. The rest of rawdata is not sent.
                if ((timer >= 10000 && continue_fail > 0) || continue_fail >= 10) {
                    BtLog.logError("BleThd sendBle: skip " + (timer >= 10000 && continue_fail > 0 ? "(wait over 10 secs)" : "(continue_fail is over 10)") + index + "/" + rawdata.length);
                    break;
                }
            } // while
        }
        catch(Exception e) {
            BtLog.logError("BleThd sendPacket:" + e + "," + BtLog.stackTraceToString(e));
        }
    }

    /**
     * Setting advertiser to null lets startAdvertising fetch a new one. Stopping with the stored
     * advertiseCallback matches the callback the advertising was started with.
     */
    private void endAdvertising() {
        try {
            BtLog.logDebug("BleThd endAdvertising: mAdvertiser=" + advertiser + ", callbk=" + advertiseCallback);
            if( advertiser != null ) {
                advertiser.stopAdvertising(advertiseCallback);
                advertiser = null;
            }
        } catch (Exception e) {
            BtLog.logError("BleThd endAdvertising:" + e + "," + BtLog.stackTraceToString(e));
        }

        return;
    }

    /**
     * Cancels every tracked connection before removing the service and closing the server. The
     * device set is cleared even when there was no server.
     */
    private void endServer() {
        try {
            if (gattServer != null) {
                Iterator<BluetoothDevice> it =  connectedDevices.iterator();
                while( it.hasNext()) {
                    BluetoothDevice d = it.next();
                    gattServer.cancelConnection(d);
                }

                BtLog.logDebug("BleThd endServer:" + gattServer.removeService(gattService));
                gattServer.close();
                gattServer = null;
            }
            connectedDevices.clear();
        } catch (Exception e) {
            BtLog.logError("BleThd endServer:" + e + "," + BtLog.stackTraceToString(e));
        }
        return;
    }

    /**
     * Needs a connection, a started server and a handler. It then queues the device information
     * command and returns true without waiting for any reply; answers arrive through the write
     * callback.
     */
    private boolean getChargerStatus() {
        try {
            if( deviceConnected == false ) {
                BtLog.logInfo("BleThd getChargerStatus: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd getChargerStatus: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd getChargerStatus: skip (mHandler is false)");
                return false;
            }

            byte[] arrs = ScooterProtocol.genDeviceInfoCmd();

            sendPacket(arrs);

            return true;
        } catch (Exception e) {
            BtLog.logError("BleThd getChargerStatus:" + e + "," + BtLog.stackTraceToString(e));
        }

        return false;
    }

    /**
     * Same checks as getChargerStatus. It queues the charging information command and reports only
     * whether the command was queued.
     */
    private boolean requestChargingInfo() {
        try {
            if( deviceConnected == false ) {
                BtLog.logInfo("BleThd getChargingInfo: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd getChargingInfo: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd getChargingInfo: skip (mHandler is false)");
                return false;
            }

            byte[] arrs2 = ScooterProtocol.getChargingInfoCmd();
            sendPacket(arrs2);

        }
        catch(Exception e) {
            BtLog.logError("BleThd startCharging:" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Returns true on every path, including when there is no sound handler or release throws.
     */
    private boolean releaseSound() {
        try {
            if (sound == null) {
                BtLog.logInfo("BleThd releaseSound: skip (mSound is null)");
                return true;
            }

            sound.release();
        } catch(Exception e) {
            BtLog.logError("BleThd releaseVerify:" + e + "," + BtLog.stackTraceToString(e));
        }

        return true;
    }

    /**
     * Clearing the field lets isChargerRunning return false and lets startChargerRenewToken create
     * a new charger thread.
     */
    private boolean releaseChargerThread() {
        try {
            if (chargerThread != null) {
                chargerThread.release();
                chargerThread = null;
            } else {
                BtLog.logInfo("BleThd releaseVerify: skip (charger handler thread is null)");
            }
        } catch(Exception e) {
            BtLog.logError("BleThd releaseVerify:" + e + "," + BtLog.stackTraceToString(e));
        }

        return true;
    }

    /**
     * Handles every message on this thread's looper, so server start and stop, advertising, sends
     * and incoming frames never run at the same time. Message codes are grouped in the 10000 and
     * 1000 ranges and must stay distinct.
     */
    protected class SendHandler extends Handler {
        protected final static int CMD_START_BLE_SERVER = 10000;
        protected final static int CMD_STOP_BLE_SERVER = 10001;
        protected final static int CMD_START_SCOOTER_PAIR = 10002;
        protected final static int CMD_BLE_DEVICE_CONNECT = 10003;
        protected final static int CMD_BLE_DEVICE_DISCONNECTED = 10004;
        protected final static int CMD_BLE_CUSTOM_SEND_DATA = 10005;
        protected final static int CMD_WRITE_CHARACT_REQ = 10006;
        protected final static int CMD_BLE_CHARGER_HEARTBEAT = 10007;
        protected final static int CMD_REQUEST_DYNAMIC_TOKEN = 1008;
        protected final static int CMD_HEARTBEAT = 1009;
        protected final static int CMD_VERIFY_COMPLETE = 1010;

        protected final static int CMD_VERIFY_TIMEOUT = 1011;
        protected final static int CMD_RELEASE_THREAD = 1012;
        protected final static int CMD_RELEASE_ALL = 1013;
        protected final static int CMD_READVERTISE_DEVICE = 1014;

        protected final static int CMD_WAIT_SOUND_RES = 10016;
        protected final static int CMD_WAIT_SOUND_RES_TIMEOUT = 10017;

        public SendHandler(Context context, Looper loop){
            super(loop);
        }

        /**
         * Exceptions are caught and logged inside this method, so one bad message does not stop
         * the looper from handling later ones.
         */
        @Override public void handleMessage (Message msg) {
            try {
                BtLog.logDebug("BleThd handleMessage: id=" + msg.what + ", device_count=" + connectedDevices.size() +
                        ", deviceConnected=" + deviceConnected +
                        ", bleAdvertising=" + bleAdvertising +
                        ", callbk=" + (callback == null ? null : callback.hashCode()));

                switch( msg.what ) {
                // Each step runs only if its flag is false, so a repeated start message does not
                // reopen the server or restart advertising.
                case CMD_START_BLE_SERVER:
                    if(bleServerStarted == false) {
                        bleServerStarted = startServer();
                    }

                    if(bleAdvertising == false) {
                        bleAdvertising = startAdvertising();
                    }

                    break;
                // The listener gets onDisConnect only if a connection was active. deviceConnected
                // is cleared first, so any command that checks it fails from here on.
                case CMD_STOP_BLE_SERVER:
                    if( deviceConnected == true ) {
                        deviceConnected = false;
                        if( callback != null ) {
                            callback.onDisConnect();
                        }
                    }

                    endAdvertising();
                    bleAdvertising = false;

                    if(bleServerStarted == true) {
                        endServer();
                        bleServerStarted = false;
                    }
                    break;
                // pairer.doScooterPair runs on this thread and its boolean result is reported as
                // onPairRes(0) for success and onPairRes(1) for failure.
                case CMD_START_SCOOTER_PAIR:
                    boolean bres = pairer.doScooterPair(scooterMac, callback);
                    if (callback != null) {
                        if (bres) {
                            callback.onPairRes(0);
                        } else {
                            callback.onPairRes(1);
                        }
                    }

                    break;
                // A new connection clears any half-received frame and stops advertising, because a
                // device is now attached.
                case CMD_BLE_DEVICE_CONNECT:
                    BtLog.logDebug("" + (callback == null ? null : callback.hashCode()));
                    resetReceiveBuffer();
                    if( callback != null ) {
                        callback.onConnect();
                    }

                    endAdvertising();
                    bleAdvertising = false;

                    break;
                // After a reported disconnect, advertising restarts unless the flag says it is
                // already running.
                case CMD_BLE_DEVICE_DISCONNECTED:
                    BtLog.logDebug("BleThd CMD_BLE_DEVICE_DISCONNECTED:" + (callback == null ? null : callback.hashCode()));
                    resetReceiveBuffer();
                    if( callback != null ) {
                        callback.onDisConnect();
                    }

                    if( bleAdvertising == false ) {
                        bleAdvertising = startAdvertising();
                    }

                    break;
                case CMD_BLE_CUSTOM_SEND_DATA:
                    byte[] cmdData = msg.getData().getByteArray(BUNDLE_DATA_KEY);
                    sendBleData(cmdData);

                    break;
                case CMD_BLE_CHARGER_HEARTBEAT:
                    byte[] arrs2 = ScooterProtocol.genChargerHeartbeatCmd();
                    sendBleData(arrs2);

                    break;
                // The challenge is sent only when the charger thread holds keyData, keyCipher and
                // chargerUuid. Otherwise the renewal stops, the charger thread is released, and
                // the listener gets command 3005 with code 104.
                case CMD_REQUEST_DYNAMIC_TOKEN:
                    if( chargerThread != null && chargerThread.keyData != null &&
                            chargerThread.keyCipher != null && chargerThread.chargerUuid != null) {
                        byte[] arrs3 = ScooterProtocol.genChallengeDataCmd(chargerThread.keyData);
                        sendBleData(arrs3);
                    } else {
                        BtLog.logError("BleThd CMD_VERIFY_CHARGING:skip(mChargerHandlerThread is null)" + chargerThread);
                        stopRenewChargerToken();
                        releaseChargerThread();
                        callback.onChargerCommandRes(3005, 104, null);
                    }
                    break;
                case CMD_HEARTBEAT:
                    byte[] arrs5 = ScooterProtocol.genDeviceInfoCmd();
                    sendBleData(arrs5);
                    break;
                // Maps the charger thread result. Code 0 queues the dynamic token request. Other
                // codes release the charger thread and report 3005 with 11 mapped to 105, 12 to
                // 106, 15 to 107 and any other value to 102. For example, result 12 reports 106.
                case CMD_VERIFY_COMPLETE:
                    // trigger finish verify process
                    int rescode = chargerThread.resultCode;
                    BtLog.logDebug("BleThd  verifyfinish: code=" + rescode);
                    if (rescode == 0) {
                        handler.sendEmptyMessage(SendHandler.CMD_REQUEST_DYNAMIC_TOKEN);
                    } else {
                        releaseChargerThread();
                        int err = 102;
                        if( rescode == 11 )
                            err = 105;
                        else if( rescode == 12 )
                            err = 106;
                        else if( rescode == 15 )
                            err = 107;

                        callback.onChargerCommandRes(3005, err, null);
                    }
                    break;
                case CMD_VERIFY_TIMEOUT:
                    releaseChargerThread();
                    callback.onChargerCommandRes(3005, 101, null);
                    break;
                case CMD_RELEASE_THREAD:
                    releaseChargerThread();
                    break;
                // Queued by a disconnect that came before any full connection. Advertising
                // restarts only if it is not already active.
                case CMD_READVERTISE_DEVICE:
                    BtLog.logDebug("BleThd reAdvertise: isAdvertising:" + bleAdvertising);
                    if(bleAdvertising == false) {
                        bleAdvertising = startAdvertising();
                    }
                    break;
                // Takes one frame per message, in the order the write callback queued them, and
                // hands it to ScooterProtocol.parseResponseData together with this thread and the
                // listener.
                case CMD_WRITE_CHARACT_REQ:
                    PendingWrite pw = writeQueue.poll();
                    byte[] data = pw.data;
                    ScooterProtocol.parseResponseData(ScooterBleThread.this, data, callback);
                    break;
                // quit() ends the looper and drops messages still queued, so nothing sent to the
                // handler after this message is handled. releaseAll queues the stop message first
                // so the server is torn down before this runs.
                case CMD_RELEASE_ALL:
                    releaseChargerThread();
                    releaseSound();
                    ScooterBleThread.this.quit();
                    break;
                case CMD_WAIT_SOUND_RES:
                    releaseSound();
                    break;
                case CMD_WAIT_SOUND_RES_TIMEOUT:
                    BtLog.logDebug("BleThd  CMD_WAIT_SOUND_RES_TIMEOUT");
                    sound.onResponseTimeout();
                    break;

                default:
                    BtLog.logInfo("BleThd SendHandler:skip(no id match)");
                    super.handleMessage(msg);
                }
            } catch(Exception e) {
                BtLog.logInfo("BleThd  SendHandler" + e + "," + BtLog.stackTraceToString(e));
            }
        }
    }

    /**
     * Wraps data in a Bundle under BUNDLE_DATA_KEY and posts CMD_BLE_CUSTOM_SEND_DATA, right away
     * when time is 0 or after time milliseconds otherwise. Nothing is posted while disconnected.
     */
    private void sendDataToHandler(byte[] data, int time) {
        if (deviceConnected == false) {
            BtLog.logError("BleThd sendDataToHandler:skip (DeviceConnected is false)");
            return;
        }

        if( handler != null ) {
            Message message = Message.obtain(null, SendHandler.CMD_BLE_CUSTOM_SEND_DATA);

            Bundle bundle = new Bundle();
            bundle.putByteArray(BUNDLE_DATA_KEY, data);

            message.setData(bundle);
            if( time == 0 )
                handler.sendMessage(message);
            else
                handler.sendMessageDelayed(message, time);
        }
        else {
            BtLog.logError("BleThd sendDataToHandler:skip (Hanlder is null)");
        }
    }

    /**
     * Returns null unless the scooter and phone strings each split on ':' into six parts and the
     * third string into four. The format arguments are passed with the third string's parts in
     * reverse order, then the phone parts, then the scooter parts.
     */
    private String genServiceUuidStr(String scootermac, String phonemac, String modemac) {
        // get scooter part mac address
        String[] arrtext = scootermac.split(":");
        if( arrtext.length != 6 ) {
            BtLog.logError("BleThd genServiceUUIDstr scooter mac is not 6 " + arrtext.length);

            return null;
        }

        String[] arrtext2 = phonemac.split(":");
        if( arrtext2.length != 6 ) {
            BtLog.logError("BleThd genServiceUUIDstr scooter mac2 is not 6 " + arrtext2.length);

            return null;
        }

        String[] arrtext3 = modemac.split(":");
        if( arrtext3.length != 4 ) {
            BtLog.logError("BleThd genServiceUUIDstr scooter mac3 is not 4 " + arrtext3.length);

            return null;
        }


        String retstr = String.format("",
                arrtext3[3], arrtext3[2], arrtext3[1], arrtext3[0],
                arrtext2[0], arrtext2[1], arrtext2[2], arrtext2[3], arrtext2[4], arrtext2[5],
                arrtext[0], arrtext[1], arrtext[2], arrtext[3], arrtext[4], arrtext[5]);

        return retstr;
    }

    /**
     * Any earlier advertiser is stopped first, so at most one advertising set started here stays
     * active. The main packet carries manufacturer data, and the service UUID goes in the scan
     * response, so serviceUuidStr from startServer must already be set.
     */
    private boolean startAdvertising() {
        try {
            BtLog.logDebug("BleThd startAdvertising+ mAdvertiser=" + advertiser);
            if( null != advertiser ) {
                BtLog.logInfo("BleThd startAdvertising() (mAdvertiser is not null, do endAdvertising() first)");
                endAdvertising();
            }

            // Low latency mode and high transmit power make the phone quick to find, and
            // connectable mode lets the scooter open a GATT connection to it.
            advertiseSettings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                    .setConnectable(true)
                    .build();

            byte[] res = new byte[]{0};
            advertiseData = new AdvertiseData.Builder()
                    .addManufacturerData(150,
                            res)
                    .build();

            // Failures are reported here asynchronously and only logged. They do not reset
            // bleAdvertising or retry.
            advertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                }

                @Override
                public void onStartFailure(int errorCode) {
                    super.onStartFailure(errorCode);
                    BtLog.logError("BleThd  Advertising Fail: " + errorCode);
                    switch (errorCode) {
                        case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                        case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                        case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                        case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                            break;
                        case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                            BtLog.logError("BleThd  App was already advertising");
                            break;
                        default:
                            BtLog.logError("BleThd Unhandled error: " + errorCode);
                            break;
                    }
                }
            };

            scanResponseData = new AdvertiseData.Builder()
                    .addServiceUuid(ParcelUuid.fromString(serviceUuidStr))
                    .build();

            advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (advertiser == null) {
                BtLog.logError("BleThd mAdvertiser is null");
                return false;
            }

            // Returns true as soon as the start is requested. Whether advertising actually began
            // is known only from advertiseCallback.
            advertiser.startAdvertising(advertiseSettings, advertiseData,
                    scanResponseData, advertiseCallback);
            return true;
        }
        catch(Exception e) {
            BtLog.logError("BleThd startAdvertising:" + e + "," + BtLog.stackTraceToString(e));
        } finally {
            BtLog.logDebug("BleThd startAdvertising- svrid=" + serviceUuidStr + ", scooter=" + scooterMac + ", phone=03:00:00:00:00:00, response=" + scanResponseData);
        }

        return false;
    }

    /**
     * Builds the GATT service from the scooter address with a TX characteristic (read and notify)
     * and an RX characteristic (read, write without response and notify). It then opens the server
     * with gattServerCallback and adds the service. Any failed step returns false, so the next
     * start message tries again.
     */
    private boolean startServer() {
        try {
            BtLog.logDebug("BleThd startServer()+");

            if (serverContext == null) {
                BtLog.logError("BleThd mServiceRef is null");
                return false;
            }

            // The context comes from the weak reference, so this fails if the context passed to
            // the constructor has been collected.
            Context thisctx = serverContext.get();
            if (thisctx == null) {
                BtLog.logError("BleThd serviceref.get() is null");
                return false;
            }

            bluetoothManager = (BluetoothManager) thisctx.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                BtLog.logError("BleThd mBluetoothManager is null");
                return false;
            }

            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                BtLog.logError("BleThd mBluetoothAdapter is null");
                return false;
            }

            // scooterMac must be set by initialize before this point, and a null result stops the
            // server from starting.
            String svrid = genServiceUuidStr(scooterMac, "", "");
            serviceUuidStr = svrid;
            if (svrid == null) {
                BtLog.logError("BleThd servid is null");
                return false;
            }

            gattService = new BluetoothGattService(UUID.fromString(serviceUuidStr), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            if (gattService == null) {
                BtLog.logError("BleThd onCreate mBleGattService is null");
                return false;
            }

            txCharacteristic = new BluetoothGattCharacteristic(TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            boolean res_add = gattService.addCharacteristic(txCharacteristic);
            if (res_add != true) {
                BtLog.logError("BleThd addCharacteristic(mBleTxChar) is 0");
            }

            // Ble Rx Characteristic
            rxCharacteristic = new BluetoothGattCharacteristic(RX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            res_add = gattService.addCharacteristic(rxCharacteristic);
            if (res_add != true) {
                BtLog.logError("");
            }

            // From here on, gattServerCallback can receive calls for this server; gattServer is
            // assigned before the service is added.
            gattServer = bluetoothManager.openGattServer(thisctx, gattServerCallback);
            if (gattServer == null) {
                BtLog.logError("BleThd mGattServer is null");
                return false;
            }

            res_add = gattServer.addService(gattService);
            if (res_add == true) {
                BtLog.logDebug("BleThd startServer()-" + res_add );
            } else {
                BtLog.logError("BleThd addService(mBleGattService) is 0");
                return false;
            }

            return true;
        } catch (Exception e) {
            BtLog.logError("BleThd startServer:" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

    }

    /**
     * Returns false for a null device or one already in the set. A different device object with
     * the same address is logged and still added.
     */
    private boolean addConnectedDevice(BluetoothDevice device) {
        if( device == null ) {
            BtLog.logError("BleThd addBluetoothDevice:skip (device is null)");
            return false;
        }

        String addr = device.getAddress();
        if( false == connectedDevices.contains(device)) {
            Iterator<BluetoothDevice> it =  connectedDevices.iterator();
            while( it.hasNext() ) {
                BluetoothDevice d = it.next();
                if( d != null ) {
                    if (addr.equals(d.getAddress())) {
                        BtLog.logInfo("BleThd processConnect mac has contained at other device");
                    }
                }
            }

            connectedDevices.add(device);
        }
        else {
            BtLog.logError("BleThd processConnect BluetoothDevice has contained ");
            return false;
        }

        return true;
    }

    /**
     * Starts the charger token renewal. It needs exactly three parameters, in the order charger
     * address, PIN and UUID text, and a connected, started server with no charger thread already
     * running.
     */
    private boolean startChargerRenewToken(String[] arrPara) {
        try {
            if( arrPara == null ) {
                BtLog.logInfo("BleThd startChargerRenewToken: skip (params is null)");
                return false;
            }

            if( deviceConnected == false  ) {
                BtLog.logInfo("BleThd startChargerRenewToken: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd startChargerRenewToken: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd startChargerRenewToken: skip (mHandler is false)");
                return false;
            }

            if( chargerThread != null ) {
                BtLog.logInfo("BleThd startChargerRenewToken: skip (ChargerHandlerThread is running)");
                return false;
            }
            else {
                if( arrPara.length != 3 ) {
                    BtLog.logInfo("BleThd startChargerRenewToken: skip (params count is different)" + arrPara.length);
                    return false;
                }
            }

            // The charger thread gets this handler so it can post messages such as
            // CMD_VERIFY_COMPLETE and CMD_VERIFY_TIMEOUT back to this looper.
            chargerThread = new ChargerHandlerThread("ChargerRenewTokenThd", handler);

            chargerThread.mac = arrPara[0];
            chargerThread.pin = arrPara[1];
            chargerThread.uuidText = arrPara[2];
            chargerThread.resetTimeout();

            // The renewal begins by sending a device information command.
            handler.sendEmptyMessage(SendHandler.CMD_HEARTBEAT);

        }
        catch(Exception e) {
            BtLog.logError("BleThd startChargerRenewToken:" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    private boolean removeConnectedDevice(BluetoothDevice device) {
        return connectedDevices.remove(device);
    }

    /**
     * Returns false if Bluetooth is off, and true without doing anything if the scooter is already
     * bonded. Otherwise it queues the server start and then the pairing, and the looper runs them
     * in that order so the server is up before pairing begins; the pairing result arrives later
     * through onPairRes.
     */
    public boolean doPair() {
        try {
            if( true == BluetoothHelper.isBluetoothOff() ) {
                BtLog.logInfo("doPair:skip: (bt adapter is off)");
                return false;
            }

            if( true == BluetoothHelper.isPaired(scooterMac) ) {
                BtLog.logInfo("doPair:skip: (scooter is already pair)");
                return true;
            }

            handler.sendEmptyMessage(SendHandler.CMD_START_BLE_SERVER);
            handler.sendEmptyMessage(SendHandler.CMD_START_SCOOTER_PAIR);
        }
        catch(Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Delegates to the charger thread's requestUnpair and returns false when no charger thread
     * exists.
     */
    protected boolean verifyOnboardChargerAck() {
        if( chargerThread == null ) {
            BtLog.logError("BleThd verifyOnBoardChargerAck:skip (ChargerHandlerThread is null)");
            return false;
        }

        return chargerThread.requestUnpair();
    }

    /**
     * Delegates to the charger thread's requestAuth and returns false when no charger thread
     * exists.
     */
    protected boolean verifyOnboardChargerData() {
        if( chargerThread == null ) {
            BtLog.logError("BleThd verifyOnboardChargerData:skip (ChargerHandlerThread is null)");
            return false;
        }

        return chargerThread.requestAuth();
    }

    public boolean findMyScooter() {
        try {
            if( deviceConnected == false  ) {
                BtLog.logInfo("BleThd findMyScooter: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd findMyScooter: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd findMyScooter: skip (mHandler is false)");
                return false;
            }


            byte[] arrs2 = ScooterProtocol.genZeroPaddedCmd((byte) 7);

            // The same packet is queued twice: once right away and once 150 ms later. The same is
            // done in openTrunk and unlock.
            sendPacket(arrs2);

            sendDataToHandler(arrs2, 150);
        }
        catch(Exception e) {
            BtLog.logInfo("BleThd openTrunk" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Codes 1000 and 1100 are recorded in pendingCommands before the build result is checked.
     * Returns false only when a check fails or the request builder returns null.
     */
    public boolean getScooterData(int cmd) {
        if( deviceConnected == false  ) {
            BtLog.logInfo("BleThd getScooterData: skip (DeviceConnected is false) cmd=" + cmd);
            return false;
        }

        if( bleServerStarted == false ) {
            BtLog.logInfo("BleThd getScooterData: skip (StartBLEServer is false) cmd=" + cmd);
            return false;
        }

        if( handler == null )  {
            BtLog.logInfo("BleThd getScooterData: skip (mHandler is false) cmd=" + cmd);
            return false;
        }

        byte[] arrs = ScooterProtocol.genRequestCmd(cmd);
        if( cmd == 1000 || cmd == 1100 ) {
            pendingCommands.add(Integer.valueOf(cmd));
        }

        if( arrs != null ) {
            sendPacket(arrs);
        }
        else {
            BtLog.logInfo("BleThd getScooterData: skip (arr is null) cmd=" + cmd);
            return false;
        }

        return true;
    }

    /**
     * Builds a settings read for cmd and queues it. A null build result means cmd is not supported
     * and returns false.
     */
    public boolean getSettings(int cmd) {
        if( deviceConnected == false  ) {
            BtLog.logInfo("BleThd getSettings: skip (DeviceConnected is false) cmd=" + cmd);
            return false;
        }

        if( bleServerStarted == false ) {
            BtLog.logInfo("BleThd getSettings: skip (StartBLEServer is false) cmd=" + cmd);
            return false;
        }

        if( handler == null )  {
            BtLog.logInfo("BleThd getSettings: skip (mHandler is false) cmd=" + cmd);
            return false;
        }

        byte[] arrs = ScooterProtocol.genGetSettingCmd(cmd);
        if( arrs != null ) {
            sendPacket(arrs);
        }
        else {
            BtLog.logInfo("BleThd getSettings: skip (arr is null) cmd=" + cmd);
            return false;
        }

        return true;
    }

    public String getVersion() {
        return "1.7.0.20";
    }

    public boolean isServerStarted() {
        return bleServerStarted;
    }

    /**
     * Any exception from the bond lookup is logged and reported as not paired.
     */
    public boolean isScooterPaired() {
        boolean res = false;
        try {
            res = BluetoothHelper.isPaired(scooterMac);
        }
        catch(Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
        }
        return res;
    }

    public boolean isChargerRunning() {
        return chargerThread != null;
    }

    public boolean isDeviceConnected() {
        return deviceConnected;
    }

    /**
     * Same checks as the other commands, then queues a single zero-padded command with code 0. It
     * is sent only once, with no delayed repeat.
     */
    public boolean lock() {
        try {
            if( deviceConnected == false ) {
                BtLog.logInfo("BleThd lock: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd lock: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null ) {
                BtLog.logInfo("BleThd lock: skip (mHandler is false)");
                return false;
            }

            byte[] arrs2 = ScooterProtocol.genZeroPaddedCmd((byte) 0);

            sendPacket(arrs2);
        }
        catch(Exception e) {
            BtLog.logInfo("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }



    public boolean openTrunk() {
        try {
            if( deviceConnected == false ) {
                BtLog.logInfo("BleThd openTrunk: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd openTrunk: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null ) {
                BtLog.logInfo("BleThd openTrunk: skip (mHandler is false)");
                return false;
            }

            byte[] arrs2 = ScooterProtocol.genZeroPaddedCmd((byte) 2);

            sendPacket(arrs2);
            sendDataToHandler(arrs2, 150);
        }
        catch(Exception e) {
            BtLog.logInfo("BleThd openTrunk" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Queues the stop message and then the release message, so the server stops before the looper
     * quits. A null handler throws NullPointerException, which is caught and turned into false.
     */
    public boolean releaseAll() {
        try {
            stopServer();

            handler.sendEmptyMessage(SendHandler.CMD_RELEASE_ALL);
        }
        catch(Exception e) {
            BtLog.logError("BleThd releaseAll:" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    public boolean resetProximity() {
        try {
            if( deviceConnected == false  ) {
                BtLog.logInfo("BleThd resetProximity: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd resetProximity: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd resetProximity: skip (mHandler is false)");
                return false;
            }

            byte[] arrs2 = ScooterProtocol.genZeroPaddedCmd((byte) 6);

            sendPacket(arrs2);

            return true;
        }
        catch(Exception e) {
            BtLog.logInfo("BleThd resetProximity" + e + "," + BtLog.stackTraceToString(e));
        }

        return false;
    }

    /**
     * keyDevice is stored only when the key command builds, so a failed build leaves the previous
     * key data in place. cmd is used only in log messages.
     */
    public boolean setScooterChangeKey(int cmd, byte[] newkey, byte[] keyDevice) {
        if( deviceConnected == false  ) {
            BtLog.logInfo("BleThd setScooterChangeKey: skip (DeviceConnected is false) cmd=" + cmd);
            return false;
        }

        if( bleServerStarted == false ) {
            BtLog.logInfo("BleThd setScooterChangeKey: skip (StartBLEServer is false) cmd=" + cmd);
            return false;
        }

        if( handler == null )  {
            BtLog.logInfo("BleThd setScooterChangeKey: skip (mHandler is false) cmd=" + cmd);
            return false;
        }


        byte[] arrs = ScooterProtocol.genKeyCmd(newkey);
        if( arrs != null ) {
            setKeyDevice(keyDevice);

            sendPacket(arrs);
        }
        else {
            BtLog.logInfo("BleThd setScooterChangeKey: skip (arr is null) cmd=" + cmd);
            return false;
        }

        return true;
    }

    /**
     * Passes data on to the charger thread and returns true even though the charger thread's own
     * result is not checked.
     */
    protected boolean parseExchangeData(byte[] data) {
        if( chargerThread == null ) {
            BtLog.logError("BleThd parseExchangeData:skip (ChargerHandlerThread is null)");
            return false;
        }

        chargerThread.parseExchangeData(this, data);
        return true;
    }

    /**
     * Builds a settings write for cmd with value and queues it. A null build result means cmd is
     * not supported and returns false.
     */
    public boolean setSettings(int cmd, long value) {
        if( deviceConnected == false  ) {
            BtLog.logInfo("BleThd setSettings: skip (DeviceConnected is false) cmd=" + cmd);
            return false;
        }

        if( bleServerStarted == false ) {
            BtLog.logInfo("BleThd setSettings: skip (StartBLEServer is false) cmd=" + cmd);
            return false;
        }

        if( handler == null )  {
            BtLog.logInfo("BleThd setSettings: skip (mHandler is false) cmd=" + cmd);
            return false;
        }


        byte[] arrs = ScooterProtocol.genSetSettingCmd(cmd, value);
        if( arrs != null ) {
            sendPacket(arrs);
        }
        else {
            BtLog.logInfo("BleThd setSettings: skip (arr is null) cmd=" + cmd);
            return false;
        }

        return true;
    }

    /**
     * Only codes 2006, 2021, 2027 and 2130 have an array builder. Any other cmd leaves arrs null
     * and returns false.
     */
    public boolean setSettingsArray(int cmd, long[] value) {
        if( deviceConnected == false  ) {
            BtLog.logInfo("BleThd setSettings: skip (DeviceConnected is false) cmd=" + cmd);
            return false;
        }

        if( bleServerStarted == false ) {
            BtLog.logInfo("BleThd setSettings: skip (StartBLEServer is false) cmd=" + cmd);
            return false;
        }

        if( handler == null )  {
            BtLog.logInfo("BleThd setSettings: skip (mHandler is false) cmd=" + cmd);
            return false;
        }

        byte[] arrs = null;
        if( cmd == 2006 )
            arrs = ScooterProtocol.genColorSettingCmd(value);
        else if( cmd == 2021 )
            arrs = ScooterProtocol.genTirePressureCmd(value);
        else if ( cmd == 2027 )
            arrs = ScooterProtocol.genLedColorCmd(value);
        else if ( cmd == 2130 )
            arrs = ScooterProtocol.genBirthdayCmd( value);

        if( arrs != null ) {
            sendPacket(arrs);
        }
        else {
            BtLog.logInfo("BleThd setSettings: skip (arr is null) cmd=" + cmd);
            return false;
        }

        return true;
    }

    /**
     * Fails when the constructor did not create the handler. It must run before the server starts,
     * because startServer builds the service UUID from scooterMac.
     */
    public boolean initialize(String mac, ScooterEventListener callback, String cardId) {
        try {
            if (handler == null) {
                return false;
            }

            scooterMac = mac;
            this.callback = callback;
            return true;
        } catch (Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
        }

        return false;
    }

    /**
     * Returns null when no charger thread exists; otherwise it returns the charger thread's
     * exchange data as JSON text.
     */
    protected String getChargerExchangeData() {
        if( chargerThread == null ) {
            BtLog.logError("BleThd getChargerExchangeData:skip (ChargerHandlerThread is null)");
            return null;
        }

        return chargerThread.getExchangeDataJson();
    }


    public boolean setupKeyDevice(byte[] keyDevice) {
        if( keyDevice == null ) {
            BtLog.logInfo("BleThd setupKeyDevice:skip(keyDevice is null)");
            return false;
        }

        setKeyDevice(keyDevice);

        return true;
    }

    /**
     * Only queues the start; the outcome shows later in isServerStarted.
     */
    public boolean startServerAsync() {
        try {

            handler.sendEmptyMessage(SendHandler.CMD_START_BLE_SERVER);
        }
        catch(Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * pendingCommands is cleared on the calling thread right away, while the teardown itself runs
     * later on the looper.
     */
    public boolean stopServer() {
        try {
            pendingCommands.clear();

            handler.sendEmptyMessage(SendHandler.CMD_STOP_BLE_SERVER);
        }
        catch(Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Any charger thread is released on the calling thread, not through the handler.
     */
    public boolean stopRenewChargerToken() {
        try {


            releaseChargerThread();

            return true;
        } catch( Exception e ) {
            BtLog.logError("BleThd stopRenewChargerToken:" + e + "," + BtLog.stackTraceToString(e));
        }

        return false;
    }

    /**
     * Returns false if Bluetooth is off. Otherwise it asks BluetoothHelper to remove the bond for
     * scooterMac and returns true unless that call throws.
     */
    public boolean unPair() {
        try {
            if( true == BluetoothHelper.isBluetoothOff() ) {
                BtLog.logInfo("unPair:skip: (bt adapter is off)");
                return false;
            }
            BluetoothHelper.removeBondByMac(scooterMac);
        }
        catch(Exception e) {
            BtLog.logError("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }

        return true;
    }

    /**
     * Returns the charger thread's parseRandomNumbers result, or false when no charger thread
     * exists.
     */
    protected boolean parseRandomNumberAndEncryptedData(byte[] data) {
        if( chargerThread == null ) {
            BtLog.logError("BleThd parseRandomNumberAndEncryptedData:skip (ChargerHandlerThread is null)");
            return false;
        }

        return  chargerThread.parseRandomNumbers(data);
    }

    public boolean unlock() {
        try {
            if( deviceConnected == false  ) {
                BtLog.logInfo("BleThd unlock: skip (DeviceConnected is false)");
                return false;
            }

            if( bleServerStarted == false ) {
                BtLog.logInfo("BleThd unlock: skip (StartBLEServer is false)");
                return false;
            }

            if( handler == null )  {
                BtLog.logInfo("BleThd unlock: skip (mHandler is false)");
                return false;
            }

            byte[] arrs2 = ScooterProtocol.genZeroPaddedCmd((byte) 1);
            sendPacket(arrs2);
            sendDataToHandler(arrs2, 150);

            return true;
        }
        catch(Exception e) {
            BtLog.logInfo("" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }
    }

    protected SettingHandler getSound() {
        return this.sound;
    }

    /**
     * Queues data for immediate sending on the handler thread, so callers return before any bytes
     * are written.
     */
    protected void sendPacket(byte[] data) {
        sendDataToHandler(data, 0);
    }

    /**
     * Called from the handler thread on connect and disconnect, while the write callback changes
     * the same fields on a Bluetooth thread.
     */
    public void resetReceiveBuffer() {
        receiveBuffer = new byte[0];
        expectedLength = 0;
    }

    protected void setKeyDevice(byte[] keyDevice) {
        exchangeData = keyDevice;
    }

    /**
     * Routes by command: 3005 starts token renewal, 3003 asks for charging information and 3004
     * asks for charger status. Any other command returns false.
     */
    public boolean startCharging(int command, String[] strParas) {
        boolean ret = false;
        try {
            if (command == 3005) {
                ret = startChargerRenewToken(strParas);
                return ret;
            }

            if (command == 3003) {
                ret = requestChargingInfo();
                return ret;
            }

            if (command == 3004) {
                ret = getChargerStatus();
                return ret;
            }

            BtLog.logInfo("BleThd startCharging: skip(cmd not match ) cmd:" + command);
            return ret;
        }
        catch(Exception e) {
            BtLog.logError("BleThd startCharging:" + e + "," + BtLog.stackTraceToString(e));
        }

        return false;
    }

    /**
     * True only when the charger thread exists, has key exchange data, and that data's complete
     * flag equals 1.
     */
    protected boolean isGetExchangeData() {
        if( chargerThread == null ) {
            BtLog.logError("BleThd isGetExchangeData:skip (ChargerHandlerThread is null)");
            return false;
        } else {
            if (chargerThread.keyExchange != null) {
                return chargerThread.keyExchange.complete == 1;
            }
            else
                BtLog.logError("BleThd isGetExchangeData:skip (mExchangeData is null)");
        }

        return false;
    }

    /**
     * Carries one reassembled incoming frame from the write callback to CMD_WRITE_CHARACT_REQ. Of
     * the constructor arguments, only value is kept, as data.
     */
    private class PendingWrite {
        public PendingWrite(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {

            this.data = value;
        }

        byte[] data;
    }
}
