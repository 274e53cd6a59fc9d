/*
 * These tests pin down the scooter frame format: phone frames must carry their own length and a
 * zero-sum checksum, and only well-formed replies reach the listener. They check how each setting
 * code maps to the type byte of its frame and back, which values the frame builders refuse, and
 * how replies for keys, errors, battery and charging decode into callbacks and JSON. Replies are
 * built with frame(), fed through parse() and caught by a Recorder. The charger tests work on
 * ChargerInfo and ChargerHandlerThread directly, and the authentication test runs against a local
 * HTTP server that stands in for the back end.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.lansaro.scooter.GogoroDemo.ChargerChargingInfo;
import com.lansaro.scooter.GogoroDemo.Config;
import com.lansaro.scooter.GogoroDemo.ChargerStatus;
import com.lansaro.scooter.GogoroDemo.ScooterError;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frame rules of the scooter protocol that rest on no emptied literal. ScooterBleThread can't load (its
 * characteristic UUIDs are emptied), so replies go straight into ScooterProtocol.parseResponseData with no thread;
 * the replies whose parser asks the thread (battery, charger status) are tested one step below it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScooterProtocolTest {

    /** Records each callback as "name cmd result" and keeps the last data it carried. */
    static class Recorder implements ScooterEventListener {
        final List<String> calls = new ArrayList<>();
        Object data;

        /**
         * Every callback returns true, so the parser always sees the event as handled.
         */
        boolean rec(String call, Object d) { calls.add(call); data = d; return true; }
        public boolean onPairRes(int r) { return rec("pair " + r, null); }
        public boolean onConnect() { return rec("connect", null); }
        public boolean onDisConnect() { return rec("disconnect", null); }
        public boolean onScooterCommandRes(int c, int r) { return rec("command " + c + " " + r, null); }
        public boolean onScooterDataRes(int c, int r, long[] d) { return rec("data " + c + " " + r, d); }
        public boolean onScooterDataRes(int c, int r, byte[][] d) { return rec("data " + c + " " + r, d); }
        public boolean onScooterDataRes(int c, int r, byte[] d) { return rec("data " + c + " " + r, d); }
        public boolean onScooterDataRes(int c, int r, String[] d) { return rec("data " + c + " " + r, d); }
        public boolean onSetSettingsRes(int s, int r) { return rec("set " + s + " " + r, null); }
        public boolean onGetSettingsRes(int s, int r, long[] d) { return rec("get " + s + " " + r, d); }
        public boolean onNotification(int c, byte[] d) { return rec("notify " + c, d); }
        public boolean onChargerNotify(int c) { return rec("charger " + c, null); }
        public boolean onChargerCommandRes(int c, int id, String[] j) { return rec("charger " + c + " " + id, j); }
    }

    /** A scooter reply: tag, command, little-endian length of the whole frame, body, checksum. */
    static byte[] frame(int cmd, int... body) {
        // Six header bytes (tag, command and four length bytes) plus the body plus one checksum
        // byte. A three-byte body therefore gives a ten-byte frame.
        byte[] f = new byte[body.length + 7];
        f[0] = (byte) 0x90;
        f[1] = (byte) cmd;
        for (int i = 0; i < 4; i++) {
            // The length counts the whole frame and is written least significant byte first, so a
            // ten-byte frame carries 0A 00 00 00.
            f[2 + i] = (byte) (f.length >> (8 * i));
        }
        for (int i = 0; i < body.length; i++) {
            f[6 + i] = (byte) body[i];
        }
        int sum = 0;
        for (int i = 0; i < f.length - 1; i++) {
            sum += f[i];
        }
        // The checksum makes all bytes sum to 0 modulo 256. For frame(0xA7, 0x0A, 0, 0) the signed
        // bytes sum to -112 - 89 + 10 + 10 = -181, so the checksum byte is 181, stored as -75, and
        // the total is -256.
        f[f.length - 1] = (byte) -sum;
        return f;
    }

    static List<String> parse(Recorder rec, byte[] frame) {
        rec.calls.clear();
        // parse clears the recorder first, so the returned list holds only this frame's callbacks.
        ScooterProtocol.parseResponseData(null, frame, rec);
        return rec.calls;
    }

    @Test
    public void framesThePhoneBuildsCarryTheirLengthAndAZeroSumChecksum() {
        byte[][] frames = {
                ScooterProtocol.genRequestCmd(1000), ScooterProtocol.genRequestCmd(161),
                ScooterProtocol.genGetSettingCmd(2017), ScooterProtocol.genSetSettingCmd(2010, 1),
                ScooterProtocol.genTirePressureCmd(new long[]{30, 36}),
                ScooterProtocol.genColorSettingCmd(new long[]{1, 2, 3, 4, 200, 360}),
                ScooterProtocol.genBirthdayCmd(new long[]{1, 2, 3}), ScooterProtocol.getChargingInfoCmd(),
                ScooterProtocol.genChallengeDataCmd(new byte[32])};
        for (byte[] f : frames) {
            assertEquals((byte) 0x90, f[0]);
            // Only the two low length bytes are read, which is enough because every frame here is
            // far shorter than 65536 bytes.
            assertEquals(f.length, (f[2] & 0xFF) + ((f[3] & 0xFF) << 8));
            int sum = 0;
            for (byte b : f) {
                sum += b;
            }
            // Java adds bytes as signed values, so masking with 0xFF checks the sum modulo 256.
            assertEquals(Arrays.toString(f), 0, sum & 0xFF);
        }
    }

    @Test
    public void onlyWellFormedRepliesAreDelivered() {
        Recorder rec = new Recorder();
        byte[] ok = frame(0xA7, 0x0A, 0, 0);
        // Type byte 0x0A is reported as setting 2010, with both status bytes 0 meaning success.
        assertEquals(Arrays.asList("set 2010 0"), parse(rec, ok));

        byte[] badChecksum = ok.clone();
        badChecksum[ok.length - 1]++;
        byte[] badTag = ok.clone();
        badTag[0] = (byte) 0x91;
        assertTrue(parse(rec, badChecksum).isEmpty());
        assertTrue(parse(rec, badTag).isEmpty());
        // A truncated copy still says it is ten bytes long. Every broken frame is dropped
        // silently, with no failure callback at all.
        assertTrue(parse(rec, Arrays.copyOf(ok, 7)).isEmpty());
    }

    @Test
    public void setSettingAckReportsTheScooterStatus() {
        Recorder rec = new Recorder();
        assertEquals(Arrays.asList("set 2028 0"), parse(rec, frame(0xA7, 0x1C, 0, 0)));
        assertEquals(Arrays.asList("set 2028 1"), parse(rec, frame(0xA7, 0x1C, 1, 0)));
        // The two status bytes are read as one little-endian value, so 0 then 1 gives 256 and any
        // nonzero value reports 1.
        assertEquals(Arrays.asList("set 2028 1"), parse(rec, frame(0xA7, 0x1C, 0, 1)));
        // An ack without its two status bytes is no success.
        assertEquals(Arrays.asList("set 2028 1"), parse(rec, frame(0xA7, 0x1C, 0)));
    }

    @Test
    public void eachSettingIsAnsweredUnderTheCodeItWasAskedWith() {
        Recorder rec = new Recorder();
        int[] readable = {2002, 2010, 2012, 2020, 2017, 2025, 2026, 2027, 2028, 2007, 2006, 2021, 2009, 2008, 2130};
        for (int code : readable) {
            // Byte 6, the first body byte, holds the setting's type. A reply that echoes it must
            // come back under the code it was asked with.
            int type = ScooterProtocol.genGetSettingCmd(code)[6] & 0xFF;
            // Only the type byte is set in the 17-byte reply body, and each code is reported with
            // result 1.
            int[] reply = new int[17];
            reply[0] = type;
            assertEquals(Arrays.asList("get " + code + " 1"), parse(rec, frame(0xA4, reply)));
        }
        int[] writable = {2002, 2010, 2009, 2012, 2017, 2020, 2025, 2026, 2028, 2007, 2008};
        for (int code : writable) {
            int type = ScooterProtocol.genSetSettingCmd(code, 0)[6] & 0xFF;
            assertEquals(Arrays.asList("set " + code + " 0"), parse(rec, frame(0xA7, type, 0, 0)));
        }
        // Array settings are built through their own builders. Their acks must still map back to
        // the codes that DemoService uses for them.
        byte[][] arrays = {ScooterProtocol.genColorSettingCmd(new long[6]),
                ScooterProtocol.genTirePressureCmd(new long[]{30, 36}),
                ScooterProtocol.genLedColorCmd(new long[5]), ScooterProtocol.genBirthdayCmd(new long[3])};
        int[] arrayCodes = {2006, 2021, 2027, 2130};
        for (int i = 0; i < arrays.length; i++) {
            assertEquals(Arrays.asList("set " + arrayCodes[i] + " 0"), parse(rec, frame(0xA7, arrays[i][6] & 0xFF, 0, 0)));
        }
        // An unknown code builds no frame, so there is nothing to send.
        assertNull(ScooterProtocol.genGetSettingCmd(9999));

        // The tyre threshold comes back in tenths, front then rear.
        parse(rec, frame(0xA4, 0x15, 2, 0, 0, 0, 300 & 0xFF, 300 >> 8, 360 & 0xFF, 360 >> 8));
        assertArrayEquals(new long[]{2000, 30, 36}, (long[]) rec.data);
    }

    @Test
    public void settingValuesOutsideTheirRangeAreRefused() {
        // Setting 2008 accepts 0 to 4 inclusive, and values just outside, -1 and 5, get no frame.
        for (long ok : new long[]{0, 4}) {
            assertNotNull(ScooterProtocol.genSetSettingCmd(2008, ok));
        }
        for (long bad : new long[]{-1, 5}) {
            assertNull(ScooterProtocol.genSetSettingCmd(2008, bad));
        }
        assertNull(ScooterProtocol.genSetSettingCmd(9999, 0));

        // The front must be 27 to 33 and the rear 33 to 40, so each pair here breaks exactly one
        // bound by one unit.
        for (long[] bad : new long[][]{{26, 36}, {34, 36}, {30, 32}, {30, 41}}) {
            assertNull(ScooterProtocol.genTirePressureCmd(bad));
        }
        byte[] tyre = ScooterProtocol.genTirePressureCmd(new long[]{27, 40});
        // Values are sent in tenths, two little-endian bytes each from byte 11, front first: 270
        // is 0x010E, giving 0E 01.
        assertArrayEquals(new byte[]{(byte) 270, 270 >> 8, (byte) 400, 400 >> 8}, Arrays.copyOfRange(tyre, 11, 15));
        tyre = ScooterProtocol.genTirePressureCmd(new long[]{33, 33});
        assertArrayEquals(new byte[]{(byte) 330, 330 >> 8, (byte) 330, 330 >> 8}, Arrays.copyOfRange(tyre, 11, 15));

        // The low-speed alert is off (0) or on at 30; a hue of 360 is sent as 0.
        assertEquals(0, ScooterProtocol.genSetSettingCmd(2010, 0)[11]);
        // Asking for 25 still sends 30.
        assertEquals(30, ScooterProtocol.genSetSettingCmd(2010, 25)[11]);
        byte[] colour = ScooterProtocol.genColorSettingCmd(new long[]{1, 2, 3, 4, 360, 359});
        // The fifth and sixth values sit at bytes 19 to 22, two bytes each. The hue 360 becomes 0,
        // and 359 (0x0167) goes out as 67 01.
        assertArrayEquals(new byte[]{0, 0, (byte) 359, 359 >> 8}, Arrays.copyOfRange(colour, 19, 23));
    }

    @Test
    public void keyPairReplySplitsIntoDeviceAndScooterKeys() {
        Recorder rec = new Recorder();
        // Bytes 0 to 63 make each half recognisable by its first and last values.
        int[] keys = new int[64];
        for (int i = 0; i < 64; i++) {
            keys[i] = i;
        }
        assertEquals(Arrays.asList("data 181 1"), parse(rec, frame(0xB5, keys)));
        byte[][] pair = (byte[][]) rec.data;
        assertEquals(0, pair[0][0]);
        assertEquals(31, pair[0][31]);
        assertEquals(32, pair[1][0]);
        assertEquals(63, pair[1][31]);

        // A reply one byte short produces no callback, so no key change can start from it.
        assertTrue(parse(rec, frame(0xB5, Arrays.copyOf(keys, 63))).isEmpty());
    }

    @Test
    public void errorListReachesTheMainScreenAsScooterErrors() {
        Recorder rec = new Recorder();
        int ts = 1700000000;
        // The first body byte is the entry count. Each entry is six bytes: type, code and a
        // four-byte little-endian time in seconds. The second entry has type 3, code 4 and time 0.
        parse(rec, frame(0xA5, 2, 0x91, 0xFE, ts, ts >> 8, ts >> 16, ts >> 24, 3, 4, 0, 0, 0, 0));
        String[] errors = (String[]) rec.data;
        assertEquals(2, errors.length);

        ScooterError first = ScooterError.fromJson(errors[0]);
        assertEquals(0x91, first.Type);
        assertEquals(0xFE, first.Code);
        // The seconds become UTC milliseconds. 1000L keeps the product in long, because 1700000000
        // * 1000 overflows an int.
        assertEquals(new DateTime(ts * 1000L, DateTimeZone.UTC).toString(), first.getTimeString());
        assertEquals(4, ScooterError.fromJson(errors[1]).Code);
    }

    @Test
    public void batteryReplyGivesOnePackEachWithItsBand() throws Exception {
        UUID pack = UUID.fromString("00112233-4455-6677-8899-aabbccddeeff");
        // Each pack takes 17 bytes after the count byte: 16 UUID bytes, then a capacity byte. The
        // capacities therefore sit at 1 + 16 = 17 and 1 + 17 + 16 = 34.
        byte[] data = new byte[1 + 2 * 17];
        data[0] = 2;
        for (int p = 0; p < 2; p++) {
            System.arraycopy(new byte[]{0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99,
                    (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff}, 0, data, 1 + 17 * p, 16);
        }
        data[17] = 25;
        data[34] = 80;
        // parseBatteryCapacity never uses the thread, but its caller does, so it is reached directly.
        Method parser = ScooterProtocol.class.getDeclaredMethod("parseBatteryCapacity", ScooterBleThread.class,
                int.class, byte[].class, ScooterEventListener.class, int.class);
        parser.setAccessible(true);
        Recorder rec = new Recorder();
        // Under 1000, capacity 25 falls into band 2 and is echoed as LowCapacity. Capacity 80
        // falls into band 5 and shows LowCapacity 0.
        parser.invoke(null, null, 0, data, rec, 1000);
        String[] packs = (String[]) rec.data;
        JSONObject low = new JSONObject(packs[0]);
        assertEquals(pack.toString(), low.getString("UUID"));
        assertEquals(2, low.getInt("ScooterBatteryLevel"));
        assertEquals(25, low.getInt("LowCapacity"));
        JSONObject high = new JSONObject(packs[1]);
        assertEquals(5, high.getInt("ScooterBatteryLevel"));
        assertEquals(0, high.getInt("LowCapacity"));

        parser.invoke(null, null, 0, data, rec, 1100);
        // Under 1100 the reply carries the raw capacity of each pack instead.
        assertEquals(80, new JSONObject(((String[]) rec.data)[1]).getInt("Capacity"));

        // The band edges are 8 or less gives 0, 9 to 20 gives 1, 21 to 30 gives 2, 31 to 50 gives
        // 3, 51 to 75 gives 4, and anything above gives 5, even past 100.
        int[][] bandEdges = {{8, 0}, {9, 1}, {20, 1}, {21, 2}, {30, 2}, {31, 3}, {50, 3}, {51, 4}, {75, 4}, {76, 5},
                {100, 5}, {101, 5}};
        for (int[] edge : bandEdges) {
            assertEquals("capacity " + edge[0], edge[1], BatteryInfo.getCapacityLevel(edge[0]));
        }
    }

    @Test
    public void chargingInfoReplyReachesChargerChargingInfo() {
        Recorder rec = new Recorder();
        int ts = 1600000000;
        // The reply is reported as charger command 3003 and not as scooter data. The capacity byte
        // 12 falls into band 1, while 20 comes back as LowCapacity.
        parse(rec, frame(0xA6, 0x0E, 20, 12, 1, 9, 9, 2, 0x31, 7, ts, ts >> 8, ts >> 16, ts >> 24));
        assertEquals(Arrays.asList("charger 3003 1"), rec.calls);
        ChargerChargingInfo info = ChargerChargingInfo.fromJson(((String[]) rec.data)[0]);
        assertEquals(1, info.ScooterBatteryLevel);
        assertEquals(20, info.LowCapacity);
        assertEquals(1, info.ChargingStatus);
        assertEquals(2, info.ErrorCount);
        assertEquals(0x31, info.LastErrType);
        assertEquals(7, info.LastErrCode);
        assertEquals(ts * 1000L, info.ErrTime.getMillis());

        // Capacity 45 falls into band 3, and this time LowCapacity is 0.
        parse(rec, frame(0xA6, 0x0E, 20, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        info = ChargerChargingInfo.fromJson(((String[]) rec.data)[0]);
        assertEquals(3, info.ScooterBatteryLevel);
        assertEquals(0, info.LowCapacity);
    }

    @Test
    public void chargerIsReadyOnlyWhenPluggedInWithTheTrunkClosed() {
        int[][] readyCases = {{1, 1, 0}, {4, 1, 0}};
        // Ready needs a first byte of 1 or 4, a second byte of 1 and a third byte of 0. Each
        // not-ready case changes exactly one of these.
        int[][] notReady = {{2, 1, 0}, {1, 0, 0}, {1, 1, 1}};
        for (int[] c : readyCases) {
            ChargerInfo info = new ChargerInfo();
            assertTrue(info.parseChargerCmd(new byte[]{(byte) c[0], (byte) c[1], (byte) c[2]}));
            assertTrue(Arrays.toString(c), info.isChargeReady());
        }
        for (int[] c : notReady) {
            ChargerInfo info = new ChargerInfo();
            info.parseChargerCmd(new byte[]{(byte) c[0], (byte) c[1], (byte) c[2]});
            assertFalse(Arrays.toString(c), info.isChargeReady());
        }
        ChargerInfo shortReply = new ChargerInfo();
        // A two-byte reply is refused and leaves the charger not ready.
        assertFalse(shortReply.parseChargerCmd(new byte[]{1, 1}));
        assertFalse(shortReply.isChargeReady());

        ChargerInfo info = new ChargerInfo();
        info.parseChargerCmd(new byte[]{1, 1, 2});
        ChargerStatus status = ChargerStatus.fromJson(info.getChargerStatusJson());
        // The leading comma belongs to the format that dumpString produces.
        assertEquals(",chargerDetect=PluggedIn,chargerTrunkState=Locked", status.dumpString());
    }

    @Test
    public void chargerExchangeDataIsReassembledInSequence() {
        ChargerHandlerThread charger = new ChargerHandlerThread("charger", null);
        try {
            ChargerHandlerThread.ObcDataParser parser = charger.keyExchange;
            // Byte 2 is the packet count, byte 3 the sequence number, and the payload starts at
            // byte 6. This first of three packets carries 1 and 2.
            assertTrue(parser.parseData(new byte[]{0, 0, 3, 0, 0, 0, 1, 2}));
            assertEquals(0, parser.complete);
            // Sequence 2 arriving before 1 is refused and does not disturb what has been
            // collected.
            assertFalse(parser.parseData(new byte[]{0, 0, 3, 2, 0, 0, 9}));
            assertTrue(parser.parseData(new byte[]{0, 0, 3, 1, 0, 0, 3}));
            assertTrue(parser.parseData(new byte[]{0, 0, 3, 2, 0, 0, 4, 5}));
            assertEquals(1, parser.complete);
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, parser.assembledData);
            // Sequence 0 with no payload is refused even after the data is complete.
            assertFalse(parser.parseData(new byte[]{0, 0, 3, 0, 0, 0}));
            // Sequence 0 starts over.
            assertTrue(parser.parseData(new byte[]{0, 0, 1, 0, 0, 0, 7}));
            assertArrayEquals(new byte[]{7}, parser.assembledData);

            byte[] randoms = new byte[96];
            for (int i = 0; i < 96; i++) {
                randoms[i] = (byte) i;
            }
            // The 96 bytes split into three 32-byte parts, A, B and cipher, so cipher[31] is byte
            // 95. One byte short is refused.
            assertTrue(charger.parseRandomNumbers(randoms));
            assertEquals(0, charger.randomNumA[0]);
            assertEquals(32, charger.randomNumB[0]);
            assertEquals(95, charger.cipher[31]);
            assertFalse(charger.parseRandomNumbers(new byte[95]));
        } finally {
            charger.quit();
        }
    }

    @Test
    public void chargerAuthKeepsTheServersCodeAndTakesTheKeyOnlyOnSuccess() throws Exception {
        // reply[0] is the HTTP status and reply[1] the body. Arrays let the handler lambda see
        // changes made after it was created.
        String[] reply = {"", ""};
        List<String> asked = new ArrayList<>();
        // Port 0 picks a free port, which is read back when the server address is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // resetInst gives a fresh Config pointed at the local server. It is reset again in
        // finally, so later tests see no leftover address.
        Config.resetInst().mOemSever = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ChargerHandlerThread charger = new ChargerHandlerThread("charger", null);
        try {
            charger.mac = "F0:45:DA:10:00:01";
            charger.pin = "token";
            charger.uuidText = UUID.randomUUID().toString();
            // A one-packet exchange gives the auth request complete exchange data to send.
            charger.keyExchange.parseData(new byte[]{0, 0, 1, 0, 0, 0, 1});
            UUID device = UUID.randomUUID();

            reply[0] = "200";
            // keyCipher is Base64 in the reply and must decode to {4, 5, 6}.
            reply[1] = "{\"Code\":0,\"keyData\":\"AQID\",\"keyCipher\":\"BAUG\",\"deviceUuid\":\"" + device + "\"}";
            authenticate(charger);
            assertEquals(0, charger.resultCode);
            assertArrayEquals(new byte[]{4, 5, 6}, charger.keyCipher);
            assertEquals(device, charger.chargerUuid);
            // The request path is the command joined to the server base, and the pin goes out
            // unchanged as the Authorization header.
            assertEquals("/WebService/Web/ChargerAuth token", asked.get(0));

            charger.keyCipher = null;
            // Status 200 with code 11 keeps 11 as the result and parses no payload, so keyCipher
            // stays null.
            reply[1] = "{\"Code\":11}";
            authenticate(charger);
            assertEquals(11, charger.resultCode);
            assertNull(charger.keyCipher);

            // A non-200 status makes post return null, so the result keeps its starting value of
            // -1.
            reply[0] = "500";
            authenticate(charger);
            assertEquals(-1, charger.resultCode);
        } finally {
            // The thread and the server are stopped even when an assertion fails, so neither
            // outlives the test.
            charger.quit();
            server.stop(0);
            Config.resetInst();
        }
    }

    /** Asks for the charger's authentication and waits until its thread has handled it. */
    private static void authenticate(ChargerHandlerThread charger) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        charger.requestAuth();
        // A Looper runs posted messages in order, so the count-down runs after whatever
        // requestAuth queued earlier on the same looper.
        new Handler(charger.getLooper()).post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
