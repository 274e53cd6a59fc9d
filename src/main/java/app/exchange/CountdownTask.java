/*
 * Counts down the validity of a barcode on a Timer thread and reports each tick to
 * ExchangeFragment.updateCountdown. While time remains it sends whole seconds as "number". When
 * time runs out it sends "timesUp" with a refresh message, fetches a new code through the
 * fragment, sends that code as "generateBarCode" and restarts from the total.
 */
package app.exchange;

import android.app.Activity;

import com.lansaro.scooter.R;

import java.util.TimerTask;

/**
 * The type Countdown task.
 */
public class CountdownTask extends TimerTask {
    private Activity activity;
    private ExchangeFragment fragment;
    private long remainingMillis;
    private long totalMillis;
    private long intervalMillis;

    /**
     * Instantiates a new Countdown task.
     *
     * @param activity           the activity
     * @param totalMillis      the total millis
     * @param intervalMillis the interval millis
     * @param fragment           the fragment
     */
    public CountdownTask(Activity activity, long totalMillis, long intervalMillis, ExchangeFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        remainingMillis = totalMillis;
    }

    public void run() {
        String value = "";
        String type = "";

        if (remainingMillis > 0) {
            // Integer division drops the remainder, so 1500 ms shows as 1.
            value = remainingMillis / 1000 + "";
            type = "number";

            // With a total of 300000 and a step of 1000, ticks show 300 down to 1, and the next
            // tick reaches the else branch.
            remainingMillis = remainingMillis - intervalMillis;
        } else {
            type = "timesUp";
            value = activity.getString(R.string.exchange_barcode_refresh);
            fragment.updateCountdown(type, value);

            type = "generateBarCode";
            value = fragment.fetchExchangeCode();

            // Resetting here makes the cycle repeat until the task is cancelled.
            remainingMillis = totalMillis;
        }

        fragment.updateCountdown(type, value);
    }
}
