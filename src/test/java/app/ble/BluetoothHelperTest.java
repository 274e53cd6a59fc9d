package app.ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {
    @Test
    public void bluetoothCountsAsOffUntilTheAdapterIsEnabled() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(BluetoothHelper.isBluetoothOff());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertFalse(BluetoothHelper.isBluetoothOff());
    }
}
