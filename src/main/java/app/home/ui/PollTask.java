/*
 * Timer task that sends message code 126 through MainActivity on every third run, starting with
 * the first, and cancels itself after 3000 runs, which makes 1000 sends.
 */
package app.home.ui;

import com.lansaro.scooter.Main.Controller.MainActivity;

import java.util.TimerTask;

public class PollTask extends TimerTask {
    private MainActivity mainActivity;
    int ticks = 3000;

    public PollTask(MainActivity ma) {
        this.mainActivity = ma;
    }

    @Override
    public void run() {
        if (ticks % 3 == 0) {
            mainActivity.sendMessage(126);
        }
        ticks--;
        if (ticks <= 0) {
            cancel();
        }
    }
}
