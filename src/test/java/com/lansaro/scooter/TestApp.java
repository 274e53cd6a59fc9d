package com.lansaro.scooter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.KeyStoreHelper;
import com.lansaro.scooter.GogoroDemo.DemoService;
import com.lansaro.scooter.Login.Controller.LoginActivity;
import com.lansaro.scooter.Login.Controller.LoginController;
import com.lansaro.scooter.Login.Controller.LoginJobsTest;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.Main.Controller.MainFragmentFactory;
import com.lansaro.scooter.Main.Controller.MainLogic;

import app.setting.ui.LogoutManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import standin.AndroidKeyStoreProvider;
import standin.ApiServer;

/**
 * Test and launch setup: the keystore stand-in, Firebase's start, the stand-in server (one per class loader, which
 * ApiConfig is pointed at), and a fresh start for the app's singletons, as in a new process.
 */
public final class TestApp {
    /**
     * Started only on the first call in a class loader and then kept, so every test there shares
     * one server, and api.host and api.port are set once.
     */
    private static ApiServer server;
    private static ServiceController<DemoService> demoService;

    public static ApiServer start() throws Exception {
        // Must come before KeyStore.getInstance("AndroidKeyStore") below, which finds no such
        // provider otherwise; install() adds the provider only once.
        AndroidKeyStoreProvider.install();
        // What the manifest's FirebaseInitProvider does when Android starts the app (each test has a new one).
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        if (server == null) {
            // The port the server actually took is read back from it for api.port, not assumed
            // from the 0 passed here.
            server = ApiServer.start("../stubs/standin/server-data.json", 0);
            System.setProperty("api.host", "127.0.0.1");
            System.setProperty("api.port", String.valueOf(server.getPort()));
        }
        // Keys sit in one static map for the whole JVM, so every alias is deleted to give each
        // test an empty keystore. Collections.list copies the aliases first, so deleting does not
        // disturb the loop.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        for (String alias : Collections.list(keyStore.aliases())) {
            keyStore.deleteEntry(alias);
        }
        // Singletons are cleared before DemoService is created, so the service cannot pick up one
        // left by an earlier test.
        newProcess();
        // Robolectric runs no service by itself: the DemoService is created here and its binder
        // handed to whoever binds it, as Android would.
        demoService = Robolectric.buildService(DemoService.class).create();
        // onBind is called once here, and every later bind to DemoService gets this same binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DemoService.class), demoService.get().onBind(null));
        return server;
    }

    /** Clears the app's singletons as a new process would, keeping the stored data and keys. */
    public static void newProcess() throws Exception {
        // Only static fields typed as the class itself are nulled. Other statics keep their
        // values, which is why fragmentCache is cleared on its own below.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, KeyStoreHelper.class, AccountStatus.class,
                AppStateRouter.class, LoginController.class, MainController.class, MainLogic.class, LogoutManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The map is cleared in place rather than replaced, which also works if the field is
        // final.
        Field cache = MainFragmentFactory.class.getDeclaredField("fragmentCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A PKCS12 key store (password "standin", alias "test") holding a new self-signed RSA certificate for
     * 127.0.0.1, made by the JDK's keytool; startDate as keytool takes it ("2000/01/01", "-1d").
     */
    public static KeyStore selfSigned(String startDate, int days) throws Exception {
        File file = File.createTempFile("selfsigned", ".p12");
        // Only a free file name is wanted. keytool will not add a key pair to an existing empty
        // file, so the file is removed.
        file.delete();
        // waitFor makes the load below wait until keytool has written the file; keytool's output
        // goes to the test console.
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "test",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-startdate", startDate, "-validity", String.valueOf(days)).inheritIO().start().waitFor();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, "standin".toCharArray());
        }
        return keyStore;
    }

    /** Opens MainActivity with the intent that started it and hands it the DemoService it starts. */
    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // getNextStartedService takes the start off the queue, so only the first recorded start is
        // delivered here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            // Flags 0 and start id 1, as for a first start.
            demoService.withIntent(started).startCommand(0, 1);
        }
        // Runs work the activity or service posted while starting, before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    public static DemoService demoService() {
        return demoService.get();
    }

    /** Runs posted UI work until the condition holds (background work such as image loads posts it), at most 20 s. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Sleeps 50 ms between rounds so background threads can post. The condition is checked
        // after each idle, and false means the 20 s ran out.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Logs in through the form and opens the main screen the login starts. */
    public static MainActivity logInToMain(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return startMain(LoginJobsTest.logIn(login, email, password));
    }

    /** Opens a page from the drawer, as the user does, and returns the page shown. */
    public static Fragment openPage(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_start)).getMenu().performIdentifierAction(item, 0);
        // Runs the pending fragment change from the menu action, so page() returns the new page.
        ShadowLooper.idleMainLooper();
        return page(main);
    }

    public static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainBody);
    }

    /** The row at this position, after a layout pass (clicks call notifyDataSetChanged). */
    public static View row(RecyclerView list, int position) {
        // RecyclerView makes rows only during layout. A row that does not fit in 1080 x 4000 px
        // has no holder, and .itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The colour of a loaded picture (the stand-in server's pictures are plain colours), 0 before it loads. */
    public static int colourOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Reads pixel (1,1), so the bitmap must be at least 2x2. A drawable that is not a
        // BitmapDrawable also gives 0.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }
}
