/*
 * Runs login and auto login against the server and keeps the local ConfigStore in step with it.
 * loginTask reads the form and calls login, opening MainActivity when a token comes back and
 * otherwise posting a toast to the UI thread. autoLoginTask decides from the saved login flag, the
 * network, certificate expiry and token expiry whether to refresh the profile, open MainActivity
 * directly, or show the form. login and refreshProfile both fetch member details, reset each
 * scooter's local flags and config to defaults, fill in the birthday setting and avatar, fetch the
 * error list and save the scooters and profile. LoginActivity creates and interrupts the
 * loginThread and autoLoginThread fields held here.
 */
package com.lansaro.scooter.Login.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.client.core.webapi.ApiConfig;
import app.client.core.webapi.ApiEndpoints;
import app.client.core.webapi.CertificateHelper;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.Diagnosis.Model.ErrorVO;
import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.AppStateRouter;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.GlobalData.DataHelper;
import com.lansaro.scooter.Login.Model.LoginVO;
import com.lansaro.scooter.Login.Model.MemberDetailVO;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainWebRequest;
import com.lansaro.scooter.R;
import com.lansaro.scooter.ViewUtil.LoadingView;

import java.util.Date;
import java.util.List;

public class LoginController {
    private Activity activity;
    private LoadingView progressBar;
    private LoginWebRequest api;
    private EditText emailField;
    private EditText passwordField;
    private ConfigStore dataStore;
    private MainWebRequest imageLoader;
    /**
     * create overwrites this each time, so it always refers to the controller of the most recently
     * created login screen.
     */
    public static LoginController instance;

    public Thread loginThread;

    /**
     * context is cast to Activity and must already have its content view set, otherwise the three
     * findViewById calls return null.
     */
    public LoginController(Context context) {
        this.activity = (Activity) context;
        progressBar = activity.findViewById(R.id.loginProgressBar);
        emailField = activity.findViewById(R.id.etxEmail);
        passwordField = activity.findViewById(R.id.etxPassword);
        dataStore = ConfigStore.getInstance(context);
        api = new LoginWebRequest(context, "PGO_CA.cer");
        imageLoader = new MainWebRequest(context, "PGO_CA.cer");
    }

    public static LoginController create(Context context) {
        instance = new LoginController(context);
        return instance;
    }

