/*
 * Callbacks for pairing, connection, scooter command, data and settings results, notifications and
 * charger events, each returning a boolean. onScooterDataRes is overloaded by payload type.
 * ScooterPairer calls onPairRes(2) while bonding is still under way.
 */
package app.ble;

public interface ScooterEventListener {
    boolean onPairRes(int _result);
    boolean onConnect();
    boolean onDisConnect();
    boolean onScooterCommandRes(int _cmd, int _result);
    boolean onScooterDataRes(int _cmd, int _result, long[] _data);
    boolean onScooterDataRes(int _cmd, int _result, byte[][] _data);
    boolean onScooterDataRes(int _cmd, int _result, byte[] _data);
    boolean onScooterDataRes(int _cmd, int _result, String[] _data);
    boolean onSetSettingsRes(int _setting, int _result);
    boolean onGetSettingsRes(int _setting, int _result, long[] _data);
    boolean onNotification(int _cmd, byte[] _data);

    boolean onChargerNotify(int _cmd);
    boolean onChargerCommandRes(int _cmd, int _id, String[] _json);
}
