/*
 * Login screen that chooses between auto login and the login form on every start and runs network
 * logins on worker threads. onCreate inflates the layout, binds the button listeners, creates the
 * LoginController, which finds the form views itself and so must follow setContentView, and
 * requests location permission. onStart reads the saved login state through the controller and
 * either shows the welcome background and starts autoLoginTask, or shows the form. The login
 * button starts loginTask when the network is up, and onStop interrupts both threads and hides the
 * progress bar.
 */
package com.lansaro.scooter.Login.Controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.client.core.webapi.ApiEndpoints;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.R;
import com.lansaro.scooter.ViewUtil.LoadingView;

import java.util.HashSet;
import java.util.Set;

/**
 * Login screen. Logs in automatically when a saved session is still valid,
 * otherwise shows the login form.
 */

public class LoginActivity extends AppCompatActivity {
    private TextView loginButton;
    private TextView forgetButton;
    private ImageView backgroundImage;
    private RelativeLayout loginLayout;
    private LoadingView progressBar;

    private LoginController loginManager;

    /**
     * Requests the permissions that have not been granted yet.
     */
    private void requestPermissions() {

        // Only fine location is requested; the array form lets more permissions join the same
        // check and request.
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // Request missingPerms on runtime.
        Set<String> missingPerms = new HashSet<>();
        // Collecting into a set means the system dialog asks only for permissions that are still
        // missing.
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            int permissionCheck = ContextCompat.checkSelfPermission(this, perm);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                missingPerms.add(perm);
            }
        }

        // No dialog is shown when everything is already granted; the request code 1001 is the one
        // onRequestPermissionsResult checks for.
        if (!missingPerms.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    missingPerms.toArray(new String[missingPerms.size()]),
                    1001);
        }
    }

    /**
     * Initialize view, bind all the button listeners.
     */
    private void initViews() {
        loginButton = findViewById(R.id.tvLogin);
        forgetButton = findViewById(R.id.tvforget);
        backgroundImage = findViewById(R.id.ivLoginBackground);
        loginLayout = findViewById(R.id.rLayoutLogin);
        progressBar = findViewById(R.id.loginProgressBar);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatus status = AccountStatus.getInstance(LoginActivity.this);
                boolean isConnected = status.isNetworkConnected();
                // Offline, no thread is created and the user is asked to turn on the network
                // instead.
                if (isConnected) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Each click replaces the thread stored in the controller, so onStop and the
                    // error toasts reach only the most recent login thread.
                    loginManager.loginThread = new Thread(loginManager.loginTask);
                    loginManager.loginThread.start();
                } else {
                    AppStateRouter stateRouter = AppStateRouter.getInstance(LoginActivity.this);
                    stateRouter.showEnableNetworkDialog();
                }
            }
        });

        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgotten-password page opens in whatever app handles ACTION_VIEW for this
                // URL.
                String url = ApiEndpoints.forgetPasswordUrl;
                Intent urlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(urlIntent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.login);
        initViews(); // Initialize view

        // Must run after setContentView because the constructor looks up the progress bar and the
        // email and password fields; onStart and the click listeners rely on this field being set.
        loginManager = LoginController.create(this);

        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if(requestCode == 1001) {
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        {
            // hasSavedLogin reads the flag that LoginController.login sets after a successful
            // login. Three outcomes follow: a saved, logged-in profile with a token starts auto
            // login; a saved login without the logged-in flag or the token shows the form and
            // clears the flag; no saved login clears all stored data and shows the form.
            if(loginManager.hasSavedLogin()){
                boolean isLoggedIn = loginManager.isLoggedIn();
                ProfileVO profile = loginManager.getProfile();
                if(isLoggedIn && profile.getAccess_token() != null){
                    // Show Welcome page
                    backgroundImage.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);

                    // Auto login, opens the main activity on success
                    loginManager.autoLoginThread = new Thread(loginManager.autoLoginTask);
                    loginManager.autoLoginThread.start();
                } else {
                    // Show login page
                    backgroundImage.setVisibility(View.GONE);
                    loginLayout.setVisibility(View.VISIBLE);
                    // Clearing the logged-in flag means a later autoLoginTask run will not treat
                    // this stale profile as logged in.
                    loginManager.setKeepLogin(false);
                }
            } else {
                // With no saved login, every stored value is wiped before the form is shown.
                loginManager.clearLogin();
                // Show login page
                backgroundImage.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // interrupt only sets the thread's interrupt status; a running task stops early only where
        // the code it runs responds to that status.
        if(loginManager.autoLoginThread != null){
            loginManager.autoLoginThread.interrupt();
        }
        if(loginManager.loginThread != null){
            loginManager.loginThread.interrupt();
        }
        progressBar.setVisibility(View.GONE);
    }
}
