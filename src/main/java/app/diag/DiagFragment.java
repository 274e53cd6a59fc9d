/*
 * Runs a timed scooter diagnosis with a frame animation, then shows either a good result or the
 * reported error text with tyre-pressure readings. onAttach registers an ErrorReceiver that stays
 * active until onDestroy. onCreateView picks a large or medium layout by screen height, enables
 * the start button only when the pair state is 1, and sends message 130. A press either starts the
 * run directly or, with Bluetooth on, sends messages and leaves the start to the status broadcast.
 * The button, the receiver and the timer share the flags checking, hasErrors and allowStart, and
 * onPause resets them.
 */
package app.diag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansaro.scooter.GlobalData.AccountStatus;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;

public class DiagFragment extends Fragment {
    private TextView resultText, bleText, tpmsText;
    private ImageView diagImage;
    private MainController viewController;
    private Button startButton;
    private AnimationDrawable frameAnimation;
    private int screenHeight;
    /**
     * Pixel height at or above which the bs layouts and images are used. The same comparison
     * chooses the layout, the idle image, the animation and the final frame.
     */
    public int bigScreenThresholdValue = 1850;
    private CountDownTimer countDownTimer;
    private MainActivity activity;
    private ErrorReceiver errorReceiver;
    private ConfigStore scooterData;
    /**
     * checking blocks new presses during a run. hasErrors and errorText decide which result is
     * shown when the timer ends. allowStart stays true until the first press, so status broadcasts
     * are ignored before then.
     */
    private boolean checking = false, hasErrors = false, allowStart = true;
    private String resultPrefix = "", errorText = "";


    public static DiagFragment newInstance(String text) {
        Bundle b = new Bundle();
        b.putString("arg", text);
        DiagFragment f = new DiagFragment();
        f.setArguments(b);
        return f;
    }

    public DiagFragment() {

        Log.i("INFO", "HomeFragment non-parameter constructor");
    }

