/*
 * Runs a charger authentication exchange on its own looper thread. Incoming BLE data fills the
 * random numbers and cipher through parseRandomNumbers, and a multi-chunk key exchange through
 * ObcDataParser. requestAuth then posts a message that calls ChargerAuthManager on this thread,
 * stores the returned key data and charger UUID in fields, and only after that signals the
 * ScooterBleThread callback. Incoming data and the auth request restart a 30-second timeout that
 * reports CMD_VERIFY_TIMEOUT; requestUnpair cancels it, and release quits the looper.
 */
package app.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.json.JSONObject;

public class ChargerHandlerThread extends HandlerThread {

    private ChargerMessageHandler handler;
    protected String mac = "";
    protected String pin = null;
    protected String uuidText = null;
    /**
     * Reassembles the chunked key-exchange data; its assembledData goes both to authentication and
     * to getExchangeDataJson.
     */
    protected ObcDataParser keyExchange = new ObcDataParser();
    /**
     * Each 32-byte buffer is replaced by a new array in parseRandomNumbers rather than filled in
     * place.
     */
    protected byte[] randomNumA = new byte[32];
    protected byte[] randomNumB = new byte[32];
    protected byte[] cipher = new byte[32];
    /**
     * These stay null until an authentication returns a payload.
     */
    protected byte[] keyData = null;
    protected byte[] keyCipher = null;
    protected int resultCode = 0;
    protected UUID chargerUuid = null;
    protected ScooterBleThread.SendHandler callback = null;

    public ChargerHandlerThread(String name, ScooterBleThread.SendHandler _callback) {
        super(name);
        // start() must run before getLooper(), which blocks until the new thread has prepared its
        // looper; the handler is then bound to that thread, so every message below runs there and
        // not on the caller's thread.
        start();
        Looper looper = getLooper();
        handler = new ChargerMessageHandler(looper);
        callback = _callback;
    }

    protected class ChargerMessageHandler extends Handler {
        public ChargerMessageHandler(Looper _looper) {
            super(_looper);
        }

        @Override
        public void handleMessage(Message _msg) {
            try {
                // Message codes: 1001 quits the looper, 1002 authenticates, 1003 is the timeout
                // posted by resetTimeout, 1004 unpairs. Any exception is only logged, and no
                // callback message is then sent for that command.
                switch (_msg.what) {
                    case 1001: // release
                        quit();
                        break;
                    case 1003: // timeout
                        callback.sendEmptyMessage(ScooterBleThread.SendHandler.CMD_VERIFY_TIMEOUT);
                        break;
                    case 1002: // authenticate
                        ChargerAuthManager mgr = ChargerAuthManager.getInstance();
                        // uuidText must hold a valid UUID string by now; a null or malformed value
                        // throws, and the authentication is skipped without notifying the
                        // callback.
                        UUID uuid = UUID.fromString(uuidText);
                        ResultWrapper<ChargerAuthResult> result = mgr.authenticate(mac, pin, uuid, randomNumA, randomNumB, cipher, keyExchange.assembledData);
                        if (result.getStatus() != null)
                            resultCode = result.getStatus().getCode();
                        if (result != null && (result.getPayload() != null)) {
                            resultCode = result.getStatus().getCode();
                            keyData = result.getPayload().keyData;
                            keyCipher = result.getPayload().keyCipher;
                            chargerUuid = result.getPayload().deviceUuid;
                        }
                        // CMD_VERIFY_COMPLETE is sent whether or not a payload came back, so the
                        // receiver must check resultCode and the key fields.
                        callback.sendEmptyMessage(ScooterBleThread.SendHandler.CMD_VERIFY_COMPLETE);
                        break;
                    case 1004: // unpair
                        // Uses chargerUuid from the last authentication that returned a payload;
                        // it is still null if none has.
                        ChargerAuthManager.getInstance().unpair(mac, pin, chargerUuid);
                        callback.sendEmptyMessage(ScooterBleThread.SendHandler.CMD_RELEASE_THREAD);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                BtLog.logError("ChargerHandler ChargerHandler:" + e + "," + BtLog.stackTraceToString(e));
            }
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks, so the encoded values can contain newlines; any failure
     * yields an empty string.
     */
    protected String getExchangeDataJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("RandomNumA", Base64.encodeToString(randomNumA, Base64.DEFAULT));
            json.put("RandomNumB", Base64.encodeToString(randomNumB, Base64.DEFAULT));
            json.put("Cipher", Base64.encodeToString(cipher, Base64.DEFAULT));
            json.put("ExchangeData", Base64.encodeToString(keyExchange.assembledData, Base64.DEFAULT));
            return json.toString();
        } catch (Exception e) {
            BtLog.logError("ChargerHandler getChargerExchangeData:" + e);
            e.printStackTrace();
            return "";
        }
    }

