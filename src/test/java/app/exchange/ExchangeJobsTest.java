package app.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.lansaro.scooter.GlobalData.CloudMessageService;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainLogic;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {
    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    /** Logs in, registers a push token as MainActivity's token sync does, and opens the points shop. */
    private static MainActivity openExchange(String email, String password, String deviceToken) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestApp.startMain(LoginJobsTest.logIn(login, email, password));
        ConfigStore store = ConfigStore.getInstance(main);
        if (deviceToken != null) {
            ProfileVO profile = store.getProfile();
            MainLogic.getInstance(main).updateProfileField(profile, deviceToken);
            profile.setDevice_token(deviceToken);
            store.saveProfile(profile);
        }
        ((NavigationView) main.findViewById(R.id.navigation_start)).getMenu().performIdentifierAction(R.id.item_Exchange, 0);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int colourOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsShopShowsProductsCodeAndRedemption() throws Exception {
        MainActivity main = openExchange("rider@example.com", "ride2024!", "device-rider-1");
        ExchangeFragment page = (ExchangeFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainBody);

        // Points and the active products with their pictures, after the rules row.
        assertEquals("1200", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        View coffee = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(TestApp.idleUntil(() -> colourOf(coffee.findViewById(R.id.ivExchangeItem)) == Color.parseColor("#6D4C41")));

        // The exchange code from the server, as text and barcode.
        coffee.findViewById(R.id.ivExchange).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        String code = text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode);
        assertTrue(code, code.matches("EX0001\\d{8}"));
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivExchangeBarcode)).getDrawable()).getBitmap());

        // The countdown's end renews the code.
        Field task = ExchangeFragment.class.getDeclaredField("countdownTask");
        task.setAccessible(true);
        Field remaining = CountdownTask.class.getDeclaredField("remainingMillis");
        remaining.setAccessible(true);
        remaining.setLong(task.get(page), 0);
        assertTrue(TestApp.idleUntil(() -> !code.equals(text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode))));
        assertTrue(text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode).matches("EX0001\\d{8}"));

        // A redemption pushed by the server shows its result for confirmation.
        CloudMessageService messages = Robolectric.buildService(CloudMessageService.class).create().get();
        messages.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("callback", "https://127.0.0.1:" + System.getProperty("api.port") + "/api/v1/profile")
                .addData("title", "Coffee voucher").addData("path", "/storage/products/coffee.png")
                .addData("dealer", "Xinyi Service Centre").addData("points", "100").build());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        assertEquals("Xinyi Service Centre", text(dialog.getWindow().getDecorView(), R.id.tvStoreNamer));
        assertEquals("Coffee voucher", text(dialog.getWindow().getDecorView(), R.id.tvExchangeProduct));
        assertEquals("100", text(dialog.getWindow().getDecorView(), R.id.tvExchangePoits));
        assertEquals(Color.parseColor("#6D4C41"), colourOf(dialog.findViewById(R.id.ivExchangeProduct)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1200", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
    }

    @Test
    public void withoutARegisteredDeviceTheServerGivesNoCode() throws Exception {
        MainActivity main = openExchange("commuter@example.com", "scooter#2", null);
        assertEquals("350", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
        main.findViewById(R.id.ivBarcode).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        assertEquals("", text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode));
        assertEquals(null, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivExchangeBarcode)).getDrawable()).getBitmap());

        main.findViewById(R.id.tvClose).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
    }
}