    /**
     * Each run lasts time ms; callers pass 4200 with a 250 ms interval. onTick does nothing, so
     * only onFinish changes the screen, and the result text stays hidden until then.
     */
    private void startDiagnosis(long time, long interval) {
        resultPrefix = getString(R.string.diag_result);
        resultText.setText(resultPrefix);
        bleText.setVisibility(View.GONE);
        resultText.setVisibility(View.INVISIBLE);
        tpmsText.setVisibility(View.GONE);

        // The timer is kept in a field so onDestroy can cancel a run that is still pending.
        countDownTimer = new CountDownTimer(time, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                checking = false;
                frameAnimation.stop();

                ScooterVO scooterVO = scooterData.getCurrentScooter();
                // Sets the model's final frame as the background. startAnimation cleared the image
                // to transparent, so this background is what shows. Other models keep the stopped
                // animation drawable.
                if (scooterVO.getGdk().equals("GA")) {
                    if (screenHeight >= bigScreenThresholdValue)
                        diagImage.setBackgroundResource(R.mipmap.bs_ga_loaddiag_17);
                    else
                        diagImage.setBackgroundResource(R.mipmap.ms_ga_loaddiag_17);
                } else if (scooterVO.getGdk().equals("GB")) {
                    if (screenHeight >= bigScreenThresholdValue)
                        diagImage.setBackgroundResource(R.mipmap.bs_gb_loaddiag_16);
                    else
                        diagImage.setBackgroundResource(R.mipmap.ms_gb_loaddiag_16);
                }


                // The receiver fills hasErrors and errorText during the run. The good branch shows
                // the Bluetooth text and hides the tyre pressures; the error branch does the
                // reverse.
                if (!hasErrors) {
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(resultPrefix + getString(R.string.diag_good));
                    resultText.setGravity(Gravity.CENTER);
                    bleText.setVisibility(View.VISIBLE);
                    tpmsText.setVisibility(View.GONE);
                } else {
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(resultPrefix + errorText);
                    resultText.setGravity(Gravity.CENTER);
                    bleText.setVisibility(View.GONE);
                    tpmsText.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Registered in onAttach and unregistered in onDestroy; it runs for the whole attachment, not
     * only while the screen is visible.
     */
    private class ErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorList = intent.getStringExtra("errorList");
            String scooterStatus = intent.getStringExtra("scooterStatus");
            String tpms = intent.getStringExtra("tmps");

            // A null or empty errorList leaves the earlier error state unchanged.
            if (errorList != null && !errorList.equals("")) {
                hasErrors = true;
                errorText = errorList;
                activity.setLogText("\nmsgErrors : " + errorText);
            }

            // A status only takes effect after a press has set allowStart to false; onPause sets
            // it back to true.
            if (scooterStatus != null && !allowStart) {

                // Any status other than not_locked resets the run state, so errors read from this
                // same broadcast above are cleared. For engine_off and engine_on, checking has
                // just been set, so message 122 is always sent and no run starts. Any other status
                // starts a run.
                if (!"not_locked".equals(scooterStatus)) {
                    checking = true;
                    hasErrors = false;
                    errorText = "";
                    if ("engine_off".equals(scooterStatus)) {
                        if (checking) {
                            activity.sendMessage(122);
                        }
                    } else if ("engine_on".equals(scooterStatus)) {
                        if (checking) {
                            activity.sendMessage(122);
                        }
                    } else {
                        startAnimation();
                        startDiagnosis(1000 * 4 + 200, 250);
                    }
                } else {
                    // not_locked starts a run without changing checking, hasErrors or errorText.
                    startAnimation();
                    startDiagnosis(1000 * 4 + 200, 250);
                }
            }

            // Expects at least two comma-separated values, front first and then rear. A value of
            // exactly "6553" is shown as 0. For "32,6553" the line reads: front label 32 unit /
            // end label 0 unit.
            String[] tpmsValues = tpms != null ? tpms.split(",") : null;
            if (tpmsValues != null && tpmsValues.length >= 2) {
                String tpmsA = tpmsValues[0];
                String tpmsB = tpmsValues[1];

                if ("6553".equals(tpmsValues[0])) tpmsA = "0";
                if ("6553".equals(tpmsValues[1])) tpmsB = "0";

                String tpmsLine = getString(R.string.diag_front_tpms) + " " + tpmsA + " "
                        + getString(R.string.diag_tpms_unit) + " / "
                        + getString(R.string.diag_end_tpms) + " " + tpmsB + " "
                        + getString(R.string.diag_tpms_unit);

                tpmsText.setText(tpmsLine);
            }
        }
    }

    private void setupViews(View view) {
        resultText = view.findViewById(R.id.txDiagResult);
        bleText = view.findViewById(R.id.txBleConnect);
        tpmsText = view.findViewById(R.id.txTPMS);
        diagImage = view.findViewById(R.id.ivDiag);
        startButton = view.findViewById(R.id.btnDiagStart);

        resultText.setVisibility(View.INVISIBLE);
        bleText.setVisibility(View.GONE);
        tpmsText.setVisibility(View.INVISIBLE);

        // Shows frame 00 for the model and screen size. Other models keep the image from the
        // layout.
        ScooterVO scooterVO = scooterData.getCurrentScooter();
        if (scooterVO.getGdk().equals("GA")) {
            if (screenHeight >= bigScreenThresholdValue)
                diagImage.setImageResource(R.mipmap.bs_ga_loaddiag_00);
            else
                diagImage.setImageResource(R.mipmap.ms_ga_loaddiag_00);

        } else if (scooterVO.getGdk().equals("GB")) {
            if (screenHeight >= bigScreenThresholdValue)
                diagImage.setImageResource(R.mipmap.bs_gb_loaddiag_00);
            else
                diagImage.setImageResource(R.mipmap.ms_gb_loaddiag_00);
        }

        // Only a pair state of 1 enables the button. Any other value disables it and shows the
        // not-paired text.
        int paired = ConfigStore.getInstance(getActivity()).getPairState();

        if (paired == 1) {
            startButton.setEnabled(true);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean bluetoothOn = AccountStatus.getInstance(getActivity()).isBluetoothEnabled();
                    // Set on every press, even one ignored below, so later status broadcasts can
                    // start a run.
                    allowStart = false;

                    // Ignores presses while a run is active. With Bluetooth on, the screen sends
                    // messages and waits for the status broadcast instead of starting the run
                    // directly.
                    if (!checking) {
                        if (bluetoothOn) {
                            activity.sendMessage(126);
                            activity.sendMessage(136);
                        } else {
                            // Without Bluetooth the run starts at once, and the state is reset
                            // here rather than in the receiver.
                            checking = true;
                            hasErrors = false;
                            errorText = "";
                            //启动动画
                            startAnimation();
                            startDiagnosis(1000 * 4 + 200, 250);

                        }
                    }
                }
            });
        } else {
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(R.string.diag_nonpair);

            startButton.setEnabled(false);

        }
    }


    private void startAnimation() {
        // Clears the foreground image so the background animation shows through. The cast below
        // needs the background to be an AnimationDrawable; for models other than GA and GB, the
        // previous background is reused.
        diagImage.setImageResource(android.R.color.transparent);

        ScooterVO scooterVO = scooterData.getCurrentScooter();
        if (scooterVO.getGdk().equals("GA")) {
            if (screenHeight >= bigScreenThresholdValue)
                diagImage.setBackgroundResource(R.drawable.anim_ga_diag_bs);
            else
                diagImage.setBackgroundResource(R.drawable.anim_ga_diag_ms);

        } else if (scooterVO.getGdk().equals("GB")) {
            if (screenHeight >= bigScreenThresholdValue)
                diagImage.setBackgroundResource(R.drawable.anim_gb_diag_bs);
            else
                diagImage.setBackgroundResource(R.drawable.anim_gb_diag_ms);
        }

        frameAnimation = (AnimationDrawable) diagImage.getBackground();
        frameAnimation.start();

    }


    private void registerErrorReceiver() {
        IntentFilter intentFilter = new IntentFilter("INNER_BROADCAST_GET_SCOOTER_ERRORS");
        // Called from onAttach and undone in onDestroy. The receiver must not be registered twice
        // without an unregister in between.
        errorReceiver = new ErrorReceiver();
        getActivity().registerReceiver(errorReceiver, intentFilter);
    }

    private void unregisterErrorReceiver() {
        getActivity().unregisterReceiver(errorReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        scooterData = ConfigStore.getInstance(context);
        registerErrorReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // screenHeight must be set before setupViews, because setupViews picks its images by it.
        screenHeight = getScreenHeight();
        View view = screenHeight >= bigScreenThresholdValue ? inflater.inflate(R.layout.fragment_diag_bs, container, false) : inflater.inflate(R.layout.fragment_diag_ms, container, false);
        setupViews(view);
        viewController = MainController.getInstance(getActivity());

        activity.sendMessage(130);
        return view;
    }


    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onAttach. Cancelling the timer below
        // keeps a pending onFinish from touching the views after destruction.
        unregisterErrorReceiver();
        if (viewController.getLoadingView() != null)
            viewController.getLoadingView().setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //重置
        allowStart = true;
        checking = false;
        hasErrors = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewController.getBottomNav().setVisibility(View.GONE);
        viewController.getToolbar().setVisibility(View.VISIBLE);
    }
}
