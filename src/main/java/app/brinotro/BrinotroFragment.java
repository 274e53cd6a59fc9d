/*
 * Runs a one-minute pairing countdown for the current scooter while a carousel shows pairing
 * pictures and hints for that model. onAttach stores the host activity. onCreateView loads the
 * config store and controller and builds the views. onStart starts a Timer whose CountdownTask
 * sends message bursts through the activity and pushes the remaining seconds to the UI thread. A
 * connection-successful broadcast received between onStart and onStop stops the timer and replaces
 * the pairing layout with a success image. onPause cancels the timer, so each onStart begins a
 * fresh 60-second count.
 */
package app.brinotro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.Main.Controller.MainController;
import com.lansaro.scooter.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.Timer;
import java.util.TimerTask;

public class BrinotroFragment extends Fragment {

    private MainController viewController;
    private ImageView cancelIcon, hintIcon, successIcon;
    private TextView countText;
    private CarouselView carousel;
    private Timer countdownTimer;
    private CountdownTask countdownTask;
    private MainActivity activity;
    private ConfigStore configStore;
    private ScooterVO scooterVo;
    private SuccessReceiver successReceiver;
    /**
     * Parallel arrays indexed by carousel page: the image listener reads pictureIds[position] and
     * the page listener reads hintIds[i] for the same page, so both arrays must keep the same
     * length.
     */
    private int[] pictureIds, hintIds;
    private ConstraintLayout bleConstraint;