    protected boolean parseExchangeData(ScooterBleThread ble, byte[] data) {
        // The timeout restarts before the null check, so even an empty notification extends the
        // 30-second window.
        resetTimeout();
        if (data == null) {
            BtLog.logError("ChargerHandler obc#parseExchangeData() skip (data is null)");
            return false;
        }

        keyExchange.parseData(data);

        // Only the chunk that completes the message triggers the reply; earlier chunks get no
        // packet here.
        if (keyExchange.complete == 1) {
            ble.sendPacket(ScooterProtocol.genEmptyPacket());
        }

        return true;
    }

    protected boolean parseRandomNumbers(byte[] data) {
        try {
            resetTimeout();
            // Expects at least 96 bytes: 0 to 31 become RandomNumA, 32 to 63 RandomNumB and 64 to
            // 95 Cipher, and later bytes are ignored. The buffers are replaced before copying, so
            // a 50-byte array fills RandomNumA, leaves the other two all zero and returns false.
            randomNumA = new byte[32];
            randomNumB = new byte[32];
            cipher = new byte[32];
            System.arraycopy(data, 0, randomNumA, 0, 32);
            System.arraycopy(data, 32, randomNumB, 0, 32);
            System.arraycopy(data, 64, cipher, 0, 32);
            return true;
        } catch (Exception e) {
            BtLog.logError("ChargerHandler parseRandomNumberAndEncryptedData:" + e + "," + BtLog.stackTraceToString(e));
            return false;
        }
    }

    protected void resetTimeout() {
        // Removing any pending 1003 first keeps a single timeout queued, so the deadline runs 30
        // seconds from the latest call.
        cancelTimeout();
        if (handler != null)
            handler.sendEmptyMessageDelayed(1003, 30000);
    }

    private void cancelTimeout() {
        if (handler != null)
            handler.removeMessages(1003);
    }

    protected void release() {
        if (handler != null)
            handler.sendEmptyMessage(1001);
        else
            BtLog.logError("ChargerHandler release:skip (mHandler is null)");
    }

    protected boolean requestUnpair() {
        // Dropping the pending timeout first keeps a CMD_VERIFY_TIMEOUT from being reported around
        // the unpair; the 1004 handler then signals CMD_RELEASE_THREAD.
        cancelTimeout();
        if (handler == null)
            return false;
        handler.sendEmptyMessage(1004);
        return true;
    }

    protected boolean requestAuth() {
        // Returns false only when the handler was never created; the authentication outcome
        // arrives later through the callback.
        resetTimeout();
        if (handler == null)
            return false;
        handler.sendEmptyMessage(1002);
        return true;
    }

    /**
     * Reassembles a message split over numbered chunks. Each chunk has a 6-byte header in which
     * byte 2 carries the total chunk count, read only from chunk 0, and byte 3 the sequence
     * number; the bytes after the header are appended to assembledData.
     */
    protected class ObcDataParser {
        protected int complete;
        protected byte[] assembledData;
        protected int totalCount;
        protected int seqNo;

        public boolean parseData(byte[] _data) {
            try {
                if (_data == null) {
                    BtLog.logError("ChargerHandler obc#parseData() skip (data is null)");
                    return false;
                }

                // A chunk must be longer than its header, so a chunk of 6 bytes or fewer, which
                // carries no payload, is rejected.
                if (_data.length <= 6) {
                    BtLog.logError("ChargerHandler obc#parseData() skip (data is less than 6)" + " len=" + _data.length);
                    return false;
                }

                int step = 3;
                // Java bytes are signed, so a sequence number or count of 0x80 or more reads as
                // negative.
                int next = _data[step];

                // Sequence 0 starts a new message and drops any partial data; any other number
                // must be exactly one more than the last, so a repeated or skipped chunk is
                // rejected and the partial data is left as it was.
                if (next == 0) {
                    step = 2;
                    totalCount = _data[step];
                    step = 3;
                    seqNo = _data[step];
                    assembledData = null;
                } else if (next == seqNo + 1) {
                    seqNo = next;
                } else {
                    BtLog.logError("ChargerHandler obc#parseData() skip (data's sequence number is wong)" + " next=" + next + ", " + "cur=" + seqNo);
                    return false;
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                if (assembledData != null) {
                    output.write(assembledData);
                }

                // payload follows a 6-byte header
                int lenWithoutHeader = _data.length - 6;
                byte[] work = new byte[lenWithoutHeader];
                System.arraycopy(_data, 6, work, 0, lenWithoutHeader);
                output.write(work);

                assembledData = output.toByteArray();

                // With totalCount 3, chunks 0, 1 and 2 are appended, and complete turns 1 only
                // after chunk 2.
                if (seqNo + 1 == totalCount) {
                    complete = 1;
                } else {
                    complete = 0;
                    if (seqNo >= totalCount) {
                        BtLog.logError("ChargerHandler obc#parseData() skip (data's sequence number is wong)" + " Cur=" + seqNo + ", " + "total=" + totalCount);
                        return false;
                    }
                }
            } catch (Exception e) {
                BtLog.logError("ChargerHandler parseData:" + e + "," + BtLog.stackTraceToString(e));
                return false;
            }

            return true;
        }
    }
}