    /**
     * Reached through runOnUiThread from loginTask, so loginThread has already been assigned by
     * the login button; the toast and progress bar are touched on the UI thread.
     */
    public void showWrongPassword() {
        Toast.makeText(activity, R.string.wrong_password_username, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        loginThread.interrupt();
    }

    public void showNoBindScooter() {
        Toast.makeText(activity, R.string.no_bind_scooter, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        loginThread.interrupt();
    }

    /**
     * Runs on loginThread. login returns null when the account has no scooter, a profile with a
     * token on success, and an empty profile when the server status is not "200", so any non-200
     * reply shows the wrong-password message.
     */
    public Runnable loginTask = new Runnable() {
        public void run() {
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            ProfileVO p = new ProfileVO(email);

            // Call server api
            ProfileVO serverProfile = login(p, password);
            // No scooter is bound to the account, remain in login page
            if (serverProfile == null) {

                // Toasts and view changes must run on the UI thread, so the message is posted
                // there rather than shown from this worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoBindScooter();
                    }
                });
            } else if (serverProfile.getAccess_token() != null) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            } else {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWrongPassword();
                    }
                });
            }
        }
    };

    public Thread autoLoginThread;

    // Shows the login form in place of the start background
    private final Runnable showLoginForm = new Runnable() {
        @Override
        public void run() {
            // Both views are looked up again through the activity rather than kept in fields, so
            // this works with whichever views the current layout holds.
            activity.findViewById(R.id.ivLoginBackground).setVisibility(View.GONE);
            activity.findViewById(R.id.rLayoutLogin).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs on autoLoginThread. When logged in and online it checks the certificate, then the token
     * expiry, then refreshes the profile; when logged in, offline and holding a token it opens
     * MainActivity on stored data. When the logged-in flag is false nothing happens here, and the
     * screen stays as onStart left it.
     */
    public Runnable autoLoginTask = new Runnable() {
        public void run() {
            ProfileVO profile = dataStore.getProfile();
            boolean isLoggedIn = dataStore.isLoggedIn();
            // Check the network state
            boolean isConnected = AccountStatus.getInstance(activity).isNetworkConnected();
            if (isLoggedIn && isConnected) {
                if (CertificateHelper.isCertificateExpired(activity, "PGO_CA.cer")) {
                    // Preparing a Looper lets this worker thread run the dialog's message
                    // handling; loop then blocks this thread until the looper quits, so the
                    // certificate branch never goes on to the token check.
                    Looper.prepare();
                    AppStateRouter stateRouter = AppStateRouter.getInstance(activity);
                    stateRouter.showSecurityUpdateDialog();
                    Looper.loop();
                } else {
                    // Check the saved expiry date of the token
                    Date expireDate = DataHelper.parseDateTime(profile.getExpires_at());
                    Date now = new Date();
                    // The token counts as valid only while now is strictly before the stored
                    // expiry time.
                    boolean isTokenValid = now.before(expireDate);
                    if (isTokenValid) {
                        // Refresh profile from server
                        ProfileVO serverProfile = refreshProfile(profile);
                        if (serverProfile != null && serverProfile.getAccess_token() != null) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            // A session the server no longer takes, or no scooter, shows the login form
                            activity.runOnUiThread(showLoginForm);
                        }
                    } else {
                        // An expired session shows the login form again
                        activity.runOnUiThread(showLoginForm);
                    }
                }
            } else if(isLoggedIn && !isConnected &&
                    profile.getAccess_token() != null) {
                // Use local info
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    };

    public ProfileVO login(ProfileVO profile, String password) {
        ProfileVO result = new ProfileVO();
        // A status other than "200" skips everything below and returns the empty profile made
        // above, with a null token and nothing saved.
        LoginVO serverProfile = api.login(profile, password);

        if ("200".equals(serverProfile.getStatusCode())) {
            result.setEmail(profile.getEmail());
            result.setToken_type(serverProfile.getToken_type());
            result.setAccess_token(serverProfile.getAccess_token());
            result.setExpires_at(serverProfile.getExpires_at());

            // Member details are requested with the new token just copied into result.
            MemberDetailVO member = api.getMemberDetail(result);
            List<ScooterVO> scooter = member.getScooter();
            result.setDisplay_name(member.getMember().getDisplay_name());
            result.setPoints(member.getMember().getPoints());
            result.setInvitation_code(member.getMember().getInvitation_code());
            result.setBirthday(member.getMember().getBirthday());
            String url = member.getMember().getAvatar();
            if (url != null) {
                result.setAvatar(url);
                // The avatar path is joined to ApiConfig.hostUrl in fetchAvatarPhoto, and the data
                // it returns is stored on the profile as its photo.
                String photoBase64 = fetchAvatarPhoto(imageLoader, url);
                result.setPhoto(photoBase64);
            }

            // A null or empty scooter list returns null before anything is saved, which loginTask
            // reports as no scooter bound.
            if (scooter == null) {
                return null;
            } else if (scooter.size() == 0) {
                return null;
            }

            String bday = member.getMember().getBirthday();
            for (int i = 0; i < scooter.size(); i++) {
                // Every scooter starts from the same local defaults: not default, notify and BLE
                // pairing at -1, empty key device, unavailable, and both server addresses set.
                scooter.get(i).setDefault(false);
                scooter.get(i).setIsEnableNotify(-1);
                scooter.get(i).setIsBlePair(-1);
                scooter.get(i).setKeyDevice("");
                scooter.get(i).setAvailable(false);
                scooter.get(i).setOem_server(ApiEndpoints.rootUrl);
                scooter.get(i).setGogoro_server("https://mobile-api.example/");
                // Each scooter gets its own new ConfigVO and array, so changing one scooter's
                // config later does not touch the others.
                ConfigVO configVO = new ConfigVO(1, 1,
                        30, 0, 0, 1, 6,
                        50, 0, new long[]{0, 20, 0, 8, 0}, 0, 0, 0);
                // Without a birthday on record the setting stays unset
                if (bday != null) {
                    // The birthday is split on '-' and parts 1 and 2 become the first two values,
                    // e.g. a birthday whose month part is 07 and day part is 15 gives {7, 15, 1};
                    // fewer than three parts or a non-numeric part throws, and nothing here
                    // catches it.
                    configVO.setBirthdaySetting(new long[]{Long.parseLong(bday.split("-")[1]),
                            Long.parseLong(bday.split("-")[2]), 1});
                }
                scooter.get(i).setConfigVO(configVO);

            }
            // If the user owns multiple scooters, use the first one by default
            fetchErrors(result);

            scooter.get(0).setDefault(true);

            // The scooters, profile, logged-in flag and the flag hasSavedLogin reads on the next
            // start are all written only after every earlier server call has returned.
            dataStore.saveScooters(scooter);
            dataStore.saveProfile(result);
            dataStore.setLoggedIn(true);
            dataStore.setResetSharePre2(true);

        }

        return result;
    }

    public List<ErrorVO> fetchErrors(ProfileVO profile) {
        // The list from the server is stored exactly as returned, including when it is null or
        // empty.
        List<ErrorVO> errors = api.getErrorList(profile);
        dataStore.saveErrorCodes(errors);
        return errors;
    }

    public ProfileVO updateProfile(ProfileVO profile) {
        // Only the invitation code is copied from the member details before the profile is saved.
        MemberDetailVO memberDetail = api.getMemberDetail(profile);
        profile.setInvitation_code(memberDetail.getMember().getInvitation_code());
        dataStore.saveProfile(profile);
        return profile;
    }

    public String fetchAvatarPhoto(MainWebRequest requester, String url) {
        // url is a path relative to the configured host, so it is appended to ApiConfig.hostUrl
        // rather than used on its own.
        String imagePath = ApiConfig.hostUrl + url;
        return requester.fetchBitmapData(imagePath);
    }

    public ProfileVO getProfile() {
        return dataStore.getProfile();
    }

    public boolean isLoggedIn() {
        return dataStore.isLoggedIn();
    }

    public boolean hasSavedLogin() {
        // True once login has finished successfully and called setResetSharePre2(true), until
        // clearAll resets the store.
        return dataStore.isSharePreReset();
    }

    public void clearLogin() {
        dataStore.clearAll();
    }

    public void setKeepLogin(boolean value) {
        dataStore.setLoggedIn(value);
    }

    /**
     * Returns null before saving anything when the server lists no scooters. Otherwise each server
     * scooter is reset to the defaults used in login, and then every non-null field of the stored
     * scooter with the same licence plate replaces the default, keeping local pairing, key device,
     * config and other saved state. The profile then takes the server's name, points and
     * invitation code, a default scooter is ensured, pairing is checked, and the profile and
     * scooters are saved.
     */
    public ProfileVO refreshProfile(ProfileVO profile) {
        MemberDetailVO memberDetail = api.getMemberDetail(profile);
        List<ScooterVO> localScooter = dataStore.loadScooters();

        if (memberDetail.getScooter() == null) {
            return null;
        } else if (memberDetail.getScooter().size() == 0) {
            return null;
        }

        String bday = memberDetail.getMember().getBirthday();
        for (int i = 0; i < memberDetail.getScooter().size(); i++) {
            memberDetail.getScooter().get(i).setDefault(false);
            memberDetail.getScooter().get(i).setIsEnableNotify(-1);
            memberDetail.getScooter().get(i).setIsBlePair(-1);
            memberDetail.getScooter().get(i).setKeyDevice("");
            memberDetail.getScooter().get(i).setAvailable(false);
            memberDetail.getScooter().get(i).setOem_server(ApiEndpoints.rootUrl);
            memberDetail.getScooter().get(i).setGogoro_server("https://mobile-api.example/");
            memberDetail.getScooter().get(i).setConfigVO(new ConfigVO(1, 1, 30, 0,
                    0, 1, 6,
                    50, 0, new long[]{0, 20, 0, 8, 0}, 0, 0, 0));

            // Scooters are matched by licence plate, so each server scooter needs a non-null
            // plate; if two stored scooters share a plate, the later one's values win because the
            // loop does not stop at the first match.
            for (ScooterVO scooterOld : localScooter) {
                if (memberDetail.getScooter().get(i).getLicense_plate_number()
                        .equals(scooterOld.getLicense_plate_number())) {
                    if (scooterOld.getDefault() != null) {
                        memberDetail.getScooter().get(i).setDefault(scooterOld.getDefault());
                    }
                    if (scooterOld.getIsEnableNotify() != null) {

                        memberDetail.getScooter().get(i).setIsEnableNotify(scooterOld.getIsEnableNotify());
                    }
                    if (scooterOld.getIsBlePair() != null) {

                        memberDetail.getScooter().get(i).setIsBlePair(scooterOld.getIsBlePair());
                    }
                    if (scooterOld.getKeyDevice() != null) {

                        memberDetail.getScooter().get(i).setKeyDevice(scooterOld.getKeyDevice());
                    }
                    if (scooterOld.getAvailable() != null) {

                        memberDetail.getScooter().get(i).setAvailable(scooterOld.getAvailable());
                    }
                    if (scooterOld.getOem_server() != null) {

                        memberDetail.getScooter().get(i).setOem_server(scooterOld.getOem_server());
                    }
                    if (scooterOld.getGogoro_server() != null) {

                        memberDetail.getScooter().get(i).setGogoro_server(scooterOld.getGogoro_server());
                    }
                    if (scooterOld.getConfigVO() != null) {
                        // A stored config that lacks a birthday setting gets one from the server
                        // birthday, and that same stored config object then becomes the scooter's
                        // config.
                        if (scooterOld.getConfigVO().getBirthdaySetting() == null && bday != null) {
                            scooterOld.getConfigVO().setBirthdaySetting(new long[]{Long.parseLong(bday.split("-")[1]),
                                    Long.parseLong(bday.split("-")[2]), 1});

                        }
                        memberDetail.getScooter().get(i).setConfigVO(scooterOld.getConfigVO());
                    }
                    if (scooterOld.getOutfit() != null) {

                        memberDetail.getScooter().get(i).setOutfit(scooterOld.getOutfit());
                    }
                    if (scooterOld.getPair_token() != null) {

                        memberDetail.getScooter().get(i).setPair_token(scooterOld.getPair_token());
                    }
                    if (scooterOld.getBatcapVO() != null) {

                        memberDetail.getScooter().get(i).setBatcapVO(scooterOld.getBatcapVO());
                    }
                    if (scooterOld.getMileage() != null) {

                        memberDetail.getScooter().get(i).setMileage(scooterOld.getMileage());
                    }
                }
            }
        }

        profile.setDisplay_name(memberDetail.getMember().getDisplay_name());
        profile.setPoints(memberDetail.getMember().getPoints());
        profile.setInvitation_code(memberDetail.getMember().getInvitation_code());
        if (profile.getBirthday() == null) {
            // A birthday already on the profile is kept; the server's value fills it only when
            // missing.
            profile.setBirthday(memberDetail.getMember().getBirthday());
        }
        String url = memberDetail.getMember().getAvatar();
        // The avatar is downloaded again only when the server's path differs from the stored one,
        // so an unchanged avatar costs no request.
        if (url != null && !url.equals(profile.getAvatar())) {
            profile.setAvatar(url);
            String photoBase64 = fetchAvatarPhoto(imageLoader, url);
            profile.setPhoto(photoBase64);
        }
        fetchErrors(profile);
        List<ScooterVO> scooterList = memberDetail.getScooter();
        // If no scooter kept its default flag, e.g. the old default left the account, use the first one
        if (DataHelper.findDefaultScooter(scooterList) == null) {
            scooterList.get(0).setDefault(true);
        }
        ScooterVO scooterVO = DataHelper.findDefaultScooter(scooterList);
        // The index lets the scooter checked by checkScooterPair be put back into the same slot of
        // the list that is saved next.
        int index = DataHelper.indexOfDefaultScooter(scooterList);
        api.checkScooterPair(profile, scooterVO);
        scooterList.set(index, scooterVO);
        // The profile and scooters are stored only after every server call above has returned; the
        // error codes were already saved inside fetchErrors.
        dataStore.saveProfile(profile);
        dataStore.saveScooters(scooterList);

        return profile;
    }
}