    /**
     * Stores the text under the "arg" key in the fragment arguments, which the framework keeps
     * when it re-creates the fragment.
     */
    public static BrinotroFragment newInstance(String text) {
        Bundle b = new Bundle();
        b.putString("arg", text);
        BrinotroFragment f = new BrinotroFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * The fragment framework needs a public no-argument constructor to re-create the fragment
     * after a configuration change or process restart.
     */
    public BrinotroFragment() {

        Log.i("INFO", "BrinotroFragment non-parameter constructor");
    }

    /**
     * Handles the connection-successful broadcast by stopping the countdown (so its bursts don't
     * unpair again) and hiding the loading view and the pairing layout before choosing the
     * success image.
     */
    private class SuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cancelling here stops further ticks from reaching showCountdown, so the failure text
            // cannot overwrite the success state later.
            countdownTimer.cancel();
            viewController.getLoadingView().setVisibility(View.GONE);
            bleConstraint.setVisibility(View.GONE);

            if (scooterVo.getGdk().equals("GA")) {
                successIcon.setImageResource(R.mipmap.success_ga_pair);
            } else if(scooterVo.getGdk().equals("GB")) {
                successIcon.setImageResource(R.mipmap.success_gb_pair);
            } else {
                // Models other than GA and GB leave the success image hidden, even though the
                // pairing layout is already gone.
                return;
            }

            successIcon.setVisibility(View.VISIBLE);
        }
    }

    private void registerSuccessReceiver() {
        IntentFilter intentFilter = new IntentFilter("INNER_BROADCAST_BLUETOOH_CONNETCT_SUCCESSFUL");
        successReceiver = new SuccessReceiver();
        // Registered in onStart and unregistered in onStop; the two calls must stay paired or the
        // second registration leaks or the unregister throws.
        getActivity().registerReceiver(successReceiver, intentFilter);
    }


    private void setupViews(View view) {
        scooterVo = configStore.getCurrentScooter();
        // Only "GA" and "GB" fill the arrays; any other model leaves them null, and the screen then
        // shows no pictures.
        if (scooterVo.getGdk().equals("GA")) {
            pictureIds = new int[]{R.mipmap.blepair_ga_pic1, R.mipmap.blepair_ga_pic2};
            hintIds = new int[]{R.mipmap.blepair_ga_hint1, R.mipmap.blepair_ga_hint2};
        } else if (scooterVo.getGdk().equals("GB")) {
            pictureIds = new int[]{R.mipmap.blepair_gb_pic1, R.mipmap.blepair_gb_pic2};
            hintIds = new int[]{R.mipmap.blepair_gb_hint1, R.mipmap.blepair_gb_hint2};
        }

        carousel = view.findViewById(R.id.pairCarouselView);
        countText = view.findViewById(R.id.tvCount);
        cancelIcon = view.findViewById(R.id.ivCancel);
        hintIcon = view.findViewById(R.id.ivHint);
        successIcon = view.findViewById(R.id.ivSuccessPair);
        bleConstraint = view.findViewById(R.id.bleConstraint);

        if (hintIds != null) hintIcon.setImageResource(hintIds[0]);
        successIcon.setVisibility(View.GONE);
        carousel.setPageCount(pictureIds != null ? pictureIds.length : 0);
        // Auto-advances every 8000 ms with a 1000 ms page transition. The page count is 2 for GA
        // and GB and 0 otherwise.
        carousel.setSlideInterval(8000);
        carousel.setPageTransformInterval(1000);
        carousel.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                imageView.setImageResource(pictureIds[position]);
            }
        });

        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the hint in step with the picture: page 1 shows hintIds[1].
                hintIcon.setImageResource(hintIds[i]);
            }
        });


        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen by popping the back stack. The fragment's onPause and onStop
                // then cancel the timer and unregister the receiver.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
    }


    private void unregisterSuccessReceiver() {
        getActivity().unregisterReceiver(successReceiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.bluetooth_pair, container, false);

        // configStore must be set before setupViews, because setupViews reads the current scooter
        // from it.
        configStore = ConfigStore.getInstance(activity);
        viewController = MainController.getInstance(getActivity());

        setupViews(view);
        return view;
    }



    /**
     * Runs on the Timer's background thread once per second. totalTime holds the milliseconds left
     * and drops by 1000 after each tick.
     */
    private class CountdownTask extends TimerTask {
        long totalTime = 60000L;

        @Override
        public void run() {
            int count = (int) (totalTime / 1000);
            // Bursts fire when count is 60, 40 and 20. The first run, at delay 0, sees 60000 ms,
            // so count is 60; after 20 ticks it reaches 40. The last two messages are queued with
            // a 500 ms delay.
            if (count % 20 == 0) {
                activity.sendMessage(130);
                activity.sendMessage(104);
                activity.sendMessage(105);
                activity.sendMessage(110);
                activity.sendMessage(110);
                activity.sendMessage(110);
                activity.sendMessageDelayed(128, 500);
                activity.sendMessageDelayed(107, 500);
            }

            // Shown values run from 60 down to 1. On the tick that shows 1, totalTime becomes 0,
            // the failure text replaces the count and the task cancels itself, so 0 is never
            // shown.
            showCountdown(true, "" + count);
            totalTime -= 1000;
            if (totalTime <= 0) {
                showCountdown(false, activity.getString(R.string.ble_pair_not_successful));
                cancel();
            }

        }
    }

    /**
     * Timer ticks come from a background thread, so the text change is posted to the UI thread.
     * With needZero set, the string must parse as an int: 60 becomes "00:60" and 5 becomes
     * "00:05". Otherwise the string is shown as given.
     */
    private void showCountdown(final boolean needZero, final String showStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (needZero) {
                    int v = Integer.parseInt(showStr);
                    if (v >= 10) countText.setText("00:" + v);
                    else countText.setText("00:0" + v);

                } else {
                    countText.setText(showStr);
                }


            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are created fresh each
        // time the screen starts.
        countdownTask = new CountdownTask();
        countdownTimer = new Timer();
        // The first tick runs immediately, then every 1000 ms at a fixed rate.
        countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);
        registerSuccessReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterSuccessReceiver();
        // The loading view may be null, so it is checked before being hidden.
        if (viewController.getLoadingView() != null)
            viewController.getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        countdownTimer.cancel();
        countdownTask.cancel();
    }


}
