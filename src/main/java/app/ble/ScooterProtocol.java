/*
 * Builds request frames for a scooter and decodes the frames it sends back, reporting results
 * through a ScooterEventListener and, for some replies, sending follow-up frames or advancing
 * charger state through a ScooterBleThread. Frames start with the tag byte 0x90 (written as -112),
 * then a command byte, a four-byte little-endian length and a payload, and they end with a
 * calcChecksum byte. Incoming data enters at parseResponseData, which checks tag, size and
 * checksum and cuts out the payload. parseResponseData2 then picks a parser by command byte, and
 * the parsers turn payload bytes into numeric result codes, long arrays or JSON strings for the
 * listener. The gen and get builders assemble outgoing frames, many through makeSettingsCmd, and
 * GsonHelper handles JSON with Base64 byte arrays and UTC DateTime strings.
 */
package app.ble;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class ScooterProtocol {
  /**
   * One GsonHelper instance, created when the class loads and shared by every caller of this class
   * and its subclasses.
   */
  protected static GsonHelper jsonHelper = new GsonHelper();
  private static void parseFeaturePackageStatus(ScooterBleThread mThread, int pcmd, byte[] data, ScooterEventListener listener) {
    try {
      com.google.common.io.LittleEndianDataInputStream is = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(data));

      byte[] resArray = {};
      resArray[0] = is.readByte();
      resArray[1] = is.readByte();
      listener.onScooterDataRes(1021, 1, resArray);
    } catch (Exception e) {
      BtLog.logInfo(" parseGGRFeaturePackageStatus:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Handles the charger token reply. A first payload byte of 0 reports 3005/103 and then calls
   * verifyOnboardChargerAck on the thread. Any other value logs the payload and reports 3005/104.
   * An empty payload throws an index error, which parseResponseData2 catches and logs. The return
   * value is true in both branches.
   */
  private static boolean parseChargerSetTokenRes(ScooterBleThread mThread, byte[] data, ScooterEventListener listener) {
    if (data[0] == 0) {
      listener.onChargerCommandRes(3005, 103, null);
      mThread.verifyOnboardChargerAck();
    } else {
      BtLog.logError("parseChargerSetTokenRes:fail" + BtLog.bytesToHex(data));
      listener.onChargerCommandRes(3005, 104, null);
    }
    return true;
  }
  /**
   * Accepts only a payload of exactly 64 bytes. It splits the payload into two 32-byte halves and
   * reports them together as a two-element byte[][] under code 181. Null or any other length
   * returns false, and the listener hears nothing.
   */
  private static boolean parseKeyPairRes(byte[] data, ScooterEventListener listener) {
    if (data == null) {
      return false;
    }

    if (data.length != 64) {
      return false;
    }

    byte[] deviceKey = new byte[32];
    byte[] scooterKey = new byte[32];
    // Bytes 0 to 31 go to deviceKey and bytes 32 to 63 go to scooterKey, in that order inside the
    // byte[][].
    System.arraycopy(data, 0, deviceKey, 0, 32);
    System.arraycopy(data, 32, scooterKey, 0, 32);

    listener.onScooterDataRes(181, 1, new byte[][]{deviceKey, scooterKey});
    return true;
  }
  protected static byte[] genEmptyPacket() {
    byte[] cmd = {};
    cmd[6] = calcChecksum(cmd, 0, 6);
    return cmd;
  }
  /**
   * Builds a seven-byte frame: the tag, the given command byte, the little-endian value 7 (which
   * equals the frame's total length), and a final placeholder byte that is then overwritten with a
   * calcChecksum result. genRequestCmd calls it with 0xA1 for code 161. On an exception it returns
   * null.
   */
  private static byte[] getScooterErrorsCmd(byte errorCmd) {
      try {
        ByteArrayOutputStream os = new ByteArrayOutputStream(6);
        com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);
        cd.writeByte(-112);
        cd.writeByte(errorCmd);
        cd.writeInt(7);

        cd.writeByte(0);

        byte[] cmd = os.toByteArray();
        cmd[6] = calcChecksum(cmd, 0, 5);
        return cmd;
      } catch (Exception e) {
        BtLog.logInfo(" getScooterErrosCmd:" + e + "," + BtLog.stackTraceToString(e));

      }
      return null;
  }
  /**
   * Returns the four little-endian bytes of arg, so 39 becomes {39, 0, 0, 0}. array() returns the
   * whole backing array, so the flip call does not change the result.
   */
  protected static byte[] intToLittleEndianBytes(int arg) {
    ByteBuffer b = ByteBuffer.allocate(4);
    b.order(ByteOrder.LITTLE_ENDIAN);
    b.putInt(arg);
    b.flip();
    return b.array();
  }
  /**
   * Acts on a charger random-number payload only while mThread.isGetExchangeData() is true.
   * Otherwise it logs and ignores the payload. The value is always null, and parseResponseData2
   * discards it.
   */
  private static byte[] parseRandomNumberForCharger(ScooterBleThread mThread, int pcmd, int commandCode, byte[] data, ScooterEventListener listener) {
    try {
      if (mThread.isGetExchangeData()) {
        boolean syncResult = mThread.parseRandomNumberAndEncryptedData(data);
        if (syncResult) {
          // Runs only after parseRandomNumberAndEncryptedData succeeds. It verifies the onboard
          // charger data and then requests exchange data, in that order. If parsing fails, neither
          // call is made.
          mThread.verifyOnboardChargerData();
          mThread.getChargerExchangeData();
        } else {
          BtLog.logError("parseRandomNumberForCharger: skip(parseRandomNumberAndEncryptedData is false) pcmd=" + pcmd + ",type=" + commandCode + "," + BtLog.bytesToHex(data));
        }
      } else {
        BtLog.logError("parseRandomNumberForCharger: skip(isStartCharging is false) pcmd=" + pcmd + ",type=" + commandCode + "," + BtLog.bytesToHex(data));
      }
    } catch (Exception e) {
      BtLog.logError("parseRandomNumberForCharger: " + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  protected static byte[] genChargerSessionCmd(byte[] exchangeData) {
    byte[] cmd = {};

    System.arraycopy(intToLittleEndianBytes(39), 0, cmd, 2, 4);
    System.arraycopy(exchangeData, 0, cmd, 6, 32);
    cmd[38] = calcChecksum(cmd, 0, 38);

    return cmd;
  }
  /**
   * Needs at least five longs. Each long is cast to int and written as one byte, so only its low 8
   * bits are kept. The five bytes become setting type 27 (0x1B), which parseScooterSettings reads
   * back as data[4] to data[8]. A shorter array throws an index error, which is caught and logged,
   * and null is returned.
   */
  protected static byte[] genLedColorCmd(long[] colors) {
    try {
      int front = (int) colors[0];
      int leftSide = (int) colors[1];
      int rightSide = (int) colors[2];
      int tailBack = (int) colors[3];
      int tailRight = (int) colors[4];

      ByteArrayOutputStream os = new ByteArrayOutputStream(5);
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);
      // writeByte keeps the low 8 bits, so a colour value of 300 is sent as 44.
      cd.writeByte(front);
      cd.writeByte(leftSide);
      cd.writeByte(rightSide);
      cd.writeByte(tailBack);
      cd.writeByte(tailRight);

      return makeSettingsCmd(27, os.toByteArray());
    } catch (Exception e) {
      BtLog.logError("genSetColorSettingCmnd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Routes a payload by command byte. 0xA8 and 0xA9 go to the listener raw. 0xA4, 0xA6 and 0xA7 go
   * to type-specific parsers. 0xB0 is a challenge, and the reply built by parseChallengeRequest is
   * passed to mThread.sendPacket. 0xB5 to 0xCB cover key and charger handshakes. An unknown
   * command byte is only logged. Exceptions from any parser that does not catch its own, such as
   * the charger ones, are caught and logged here.
   */
  private static void parseResponseData2(ScooterBleThread mThread, int pcmd, int type, byte[] data, ScooterEventListener listener) {
    try {
      if ((pcmd == 0xA8 || pcmd == 0xA9)) {
        listener.onNotification(pcmd, data);
      } else if (pcmd == 0xA6) {
        parseGetInfo(mThread, type, data, listener);
      } else if (pcmd == 0xA5) {
        parseScooterErr(data, listener);
      } else if (pcmd == 0xA4) {
        parseScooterSettings(type, data, listener);
      } else if (pcmd == 0xA7) {
        parseScooterSetSettingsRes(type, data, listener, mThread);
      } else if (pcmd == 0xB5) {
        parseKeyPairRes(data, listener);
      } else if (pcmd == 0xB6) {
        parseSetChangeKeyRes(mThread, data, listener);
      } else if (pcmd == 0xC8) {
        parseObcChargerNotify(data, listener);
      } else if (pcmd == 0xc9) {
        parseChargerRandomNumberVerify(mThread, data, listener);
      } else if (pcmd == 0xca) {
        parseChargerSetTokenRes(mThread, data, listener);
      } else if (pcmd == 0xB0) {
        //auth
        mThread.sendPacket(parseChallengeRequest(mThread, pcmd, type, data, listener));
      } else if (pcmd == 0xCb) {
        parseChargerExchangeData(mThread, pcmd, type, data, listener);
      } else if (pcmd == 0xC7) {
        parseRandomNumberForCharger(mThread, pcmd, type, data, listener);
      } else {
        BtLog.logError("parseResponseData2: skip(pcmd is unknown) pcmd=" + pcmd + ",type=" + type);
      }
    } catch (Exception e) {
      BtLog.logError("parseResponseData2:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Decodes get-info replies. It uses the same type values that getScooterTypeCmd writes into
   * requests, and a type with no branch is only logged.
   */
  private static void parseGetInfo(ScooterBleThread mThread, int type, byte[] data, ScooterEventListener listener) {
    try {
      if (type == 0x00) {//SOC/BatCap
        // poll removes the head of the pending-command queue even when it is not 1100. So every
        // type 0x00 reply uses up exactly one queued entry, and an empty queue (null) falls back
        // to code 1000.
        Integer pendingCmd = mThread.pendingCommands.poll();
        if (pendingCmd != null && pendingCmd == 1100) {
          parseBatteryCapacity(mThread, type, data, listener, 1100);
        } else {
          parseBatteryCapacity(mThread, type, data, listener, 1000);
        }

      } else if (type == 0x02) {//Odo
        com.google.common.io.LittleEndianDataInputStream is = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(data));
        // readInt reads four bytes little-endian, and the division by 10 truncates: a raw value of
        // 12345 is reported as 1234. A payload shorter than four bytes throws EOFException, which
        // is caught and logged.
        int odo = is.readInt() / 10;

        listener.onScooterDataRes(1002, 1, new long[]{odo});

      } else if (type == 0x03) {//FW version
        parseFwVersion(data, listener);

      } else if (type == 0x05) {//ChargerCapacity
        // data[0] is a signed byte, so it is sign-extended into the long: 0x64 gives 100, but 0xC8
        // gives -56. The same applies to the ride-mode branch below.
        listener.onScooterDataRes(1005, 1, new long[]{data[0]});

      } else if (type == 0x0B) {//Charger status
        parseChargerStatus(mThread, type, data, listener);

      } else if (type == 0x0E) {
        parseChargerChargingInfo(mThread, type, data, listener);

      } else if (type == 0x10) {//ride mode
        listener.onScooterDataRes(1016, 1, new long[]{data[0]});

      } else if (type == 0x06) {//TPMS
        parseTPMSData(mThread, type, data, listener);

      } else if (type == 0x15) { //Features
        parseFeaturePackageStatus(mThread, type, data, listener);
      } else {
        BtLog.logError("parseGetInfo: skip(type is unknow)" + type + "," + BtLog.bytesToHex(data));
      }
    } catch (Exception e) {
      BtLog.logError("parseGetInfo:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * The payload is a count byte followed by that many six-byte records. Each record holds two code
   * bytes and a four-byte little-endian timestamp. For example, a count of 2 reads records at
   * offsets 1 and 7, so it needs 13 bytes. The records become one JSON string each, reported under
   * 161. A short payload or a negative count throws, which is caught and logged, and then nothing
   * is reported.
   */
  private static void parseScooterErr(byte[] data, ScooterEventListener listener) {
    try {

      byte count = data[0];
      String[] resArray = new String[count];
      for (int i=0; i<count; i++) {
        int pos = 1 + 6*i;
        // The timestamp is summed in int arithmetic, so a top byte of 0x80 or more wraps to a
        // negative value before it reaches toErrorJson.
        int ts = (data[pos+2] & 0xFF) + (data[pos+3] & 0xFF)*256  + (data[pos+4] & 0xFF)*256*256 + (data[pos+5] & 0xFF)*256*256*256;
        String res = ErrorReport.toErrorJson(data[pos], data[pos+1], ts);
        resArray[i] = res;
      }

      listener.onScooterDataRes(161, 1, resArray);
    } catch (Exception e) {
      BtLog.logError("parseScooterErr:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * A first byte of 0 reports 182/0. Any other value clears the thread's device key and reports
   * 182/1. The method returns false whatever the outcome, and parseResponseData2 ignores the
   * value.
   */
  private static boolean parseSetChangeKeyRes(ScooterBleThread mThread, byte[] data, ScooterEventListener listener) {
    try {
      if (data[0] == 0) {
        //success
        listener.onScooterCommandRes(182, 0);
      } else {
        BtLog.logInfo("parseSetChangeKeyRes: scooter verify fail");
        // The device key is dropped only on failure, so the thread no longer holds the key that
        // the scooter rejected.
        mThread.setKeyDevice(null);
        listener.onScooterCommandRes(182, 1);
      }
    } catch (Exception e) {
      BtLog.logError("parseSetChangeKeyRes:" + e + "," + BtLog.stackTraceToString(e));
    }
    return false;
  }
  /**
   * Builds the eight-byte get-info frame for type 0x0E: 0x90, 0xA2 (-94), the length 8, the type,
   * and the checksum. Those seven bytes sum to 328, which is 72 mod 256, so the checksum byte is
   * -72, which is 0xB8. It shares the layout of getScooterTypeCmd.
   */
  protected static byte[] getChargingInfoCmd() {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);

      cd.writeByte(-112);
      cd.writeByte(-94);
      cd.writeInt(8);

      cd.writeByte(0x0e);//Charging Info 0x0E

      cd.writeByte(0);

      byte[] cmd = os.toByteArray();

      cmd[cmd.length - 1] = calcChecksum(cmd, 0, cmd.length - 1);

      return cmd;
    } catch (Exception e) {
      BtLog.logError("getChargingInfoCmd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Builds an eight-byte get-info request: tag, 0xA2, little-endian length 8 (the total frame
   * size), the info type, and a placeholder byte that is replaced by the checksum of the first
   * seven. genRequestCmd and genDeviceInfoCmd use it for every info type.
   */
  private static byte[] getScooterTypeCmd(byte infoType) {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);

      cd.writeByte(-112);
      cd.writeByte(-94);
      cd.writeInt(8);

      cd.writeByte(infoType);

      cd.writeByte(0);

      byte[] cmd = os.toByteArray();

      cmd[cmd.length - 1] = calcChecksum(cmd, 0, cmd.length - 1);

      return cmd;
    } catch (Exception e) {
      BtLog.logInfo(" getScooterTypeCmd:" + e + "," + BtLog.stackTraceToString(e));

    }
    return null;
  }
/**
 * Builds an eight-byte get-setting request with the same layout as getScooterTypeCmd, but with
 * command byte 0xA0. genGetSettingCmd and genRequestCmd pass it the setting type byte.
 */
private static byte[] genGetSettingPacketData(int settingType) {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);

      cd.writeByte(-112);
      // writeByte keeps the low 8 bits, so 160 goes out as 0xA0.
      cd.writeByte(160);
      cd.writeInt(8);

      cd.writeByte(settingType);

      cd.writeByte(0);

      byte[] cmd = os.toByteArray();

      cmd[cmd.length - 1] = calcChecksum(cmd, 0, cmd.length - 1);

      return cmd;
    } catch (Exception e) {
      BtLog.logInfo(" genGetSettingPacketData:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  protected static byte[] genAuthResponseCmd(byte[] exchangeData) {
    byte[] cmd = {};

    System.arraycopy(intToLittleEndianBytes(39), 0, cmd, 2, 4);
    System.arraycopy(exchangeData, 0, cmd, 6, 32);
    cmd[38] = calcChecksum(cmd, 0, 38);

    return cmd;
  }
  /**
   * The front value must be 27 to 33 and the rear value 33 to 40, both inclusive. A value outside
   * its range logs and returns null before anything is built. Each value is multiplied by 10 and
   * stored as two little-endian bytes under setting type 21 (0x15). parseScooterSettings divides
   * the same fields by 10 when it reads them back.
   */
  protected static byte[] genTirePressureCmd(long[] tire) {
    try {
      long frontLong = tire[0];
      long rearLong = tire[1];
      if (frontLong < 27 || frontLong > 33) {
        BtLog.logError("genTirePressureThreshold: skip (front tire param wrong)" + tire[0]);
        return null;
      }
      if (rearLong < 33 || rearLong > 40) {
        BtLog.logError("genTirePressureThreshold: skip (rear tire param wrong)" + tire[1]);
        return null;
      }

      // For example, front 30 gives 300, stored as 44 (300 % 256) and 1 (300 / 256); rear 36 gives
      // 360, stored as 104 and 1.
      int front = ((int) frontLong * 10);
      int rear = ((int)rearLong * 10);
      byte[] subData = new byte[4];
      subData[0] = (byte) (front % 256);
      subData[1] = (byte) (front / 256);

      subData[2] = (byte) (rear % 256);
      subData[3] = (byte) (rear / 256);

      return makeSettingsCmd(21, subData);
    } catch (Exception e) {
      BtLog.logError("genSetColorSettingCmnd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  private static void parseTPMSData(ScooterBleThread mThread, int type, byte[] data, ScooterEventListener listener) {
    try {
      com.google.common.io.LittleEndianDataInputStream is = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(data));

      byte[] tpms = {};
      is.read(tpms);
      byte hasFlat = tpms[0];
      // Combines bytes 1 and 2 of the buffer as an unsigned little-endian 16-bit value: 0x2C, 0x01
      // gives 300. Byte 0 is kept as the flag byte passed to setTpmsFaultStatus.
      int pressure = (((tpms[2] & 0xFF) << 8) + (tpms[1] & 0xFF));

      byte[] tpms2 = {};
      is.read(tpms2);
      byte hasFlat2 = tpms2[0];
      int pressure2 = (((tpms2[2] & 0xFF) << 8) + (tpms2[1] & 0xFF));

      BtLog.logDebug("parseTPMSData: " + BtLog.bytesToHex(tpms) + "," + hasFlat + "," + pressure + "," +
      BtLog.bytesToHex(tpms2) + "," + hasFlat2 + "," + pressure2);

      ArrayList<String> resArray = new ArrayList<>();
      // Element 0 is always the two pressures divided by 10 with truncation, joined by a comma:
      // 300 and 365 give "30,36". setTpmsFaultStatus only appends after it.
      resArray.add((pressure / 10) + "," + (pressure2 / 10));

      setTpmsFaultStatus(resArray, hasFlat, hasFlat2);
      listener.onScooterDataRes(1006, 1, resArray.toArray(new String[0]));
    } catch (Exception e) {
      BtLog.logInfo(" parseTPMSData:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  protected static byte[] genKeyCmd(byte[] exchangeData) {
    byte[] cmd = {};
    // start 6
    System.arraycopy(exchangeData, 0, cmd, 6, 64);
    cmd[70] = calcChecksum(cmd, 0, 70);

    return cmd;
  }
  /**
   * Matches only this one exact eight-byte frame, and null returns false. The last byte is
   * consistent with calcChecksum: the first seven bytes sum to 324, which is 68 mod 256, and -68
   * as a byte is 0xBC.
   */
  protected static boolean isSuccessResponse(byte[] bytes) {
    if (bytes == null) {
      return false;
    }
    return bytes.length == 8 && bytes[0] == (byte) 0x90 && bytes[1] == (byte) 0xA9 && bytes[2] == (byte) 0x08 && bytes[3] == (byte) 0x00 && bytes[4] == (byte) 0x00 && bytes[5] == (byte) 0x00 && bytes[6] == (byte) 0x03 && bytes[7] == (byte) 0xBC;
  }
  /**
   * DataInputStream reads big-endian, unlike the little-endian streams used elsewhere in this
   * class. The first eight bytes become the most significant half of the UUID. Fewer than 16 bytes
   * throws EOFException, which is caught and logged, and null is returned.
   */
  private static UUID byteArrayToUuid(byte[] bytes) {
    try {
      ByteArrayInputStream baos = new ByteArrayInputStream(bytes);
      DataInputStream input = new DataInputStream(baos);

      long msl = input.readLong();
      long lsl = input.readLong();
      return new UUID(msl, lsl);
    } catch (Exception e) {
      BtLog.logInfo(" byteArrayToUID:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Skips start bytes, then subtracts each following byte from a running byte value, stopping
   * after maxLength bytes. The result is minus the sum mod 256, so a frame whose last byte is this
   * checksum sums to 0 mod 256. Empty data returns 0. Because the stop test comes after the
   * subtraction, a maxLength of 0 still includes one byte.
   */
  protected static byte calcChecksum(byte[] data, int start, int maxLength) {
    int count = 0;
    byte chk = 0;
    for (byte b : data) {
      // start is consumed as a countdown, so the loop skips exactly start leading bytes and never
      // touches the caller's variable.
      if (start-- > 0) {
        continue;
      }
      // Byte arithmetic wraps, so the value stays within -128 to 127 however many bytes are
      // summed.
      chk -= b;
      if (++count >= maxLength) {
        break;
      }
    }
    return chk;
  }
  /**
   * Decodes get-setting replies. Most types start with four little-endian bytes, which are
   * multiplied by 1000 and sent first in the long array, followed by type-specific fields. A
   * payload too short for its branch throws an index error, which is caught and logged, and the
   * listener hears nothing. A type with no branch is only logged.
   */
  private static void parseScooterSettings(int type, byte[] data, ScooterEventListener listener) {
    try {
      if (type == 0x0002) {
        // The four bytes are summed as an int before the multiplication by 1000L, so a top byte of
        // 0x80 or more wraps negative first. For example, 0x10, 0x27, 0, 0 gives 10000 and reports
        // 10000000. data[4] is a signed byte and is sign-extended into the array.
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2002, 1, new long[]{result, data[4]});

      } else if (type == 0x000A) {
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        // The value is reduced to 1 or 0. Because data[4] is signed, raw bytes 0x80 to 0xFF count
        // as 0.
        if (data[4] > 0) {
          listener.onGetSettingsRes(2010, 1, new long[]{result, 1L});
        } else {
          listener.onGetSettingsRes(2010, 1, new long[]{result, 0L});
        }

      } else if (type == 0x000C) {//lock speed
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2012, 1, new long[]{result, data[4]});

      } else if (type == 0x0014) {//max pin
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2020, 1, new long[]{result, data[4]});

      } else if (type == 0x0011) {//max speed limit
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        // Unlike most branches, this one masks with 0xFF, so 0xC8 is reported as 200 rather than
        // -56.
        listener.onGetSettingsRes(2017, 1, new long[]{result, data[4] & 0xFF});

      } else if (type == 0x0019) {//beep on scan
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2025, 1, new long[]{result, data[4]});

      } else if (type == 0x001A) {//speed on start
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2026, 1, new long[]{result, data[4]});

      } else if (type == 0x001B) {//LED tail
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        // The five signed bytes after the leading int mirror the five colour bytes written by
        // genLedColorCmd, so a sent 200 comes back as -56.
        listener.onGetSettingsRes(2027, 1, new long[]{result, data[4], data[5], data[6], data[7], data[8]});

      } else if (type == 0x001C) {//anti-theft
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2028, 1, new long[]{result, data[4]});

      } else if (type == 0x0007) {//ride mode
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2007, 1, new long[]{result, data[4]});

      } else if (type == 0x0006) {//Scooter Settings
        com.google.common.io.LittleEndianDataInputStream is = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(data));
        // Same leading value, but read byte by byte from a stream. Six little-endian shorts
        // follow, so the payload needs 16 bytes. Only params[4] and params[5] are reported; these
        // are the last two of the six shorts that genColorSettingCmd writes.
        long pin = ((is.readByte() & 0xFF) + (is.readByte() & 0xFF)*256 + (is.readByte() & 0xFF)*256*256 + (is.readByte() & 0xFF)*256*256*256) * 1000L;
        short params[] = new short[6];
        params[0] = is.readShort();
        params[1] = is.readShort();
        params[2] = is.readShort();
        params[3] = is.readShort();
        params[4] = is.readShort();
        params[5] = is.readShort();

        listener.onGetSettingsRes(2006, 1, new long[]{pin, params[4], params[5]});

      } else if (type == 0x0015) {//tpms
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        // Each pressure is an unsigned little-endian 16-bit field, divided by 10 with truncation
        // for the listener: 0x2C, 0x01 gives 300, then 30. This mirrors genTirePressureCmd.
        int frontParam = ((data[5] & 0xFF) << 8) + (data[4] & 0xFF);
        int backParam = ((data[7] & 0xFF) << 8) + (data[6] & 0xFF);
        BtLog.logInfo("parseScooterSetting: tpms:" + frontParam + "," + backParam);
        listener.onGetSettingsRes(2021, 1, new long[]{result, frontParam / 10, backParam / 10});

      } else if (type == 0x0000) {//settings
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2009, 1, new long[]{result, data[4]});

      } else if (type == 0x0008) {
        long result = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        listener.onGetSettingsRes(2008, 1, new long[]{result, data[4]});

      } else if (type == 0x0082) {
        // Happiness code
        long  happinessCode = ((data[0] & 0xFF) + (data[1] & 0xFF)*256 + (data[2] & 0xFF)*256*256 + (data[3] & 0xFF)*256*256*256) * 1000L;
        // The three bytes after the leading int are masked to 0 to 255. They correspond to the
        // three bytes genBirthdayCmd writes under setting type 130 (0x82).
        listener.onGetSettingsRes(2130, 1, new long[]{happinessCode, data[4]&0xFF, data[5]&0xFF, data[6]&0xFF});
      }

      else {
        BtLog.logInfo("parseScooterSetting: skip (type not match) type=" + type + "," + BtLog.bytesToHex(data));
      }
    } catch (Exception e) {
      BtLog.logError("parseScooterSetting:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Decodes set-setting acknowledgements. Each known type becomes a result code with status 0 when
   * parseTwoByteValue yields exactly 0, and status 1 for anything else, including the -1 it stores
   * for a payload that is not two bytes long. Type 0x80 goes to a handler instead.
   */
  private static void parseScooterSetSettingsRes(int type, byte[] data, ScooterEventListener listener, ScooterBleThread mThread) {
    try {
      if (type == 0x0002) {
        long[] result = {0L};
        // For example, payload {0x00, 0x00} gives 0 and so status 0, while {0x01, 0x00} gives 1
        // and {0x05} gives -1, both reported as status 1.
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2002, 0);
          return;
        }
        listener.onSetSettingsRes(2002, 1);

      } else if (type == 0x000A) {
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2010, 0);
          return;
        }
        listener.onSetSettingsRes(2010, 1);

      } else if (type == 0x000C) {//lock speed
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2012, 0);
          return;
        }
        listener.onSetSettingsRes(2012, 1);

      } else if (type == 0x0014) {//max pin
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2020, 0);
          return;
        }
        listener.onSetSettingsRes(2020, 1);

      } else if (type == 0x0011) {//max lock speed
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2017, 0);
          return;
        }
        listener.onSetSettingsRes(2017, 1);

      } else if (type == 0x0019) {//beep on scan
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2025, 0);
          return;
        }
        listener.onSetSettingsRes(2025, 1);

      } else if (type == 0x001A) {//speed on start
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2026, 0);
          return;
        }
        listener.onSetSettingsRes(2026, 1);

      } else if (type == 0x001B) {//LED tail
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2027, 0);
          return;
        }
        listener.onSetSettingsRes(2027, 1);

      } else if (type == 0x001C) {//anti-theft
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2028, 0);
          return;
        }
        listener.onSetSettingsRes(2028, 1);

      } else if (type == 0x001F) {
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2031, 0);
          return;
        }
        listener.onSetSettingsRes(2031, 1);

      } else if (type == 0x0007) {//ride mode
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2007, 0);
          return;
        }
        listener.onSetSettingsRes(2007, 1);

      } else if (type == 0x0006) {
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2006, 0);
          return;
        }
        listener.onSetSettingsRes(2006, 1);

      } else if (type == 0x0015) {//tpms
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2021, 0);
          return;
        }
        listener.onSetSettingsRes(2021, 1);

      } else if (type == 0x0000) {//settings
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2009, 0);
          return;
        }
        listener.onSetSettingsRes(2009, 1);

      } else if (type == 0x0008) {
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2008, 0);
          return;
        }
        listener.onSetSettingsRes(2008, 1);

      }  else if (type == 0x0082) {
        long[] result = {0L};
        parseTwoByteValue(data, result);
        if (result[0] == 0) {
          listener.onSetSettingsRes(2130, 0);
          return;
        }
        listener.onSetSettingsRes(2130, 1);

      } else if (type == 0x0080) {
        // Type 0x80 is delegated to the SettingHandler held by the thread. When getSound() returns
        // null, the reply is dropped and nothing is reported.
        SettingHandler handler = mThread.getSound();
        if (handler == null)
          return;
        handler.handleSettings(data, listener, mThread);
      }
      else {
        BtLog.logInfo("parseScooterSetSettingsRes: skip (type not match) type=" + type + "," + BtLog.bytesToHex(data));
      }
    } catch (Exception e) {
      BtLog.logError("parseScooterSetSettingsRes:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * ChargerInfo does the decoding. The listener gets its JSON as a single-element String array
   * under 3003. Parse errors are caught and logged, and then nothing is reported.
   */
  private static void parseChargerChargingInfo(ScooterBleThread mThread, int type, byte[] data, ScooterEventListener listener) {
    try {
      ChargerInfo chargerInfo = new ChargerInfo();
      chargerInfo.parseChargingInfo(data);
      listener.onChargerCommandRes(3003, 1, new String[]{chargerInfo.getChargingInfoJson()});
    } catch (Exception e) {
      BtLog.logInfo(" parseChargerChargingInfo:" + e + "," + BtLog.stackTraceToString(e));
    }

  }
  /**
   * The payload is a count byte followed by 17-byte records: a 16-byte UUID and one capacity byte.
   * A count of 2 therefore needs 35 bytes. Each record becomes a JSON string, and commandCode
   * (1000 or 1100 from parseGetInfo) picks the toBatteryJson flag and the code reported. A
   * negative count or short data throws, which is caught and logged, and then nothing is reported.
   */
  private static void parseBatteryCapacity(ScooterBleThread mThread, int type, byte[] data, ScooterEventListener listener, int commandCode) {
    try {
      com.google.common.io.LittleEndianDataInputStream is = new com.google.common.io.LittleEndianDataInputStream(new ByteArrayInputStream(data));
      byte count = is.readByte();
      byte[] buffer = new byte[16];
      int minBatSOC = 100;
      int maxBatSOC = 0;
      BatteryInfo[] batteryInfos = new BatteryInfo[count];
      for (int index = 0; index < count; index++) {
        if (batteryInfos[index] == null) {
          BatteryInfo batt = new BatteryInfo();
          batteryInfos[index] = batt;
          batt.lastCapacity = -1;
          batt.capacity = -1;
        }
        // readFully blocks until all 16 bytes arrive or the stream ends, and a short payload ends
        // it with EOFException. The capacity byte that follows is signed, so 0x80 or more reads as
        // negative.
        is.readFully(buffer, 0, 16);
        batteryInfos[index].uuid = byteArrayToUuid(buffer);
        batteryInfos[index].capacity = is.readByte();
        if (maxBatSOC < batteryInfos[index].capacity) {
          maxBatSOC = batteryInfos[index].capacity;
        }
        BtLog.logInfo("[BTCmdGetInfo] CAP " + index + "" + batteryInfos[index].uuid + ", " + batteryInfos[index].capacity);
        if (batteryInfos[index].capacity < minBatSOC){
          minBatSOC = batteryInfos[index].capacity;
        }

      }
      String[] batteryJson;
      // Only the boolean passed to toBatteryJson differs between the two branches; the array size
      // and order are the same.
      if (commandCode == 1100) {
          batteryJson = new String[count];
          for (int i = 0; i < count; i++) {
            batteryJson[i] = batteryInfos[i].toBatteryJson(true);
          }
      } else {
          batteryJson = new String[count];
          for (int i = 0; i < count; i++) {
            batteryJson[i] = batteryInfos[i].toBatteryJson(false);
          }
      }
      listener.onScooterDataRes(commandCode, 1, batteryJson);
    } catch (Exception e) {
      BtLog.logInfo(" parseBatteryCapacity:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Entry point for one received frame. It rejects null input, input under 8 bytes, a first byte
   * other than 0x90, or a bad trailing checksum, logging each case. It then removes the header and
   * checksum and passes the command byte, type and payload to parseResponseData2. The four length
   * bytes at offsets 2 to 5 are not read; the payload size comes from the array length.
   */
  protected static void parseResponseData(ScooterBleThread mThread, byte[] data, ScooterEventListener listener) {
    try {
      if (data == null) {
        BtLog.logError("parseResponseData is null");
        return;
      }
      if (data.length < 8 ){
        BtLog.logError("parseResponseData less than 8");
        return;
      }

      if (data[0] != -112) {
        BtLog.logError("parseResponseData TAG is wrong " + data[0]);
        return;
      }

      // The checksum covers every byte except the last, so the checksum byte itself is excluded
      // from the sum it is compared against.
      byte chk = calcChecksum(data, 0, data.length-1);

      if (data[data.length - 1] != chk) {
        BtLog.logError("parseResponseData checksum fail " + data[data.length-1] + "," + chk);
        return;
      }
      // Masking makes the command byte 0 to 255, so it compares directly with hex constants such
      // as 0xA6; the signed byte would be negative.
      int pcmd = data[1] & 0xFF;

      int type = 0;
      int contentLen = data.length;
      int offset = 6;
      // For example, a 10-byte 0xA6 frame has its type at index 6 and a 2-byte payload at indices
      // 7 and 8. A 10-byte 0xC8 frame has type 0 and a 3-byte payload at indices 6 to 8.
      if (pcmd == 0xA4 || pcmd == 0xA6 || pcmd == 0xA7) {
        // these responses carry a type byte before the content
        type = data[6] & 0xFF;
        contentLen -= 8;
        offset = 7;
      } else {
        contentLen -= 7;
      }

      byte[] content = new byte[contentLen];
      System.arraycopy(data, offset, content, 0, contentLen);

      parseResponseData2(mThread, pcmd, type, content, listener);
    } catch (Exception e) {
      BtLog.logError("parseResponseData:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Appends one JSON error per set flag bit, always in this order: bit 0 of the first flag gives
   * 100, bit 0 of the second gives 101, bit 1 of the first gives 102, bit 1 of the second gives
   * 103, all under group 80. For example, hasFlat 3 and hasFlat2 0 append 100 and then 102. Other
   * bits are ignored.
   */
  private static void setTpmsFaultStatus(ArrayList<String> arrayList, int hasFlat, int hasFlat2) {
    try {
      // All entries added by one call share this timestamp, in whole seconds since the epoch.
      long curTime = org.joda.time.DateTime.now().getMillis() / 1000;
      if ((hasFlat & 0x01) == 0x01) {
        String error = ErrorReport.toErrorJson((byte) 80, (byte) 100, curTime);
        arrayList.add(error);
      }
      if ((hasFlat2 & 0x01) == 0x01) {
        String error = ErrorReport.toErrorJson((byte) 80, (byte) 101, curTime);
        arrayList.add(error);
      }
      if ((hasFlat & 0x02) == 0x02) {
        String error = ErrorReport.toErrorJson((byte) 80, (byte) 102, curTime);
        arrayList.add(error);
      }
      if ((hasFlat2 & 0x02) == 0x02) {
        String error = ErrorReport.toErrorJson((byte) 80, (byte) 103, curTime);
        arrayList.add(error);
      }
    } catch (Exception e) {
      BtLog.logError("setTpmsFaultStatus:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * Only the first byte is read. Values 0, 1 and 2 are forwarded to onChargerNotify, and any other
   * value is silently ignored. An empty payload throws, which is caught and logged. The return
   * value is always true.
   */
  private static boolean parseObcChargerNotify(byte[] data, ScooterEventListener listener) {
    try {
      if (data[0] == 0) {
        //charger no ready
        listener.onChargerNotify(0);
      } else if (data[0] == 1) {
        //charger ready
        listener.onChargerNotify(1);
      } else if (data[0] == 2) {
        //waiting for key.
        listener.onChargerNotify(2);
      }
    } catch (Exception e) {
      BtLog.logError("parseObcChargerNotify:" + e + "," + BtLog.stackTraceToString(e));
    }

    return true;
  }
  /**
   * Requires exactly two bytes. Otherwise it stores -1 and returns false. The result goes into
   * output[0], so callers must pass an array of at least one element.
   */
  protected static boolean parseTwoByteValue(byte[] data, long[] output) {
    if (data == null || data.length != 2) {
      output[0] = -1;
      return false;
    }

    // Both bytes are signed, so {0x01, 0x00} gives 1, {0x00, 0x01} gives 256, and {0xFF, 0x00}
    // gives -1.
    output[0] = ((data[1] * 256) + data[0]);

    return true;
  }
  /**
   * Requests info type 0x0B, the same type that parseGetInfo hands to parseChargerStatus.
   */
  protected static byte[] genDeviceInfoCmd() {
    return getScooterTypeCmd((byte) 0x0b);
  }
  protected static byte[] genZeroPaddedCmd(byte b) {
    byte[] cmd = {};
    cmd[7] = calcChecksum(cmd, 0, 7);
    return cmd;
  }
  /**
   * Maps a setting code to its type byte and builds a get-setting frame. An unmapped code returns
   * null. For example, 2021 maps to 0x15 and produces 0x90, 0xA0, 08, 00, 00, 00, 15 and the
   * checksum. It covers more codes than the setting cases in genRequestCmd.
   */
  protected static byte[] genGetSettingCmd(int settingCode) {
    int type = 0x00;
    switch (settingCode) {
      case 2002: {
        type = 0x02;
        break;
      }
      case 2010: {
        type = 0x0A;
        break;
      }
      case 2012: {
        type = 0x0C;
        break;
      }
      case 2020: {
        type = 0x14;
        break;
      }
      case 2017: {
        type = 0x11;
        break;
      }
      case 2025: {
        type = 0x19;
        break;
      }
      case 2026: {
        type = 0x1A;
        break;
      }
      case 2027: {
        type = 0x1B;
        break;
      }
      case 2028: {
        type = 0x1C;
        break;
      }
      case 2007: {
        type = 0x07;
        break;
      }
      case 2006: {
        type = 0x06;
        break;
      }
      case 2021: {
        type = 0x15;
        break;
      }
      case 2009: {
        type = 0x0;
        break;
      }
      case 2008: {
        type = 0x8;
        break;
      }
      case 2130: {
        type = 0x82;
        break;
      }
      default: {
        return null;
      }
    }
    return genGetSettingPacketData(type);
  }
  /**
   * Maps a setting code and value to a set-setting frame through makeSettingsCmd. Codes 2021,
   * 2027, 2006 and 2130 are not handled here; their types (21, 27, 6, 130) are built by
   * genTirePressureCmd, genLedColorCmd, genColorSettingCmd and genBirthdayCmd. An unknown code
   * logs and returns null.
   */
  protected static byte[] genSetSettingCmd(int settingCode, long arg) {
    try {
      int typeCode = 0x00;
      byte[] subData = {};

      if (settingCode == 2002) {
        typeCode = 0x02;//02

        subData = new byte[]{};

      } else if (settingCode == 2010) {
        typeCode = 0x0A;//0A

        // Only 0 is sent as given. Any other value, for example 15, is sent as the single byte 30.
        if (arg == 0) {
          subData = new byte[]{(byte) arg};
        } else {
          subData = new byte[]{(byte) 30};
        }
      } else if (settingCode == 2009) {
        typeCode = 0x00;

        subData = new byte[]{};

      } else if (settingCode == 2012) {
        typeCode = 0x0C;//0C

        subData = new byte[]{};

      } else if (settingCode == 2017) {
        typeCode = 0x11;//11

        subData = new byte[]{};

      } else if (settingCode == 2020) {
        typeCode = 0x14;//14

        subData = new byte[]{};

      } else if (settingCode == 2025) {
        typeCode = 0x19;//19

        subData = new byte[]{};

      } else if (settingCode == 2026) {
        typeCode = 0x1A;//1A

        subData = new byte[]{};

      } else if (settingCode == 2028) {
        typeCode = 0x1C;//1C

        subData = new byte[]{};

      } else if (settingCode == 2007) {
        typeCode = 0x07;

        subData = new byte[]{};

      } else if (settingCode == 2008) {
        // Only 0 to 4 are accepted. For example, 5 or -1 logs and returns null before any frame is
        // built.
        if (arg >= 5) {
          BtLog.logInfo("genSetSettingCmnd: skip (value is over max)" + arg);
          return null;
        }
        if (arg < 0) {
          BtLog.logInfo("genSetSettingCmnd: skip (value is < 0)" + arg);
          return null;
        }

        typeCode = 0x08;

        subData = new byte[]{};
      }

      else {
        BtLog.logInfo("genSetSettingCmnd: skip (unknow cmd)" + settingCode + "," + arg);
        return null;
      }
      // Branches with an empty subData produce a 12-byte frame.
      return makeSettingsCmd(typeCode, subData);
    } catch (Exception e) {
      BtLog.logInfo(" genSetSettingCmnd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Lays out a set-setting frame: tag, 0xA3 (163), a four-byte little-endian total length, the
   * type byte, four zero bytes, subData, and the checksum. The length is subData.length + 12,
   * which equals the frame size: 4 bytes of subData give a 16-byte frame. writeByte keeps the low
   * 8 bits of typeCode, so 130 is sent as 0x82.
   */
  private static byte[] makeSettingsCmd(int typeCode, byte[] subData) {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);

      cd.writeByte(-112);
      cd.writeByte(163);
      // 8 + 4 counts the 12 fixed bytes: 1 tag, 1 command, 4 length, 1 type, 4 zero bytes and 1
      // checksum.
      cd.writeInt((subData.length + 8) + 4);

      cd.writeByte(typeCode);

      cd.writeInt(0);//0x00000000

      cd.write(subData);//Sub Data

      cd.writeByte(0);

      byte[] cmd = os.toByteArray();
      cmd[cmd.length - 1] = calcChecksum(cmd, 0, cmd.length - 1);

      return cmd;
    } catch (Exception e) {
      BtLog.logError("makeSettingsCmd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Answers a scooter challenge by hashing it with the thread's exchangeData and wrapping the
   * digest in a 0xB1 frame. Any exception is logged and gives null, which parseResponseData2 still
   * passes to sendPacket.
   */
  private static byte[] parseChallengeRequest(ScooterBleThread mThread, int pcmd, int type, byte[] data, ScooterEventListener listener) {
    try {
      byte[] hashData = getChallengeData(data, mThread.exchangeData);
      return genChallengeDataCmd(hashData);
    } catch (Exception e) {
      BtLog.logError("parseChallengeRequest:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * The hash input is the client challenge, then the scooter challenge, then
   * ProtocolConstants.salt, in that order; changing the order changes the digest. With SHA-256 the
   * result is 32 bytes. A null challenge throws at .length, which is caught, and null is returned.
   */
  private static byte[] getChallengeData(byte[] scooterChallenge, byte[] clientChallenge) {
    byte[] hashData = null;
    try {
      hashData = new byte[clientChallenge.length +  scooterChallenge.length + ProtocolConstants.salt.length];

      System.arraycopy(clientChallenge, 0, hashData, 0, clientChallenge.length);
      System.arraycopy(scooterChallenge, 0, hashData, clientChallenge.length, scooterChallenge.length);
      System.arraycopy(ProtocolConstants.salt, 0, hashData, clientChallenge.length + scooterChallenge.length, ProtocolConstants.salt.length);

      // MessageDigest.getInstance returns a new instance on each call, so this method shares no
      // digest state between calls.
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      hashData = md.digest(hashData);
      md.reset();

    } catch (NoSuchAlgorithmException e) {
      BtLog.logError("getChallengeData:" + e + "," + BtLog.stackTraceToString(e));
    } catch (Exception e) {
      BtLog.logError("getChallengeData2:" + e + "," + BtLog.stackTraceToString(e));
    }
    return hashData;
  }
  /**
   * Takes the low 8 bits of the first three longs, so 300 becomes 44, and sends them as setting
   * type 130 (0x82). parseScooterSettings reads them back masked to 0 to 255. An array shorter
   * than three throws, which is caught and logged, and null is returned.
   */
  protected static byte[] genBirthdayCmd(long[] birthdayCode) {
    try {
      byte subData2 = (byte) (birthdayCode[0] & 0xFF);
      byte subData3 = (byte) (birthdayCode[1] & 0xFF);
      byte subData4 = (byte) (birthdayCode[2] & 0xFF);
      ByteArrayOutputStream os = new ByteArrayOutputStream(5);
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);
      cd.writeByte(subData2);
      cd.writeByte(subData3);
      cd.writeByte(subData4);

      return makeSettingsCmd(130, os.toByteArray());
    } catch (Exception e) {
      BtLog.logError("genHappyBirthdayCmnd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * The thread's charger state picks the path. While the charger is running, a ready status
   * answers with a heartbeat frame, while a not-ready status stops token renewal and reports
   * 3005/100. Otherwise the status JSON is reported under 3004. The JSON is built in every case,
   * but it is sent only in the not-running branch.
   */
  private static void parseChargerStatus(ScooterBleThread mThread, int type, byte[] data, ScooterEventListener listener) {
    try {
      ChargerInfo chargerInfo = new ChargerInfo();
      chargerInfo.parseChargerCmd(data);
      String res = chargerInfo.getChargerStatusJson();
      if (mThread.isChargerRunning()) {
        if(chargerInfo.isChargeReady()) {
          mThread.sendPacket(genChargerHeartbeatCmd());
        } else {
          mThread.stopRenewChargerToken();
          listener.onChargerCommandRes(3005, 100, null);
        }
      } else {
        listener.onChargerCommandRes(3004, 1, new String[]{res});
      }
    } catch (Exception e) {
      BtLog.logInfo(" parseChargerStatus:" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * The payload is a count byte followed by four-byte entries, and each entry fills two
   * consecutive slots of verStr. Zero or a negative count reports nothing. For example, a count of
   * 2 needs 9 bytes.
   */
  private static void parseFwVersion(byte[] data, ScooterEventListener listener) {
    try {
      byte num = data[0];
      if (num > 0) {
        String[] verStr = new String[num * 2];
        for (int i=0; i<num; i++) {
          int pos = 1 + 4*i;
          // If an entry would run past the end, the loop stops. Slots for that entry and later
          // ones stay null, and the partial array is still reported. For example, 8 bytes with a
          // count of 2 stops at i=1 because 5+3 >= 8.
          if (pos + 3 >= data.length) {
            BtLog.logError("setFWVersionData index error:" + i + "," + BtLog.bytesToHex(data));
            break;
          }
          verStr[i*2] = "" + (data[pos] & 0xFF);
          verStr[i*2 + 1] = String.format("", data[pos + 1] & 0xFF, data[pos + 1 + 1] & 0xFF, data[pos + 1 + 2] & 0xFF);
        }
        listener.onScooterDataRes(1003, 1, verStr);
      }
    } catch (Exception e) {
      BtLog.logError("parseFWVersion::" + e + "," + BtLog.stackTraceToString(e));
    }
  }
  /**
   * A first byte of 0 sends a session frame built from the charger thread's keyCipher. Anything
   * else logs, stops token renewal and reports 3005/104. There is no try block, so exceptions
   * reach the catch in parseResponseData2.
   */
  private static boolean parseChargerRandomNumberVerify(ScooterBleThread mThread, byte[] data, ScooterEventListener listener) {
    if (data[0] == 0) {
      mThread.sendPacket(genChargerSessionCmd(mThread.chargerThread.keyCipher));
    } else {
      BtLog.logError("parseChargerRandomNumberVerify:fail" + BtLog.bytesToHex(data));
      mThread.stopRenewChargerToken();
      listener.onChargerCommandRes(3005, 104, null);
    }
    return true;
  }
  protected static byte[] genChargerHeartbeatCmd() {
      byte[] cmd = {};
      cmd[6] = calcChecksum(cmd, 0, 6);
      return cmd;
  }
  protected static byte[] genZeroCmd7(byte cmdByte) {
    byte[] cmd = {};
    cmd[7] = calcChecksum(cmd, 0, 7);
    return cmd;
  }
  /**
   * Maps a request code to a frame builder. Info codes go to getScooterTypeCmd, setting codes go
   * to genGetSettingPacketData, and 161 builds the error request. Codes not listed, including
   * setting codes such as 2028 that genGetSettingCmd does support, return null.
   */
  protected static byte[] genRequestCmd(int commandCode) {
    byte[] resByte = null;
    int type = 0;
    switch (commandCode) {
      case 181: resByte = genZeroCmd7((byte) 0xb5);break;
      // 1100 and 1000 send the same type 0x00 frame. Their replies are told apart only by the
      // entry parseGetInfo polls from mThread.pendingCommands.
      case 1100: type = 0x00;   resByte = getScooterTypeCmd((byte) type); break;
      case 1002: type = 0x02;   resByte = getScooterTypeCmd((byte) type); break;
      case 1003: type = 0x03;   resByte = getScooterTypeCmd((byte) type); break;
      case 1006: type = 0x06;   resByte = getScooterTypeCmd((byte) type); break;
      case 1021: type = 0x15;   resByte = getScooterTypeCmd((byte) type); break;
      case 1000: type = 0x00;   resByte = getScooterTypeCmd((byte) type); break;
      case 161: resByte = getScooterErrorsCmd((byte) 0xA1); break;
      case 2002: type = 0x0002;
        resByte = genGetSettingPacketData(type);
        break;
      case 2010: type = 0x000a;
        resByte = genGetSettingPacketData(type);
        break;
      case 2012: type = 0x000c;
        resByte = genGetSettingPacketData(type);
        break;
      case 2020: type = 0x0014;
        resByte = genGetSettingPacketData(type);
        break;
      case 2017: type = 0x0011;
        resByte = genGetSettingPacketData(type);
        break;
      case 2025: type = 0x0019;
        resByte = genGetSettingPacketData(type);
        break;
      case 2026: type = 0x001a;
        resByte = genGetSettingPacketData(type);
        break;
      case 2027: type = 0x001b;
        resByte = genGetSettingPacketData(type);
        break;
      case 1016: type = 0x10;
        resByte = getScooterTypeCmd((byte) type); break;
      case 1005: type = 0x05;
        resByte = getScooterTypeCmd((byte) type); break;
      default: return null;
    }
    return resByte;
  }
  /**
   * Passes the payload to the thread's parseExchangeData, then logs any exception. The return
   * value is always null and is discarded by parseResponseData2.
   */
  private static byte[] parseChargerExchangeData(ScooterBleThread mThread, int pcmd, int type, byte[] data, ScooterEventListener listener) {
    try {
      mThread.parseExchangeData(data);
    } catch (Exception e) {
      BtLog.logError("parseChargerExchangeData:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Builds the challenge reply: tag, 0xB1 (-79), the length 7 + hashData.length, the hash, and the
   * checksum. A 32-byte SHA-256 digest gives a 39-byte frame. A null hashData throws at .length,
   * which is caught and logged, and null is returned.
   */
  protected static byte[] genChallengeDataCmd(byte[] hashData) {
    try {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);

      cd.writeByte(-112);
      cd.writeByte(-79);
      cd.writeInt(7 + hashData.length);

      cd.write(hashData);//Data

      cd.writeByte(0);

      byte[] cmd = os.toByteArray();
      cmd[cmd.length - 1] = calcChecksum(cmd, 0, cmd.length - 1);

      return cmd;
    } catch (Exception e) {
      BtLog.logError("genChallengeDataCmd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }
  /**
   * Needs six longs, which are written as six little-endian shorts under setting type 6. Only
   * indices 4 and 5 are normalised: exactly 360 becomes 0, while other values, even 361, pass
   * through unchanged. An array shorter than six throws, which is caught and logged, and null is
   * returned.
   */
  protected static byte[] genColorSettingCmd(long[] arg) {
    try {
      int[] colors = new int [6];
      colors[0] = (int) arg[0];
      colors[1] = (int) arg[1];
      colors[2] = (int) arg[2];
      colors[3] = (int) arg[3];
      colors[4] = (int) arg[4];
      colors[5] = (int) arg[5];

      int hue1 = (int) arg[4];
      int hue2 = (int ) arg[5];

      // The original arg values, including the 360s, are logged only when a wrap happened.
      if (hue1 == 360 || hue2 == 360) {
        if (hue1 == 360) {
          colors[4] = hue1 % 360;
        }
        if (hue2 == 360) {
          colors[5] = hue2 % 360;
        }
        BtLog.logDebug("genSetColorSettingCmnd:" + hue1 + "," + hue2 + "," + Arrays.toString(arg));
      }

      ByteArrayOutputStream os = new ByteArrayOutputStream(12);
      com.google.common.io.LittleEndianDataOutputStream cd = new com.google.common.io.LittleEndianDataOutputStream(os);
      // writeShort keeps the low 16 bits of each int, which gives 12 bytes of subData and a
      // 24-byte frame from makeSettingsCmd.
      for (int i=0; i<6; i++) {
        cd.writeShort(colors[i]);
      }

      return makeSettingsCmd(6, os.toByteArray());
    } catch (Exception e) {
      BtLog.logError("genSetColorSettingCmnd:" + e + "," + BtLog.stackTraceToString(e));
    }
    return null;
  }

  


  /**
   * Wraps a GsonBuilder set to serialise only fields marked with Expose. It registers adapters for
   * Joda DateTime and for byte[], with byte[] stored as a Base64 string. Each fromJson and toJson
   * call builds a new Gson from the builder, so the registered adapters apply to both.
   */
  protected static class GsonHelper {

    private com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();

    GsonHelper() {
      gsonBuilder.excludeFieldsWithoutExposeAnnotation();
      gsonBuilder.registerTypeAdapter(org.joda.time.DateTime.class, new DateTimeAdapter());
      gsonBuilder.create();
      gsonBuilder.registerTypeAdapter(byte[].class, new ByteArrayAdapter());
      gsonBuilder.create();
    }

    /**
     * A fresh Gson per call keeps the helper free of shared Gson state, at the cost of rebuilding
     * it every time.
     */
    protected <T> T fromJson(String json, Class<T> type) {
      return gsonBuilder.create().fromJson(json, type);
    }

    protected String toJson(Object object) {
      return gsonBuilder.create().toJson(object);
    }

    /**
     * With Base64.DEFAULT, Android's encoder breaks lines every 76 characters and ends with a
     * newline, so the JSON string contains those newline characters.
     */
    public String encodeBase64(byte[] data) {
      return Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
    }

    /**
     * A malformed string is logged through android.util.Log and gives null instead of throwing, so
     * callers must handle a null array.
     */
    public byte[] decodeBase64(String base64Str) {
      byte[] data = null;
      try {
        data = Base64.decode(base64Str, Base64.DEFAULT);
      } catch (Exception e) {
        Log.e("JsonUtils", "Failed to decode Base64 string to byte[]\n" + e.toString());
      }
      return data;
    }




    /**
     * Stores byte[] fields as Base64 JSON strings and restores them with decodeBase64. Reading
     * accepts only a JSON primitive; an array or object throws JsonParseException.
     */
    protected class ByteArrayAdapter implements com.google.gson.JsonSerializer<byte[]>, com.google.gson.JsonDeserializer<byte[]> {
      @Override
      public com.google.gson.JsonElement serialize(byte[] src, Type typeOfSrc, com.google.gson.JsonSerializationContext context) {
        return new com.google.gson.JsonPrimitive(encodeBase64(src));
      }

      @Override
      public byte[] deserialize(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        if (!(json instanceof com.google.gson.JsonPrimitive)) {
          throw new com.google.gson.JsonParseException("The byte[] should be a string value");
        }
        return decodeBase64(json.getAsString());
      }
    }


    /**
     * Serialises Joda DateTime values with the ISO date-time formatter in UTC and parses them back
     * with the same formatter.
     */
    protected class DateTimeAdapter implements com.google.gson.JsonSerializer<org.joda.time.DateTime>, com.google.gson.JsonDeserializer<org.joda.time.DateTime> {
      private final org.joda.time.format.DateTimeFormatter formatter;

      DateTimeAdapter() {
        // withZoneUTC makes printing convert every DateTime to UTC and makes parsing return UTC
        // values, whatever zone the device uses.
        formatter = org.joda.time.format.ISODateTimeFormat.dateTime().withZoneUTC();
      }

      @Override
      public com.google.gson.JsonElement serialize(org.joda.time.DateTime src, Type field, com.google.gson.JsonSerializationContext context) {
        StringBuffer buffer = new StringBuffer();
        formatter.printTo(buffer, src);
        int length = buffer.length();
        // Removes the final printed character, which for this UTC formatter is the zone
        // designator.
        buffer.deleteCharAt(length-1);
        return new com.google.gson.JsonPrimitive(buffer
                .append("")
                .toString()
        );
      }

      @Override
      public org.joda.time.DateTime deserialize(com.google.gson.JsonElement json, Type typeOfT, com.google.gson.JsonDeserializationContext context) {
        if (!(json instanceof com.google.gson.JsonPrimitive)) {
          throw new com.google.gson.JsonParseException("The date time should be a string value");
        }
        String dateTimeString = json.getAsString();
        if (!dateTimeString.contains(".")) {
          dateTimeString = dateTimeString.replace("", "");
        } else {
          if (!dateTimeString.contains("+")
                  && !dateTimeString.contains("")) {
            dateTimeString += "";
          }
        }
        org.joda.time.DateTime parsed = null;
        try {
          // A string the formatter cannot parse is swallowed, and the field is deserialised as
          // null.
          parsed = org.joda.time.DateTime.parse(dateTimeString, formatter);
        } catch (Exception e) {
          // DateTime parsing error
        }
        return parsed;
      }
    }
  }
}
