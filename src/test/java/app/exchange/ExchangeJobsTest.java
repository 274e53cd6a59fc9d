/*
 * Walks the points shop page. The first test registers a push token, opens ExchangeFragment, and
 * checks the points, the product list and its pictures. It then requests an exchange code, forces
 * the code's countdown to end so the code renews, and delivers a redemption push to
 * CloudMessageService to bring up the confirmation dialog. The second test uses an account without
 * a registered device, where a code request yields empty text and no barcode, and checks that a
 * second request cancels the first countdown. Both tests reach the running countdown through
 * reflection on the private countdownTask field.
 */
package app.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lansaro.scooter.TestApp.colourOf;
import static com.lansaro.scooter.TestApp.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lansaro.scooter.GlobalData.CloudMessageService;
import com.lansaro.scooter.GlobalData.PushJobsTest;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.lansaro.scooter.TestApp;

import java.lang.reflect.Field;
import java.util.TimerTask;
import java.util.UUID;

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

    @Test
    public void pointsShopShowsProductsCodeAndRedemption() throws Exception {
        // The phone's push token, which MainActivity registers on the server: the code is only given for it.
        String token = "push-" + UUID.randomUUID();
        PushJobsTest.givePushToken(token);
        MainActivity main = TestApp.logInToMain("rider@example.com", "ride2024!");
        PushJobsTest.waitForDeviceToken(main, token);
        ExchangeFragment page = (ExchangeFragment) TestApp.openPage(main, R.id.item_Exchange);

        // Points and the active products with their pictures, after the rules row.
        assertEquals("1200", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // There are four adapter items: the rules row at position 0 and the products after it, so
        // position 1 is the first product.
        assertEquals(4, list.getAdapter().getItemCount());
        View coffee = list.findViewHolderForAdapterPosition(1).itemView;
        // The test waits for the product image's colour to match the coffee picture's #6D4C41
        // before going on.
        assertTrue(TestApp.idleUntil(() -> colourOf(coffee.findViewById(R.id.ivExchangeItem)) == Color.parseColor("#6D4C41")));

        // The exchange code from the server, as text and barcode.
        coffee.findViewById(R.id.ivExchange).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        String code = text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode);
        // The code must be EX0001 followed by eight digits, and the code itself serves as the
        // assertion message if it doesn't match.
        assertTrue(code, code.matches("EX0001\\d{8}"));
        // The barcode view's drawable must hold a bitmap, which shows the code was rendered.
        assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivExchangeBarcode)).getDrawable()).getBitmap());

        // The countdown's end renews the code.
        Field task = ExchangeFragment.class.getDeclaredField("countdownTask");
        task.setAccessible(true);
        // remainingMillis is declared on CountdownTask, and the page's countdownTask field holds
        // an instance of it. Setting it to zero makes the countdown's next run find no time left.
        Field remaining = CountdownTask.class.getDeclaredField("remainingMillis");
        remaining.setAccessible(true);
        remaining.setLong(task.get(page), 0);
        // The renewed code must differ from the first one and still follow the same pattern.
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
        // The received redemption hides the code panel while the dialog shows.
        assertEquals(View.GONE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        assertEquals("Xinyi Service Centre", text(dialog.getWindow().getDecorView(), R.id.tvStoreNamer));
        assertEquals("Coffee voucher", text(dialog.getWindow().getDecorView(), R.id.tvExchangeProduct));
        assertEquals("100", text(dialog.getWindow().getDecorView(), R.id.tvExchangePoits));
        assertEquals(Color.parseColor("#6D4C41"), colourOf(dialog.findViewById(R.id.ivExchangeProduct)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the points text still reads 1200.
        assertEquals("1200", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
    }

    @Test
    public void withoutARegisteredDeviceTheServerGivesNoCode() throws Exception {
        MainActivity main = TestApp.logInToMain("commuter@example.com", "scooter#2");
        ExchangeFragment page = (ExchangeFragment) TestApp.openPage(main, R.id.item_Exchange);
        assertEquals("350", text(main.findViewById(R.id.mainBody), R.id.tvPoits));
        main.findViewById(R.id.ivBarcode).performClick();
        // A second tap's countdown replaces the first one, which no longer runs.
        Field task = ExchangeFragment.class.getDeclaredField("countdownTask");
        task.setAccessible(true);
        // The first tap's task is kept so it can be checked after the second tap.
        TimerTask first = (TimerTask) task.get(page);
        main.findViewById(R.id.ivBarcode).performClick();
        // TimerTask.cancel returns false when the task was already cancelled or can no longer run,
        // so false shows the first countdown had stopped by the time of the second tap.
        assertFalse(first.cancel());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
        // Without a registered device the server gives no code, so the text is empty and the
        // barcode drawable holds no bitmap.
        assertEquals("", text(main.findViewById(R.id.mainBody), R.id.tvExchangeCode));
        assertEquals(null, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivExchangeBarcode)).getDrawable()).getBitmap());

        // Tapping tvClose hides the code panel again.
        main.findViewById(R.id.tvClose).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.rLayoutExchangeCode).getVisibility());
    }
}
