package app.config.lights;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

public class ScooterConfigPanel {

    private View rootView;
    private MainActivity activity;
    private ConfigVO config;
    private ConfigStore configStore;
    private ScooterVO scooter;
    private int frontWheel, rearWheel, lightDelay;
    private int safety;
    private Croller autolockCroller;
    private RelativeLayout breathingLayout, autoLockLayout;
    private TextView detailText;
    private Croller auxiliaryCroller;
    private Croller breathlightCroller;
    private TextView breathlightCloseLabel;
    private TextView breathlightSlowLabel;
    private TextView breathlightFastLabel;
    private TextView breathlightAutoLabel;
    private TextView breathlightNapLabel;
    private TextView autolock30Label;
    private TextView autolock60Label;
    private TextView autolock120Label;
    private TextView autolock180Label;

    private long lowSpeed, proximityThreshold, proximity, speedLimit, regenLevel2, trunk, autolock, breathlight;
    private long[] timeSilentVals;

    /**
     * Factory that only wraps the constructor. The context must be a MainActivity, or the cast in
     * the constructor throws a ClassCastException.
     */
    public static ScooterConfigPanel create(Context mContext) {
        ScooterConfigPanel instance = new ScooterConfigPanel(mContext);
        return instance;
    }

    /**
     * The context is cast to MainActivity because the dial handlers call activity.sendMessage. The
     * shared ConfigStore is fetched once here and reused for every load and save.
     */
    public ScooterConfigPanel(Context mContext) {
        this.activity = (MainActivity) mContext;
        this.configStore = ConfigStore.getInstance(this.activity);
    }

    /**
     * Copies the current config into fields. It must run before the setup methods, because they
     * choose the initial dial position from autolock and breathlight. If config is null, the first
     * getter throws.
     */
    private void loadConfig () {
        scooter = configStore.getScooter();
        config = configStore.getConfig();
        regenLevel2 = config.getRegenlevel();
        trunk = config.getTrunk();
        autolock = config.getAutolock();
        breathlight = config.getBreathlight();
        lightDelay = config.getLightdelay();
        lowSpeed = config.getLowspeed();
        proximity = config.getProximity();
        proximityThreshold = config.getProximitythreshold();
        speedLimit = config.getSpeedlimit();
        timeSilentVals = config.getTimesilentvals();
        frontWheel = config.getFrontwheel();
        rearWheel = config.getRearwheel();
        safety = config.getSafety();
    }

    /**
     * Binds the autolock views and shows the stored value. It needs rootView to be set and
     * loadConfig to have run first.
     */
    private void setupAutolockControls() {
        autoLockLayout = rootView.findViewById(R.id.rAutolock);
        autolock30Label = rootView.findViewById(R.id.tv_rAutolock_30);
        autolock60Label = rootView.findViewById(R.id.tv_rAutolock_60);
        autolock120Label  = rootView.findViewById(R.id.tv_rAutolock_120);
        autolock180Label = rootView.findViewById(R.id.tv_rAutolock_180);
        autolockCroller = rootView.findViewById(R.id.rAutolock_croller);
        // Only 30, 60, 120 and 180 are recognized. Any other stored value leaves the labels and
        // the dial at their layout defaults, without highlighting a label.
        if (autolock == 180) {
            autolock30Label.setTypeface(null, Typeface.NORMAL);
            autolock60Label.setTypeface(null, Typeface.NORMAL);
            autolock120Label.setTypeface(null, Typeface.NORMAL);
            autolock180Label.setTypeface(autolock180Label.getTypeface(), Typeface.BOLD);
            autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            // Dial positions for the four stops are 1, 33, 66 and 100. The release handler snaps
            // to exactly these values, so they must be kept in sync with it.
            autolockCroller.setProgress(100);
        } else if (autolock == 120) {
            autolock30Label.setTypeface(null, Typeface.NORMAL);
            autolock60Label.setTypeface(null, Typeface.NORMAL);
            autolock120Label.setTypeface(autolock120Label.getTypeface(), Typeface.BOLD);
            autolock180Label.setTypeface(null, Typeface.NORMAL);
            autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolockCroller.setProgress(66);
        } else if (autolock == 60) {
            autolock30Label.setTypeface(null, Typeface.NORMAL);
            autolock60Label.setTypeface(autolock60Label.getTypeface(), Typeface.BOLD);
            autolock120Label.setTypeface(null, Typeface.NORMAL);
            autolock180Label.setTypeface(null, Typeface.NORMAL);
            autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolockCroller.setProgress(33);
        } else if (autolock == 30) {
            autolock30Label.setTypeface(autolock30Label.getTypeface(), Typeface.BOLD);
            autolock60Label.setTypeface(null, Typeface.NORMAL);
            autolock120Label.setTypeface(null, Typeface.NORMAL);
            autolock180Label.setTypeface(null, Typeface.NORMAL);
            autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolockCroller.setProgress(1);
        }

        // Only the release callback b does any work. The a and onProgressChanged callbacks are
        // left empty, so dragging alone does not change the config.
        autolockCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void a(Croller croller) { }

            @Override
            public void b(Croller croller) {
                // Runs when the user lets go of the dial, not on every tick, so the value is
                // snapped and saved once per gesture. The dial's 0..100 range is cut into four
                // bands with midpoints between the resting positions 1, 33, 66 and 100. For
                // example, a release at 40 falls in (16, 50] and snaps to 33, which is 60.
                final int progress = croller.getProgress();
                // Bands are checked from the top down, so each lower bound also excludes the band
                // above. A progress outside 0..100 matches no branch: autolock keeps its previous
                // value, yet the message is still sent and the config is saved unchanged.
                if(progress > 83) {
                    // Only move the dial when it is off the resting point. Setting progress to the
                    // same value again would be a useless redraw.
                    if(progress != 100) {
                        autolockCroller.setProgress(100);
                    }
                    autolock30Label.setTypeface(null, Typeface.NORMAL);
                    autolock60Label.setTypeface(null, Typeface.NORMAL);
                    autolock120Label.setTypeface(null, Typeface.NORMAL);
                    autolock180Label.setTypeface(autolock180Label.getTypeface(), Typeface.BOLD);
                    autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    // The stored value is in the same units the load code compares against (30,
                    // 60, 120, 180), so the saved value round-trips to the same dial position.
                    autolock = 180L;
                }

                else if(progress <= 83 && progress > 50){
                    if(progress != 66) {
                        autolockCroller.setProgress(66);
                    }
                    autolock30Label.setTypeface(null, Typeface.NORMAL);
                    autolock60Label.setTypeface(null, Typeface.NORMAL);
                    autolock120Label.setTypeface(autolock120Label.getTypeface(), Typeface.BOLD);
                    autolock180Label.setTypeface(null, Typeface.NORMAL);
                    autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock = 120L;
                }

                else if(progress <= 50 && progress > 16){
                    if(progress != 33) {
                        autolockCroller.setProgress(33);
                    }
                    autolock30Label.setTypeface(null, Typeface.NORMAL);
                    autolock60Label.setTypeface(autolock60Label.getTypeface(), Typeface.BOLD);
                    autolock120Label.setTypeface(null, Typeface.NORMAL);
                    autolock180Label.setTypeface(null, Typeface.NORMAL);
                    autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock = 60L;
                }

                else if(progress <= 16 && progress >= 0) {
                    // The lowest stop rests at 1 rather than 0, which matches the position set at
                    // load time for 30. Keep the two in step, or a reload will show a different
                    // position than the one saved.
                    if(progress != 1) {
                        autolockCroller.setProgress(1);
                    }
                    autolock30Label.setTypeface(autolock30Label.getTypeface(), Typeface.BOLD);
                    autolock60Label.setTypeface(null, Typeface.NORMAL);
                    autolock120Label.setTypeface(null, Typeface.NORMAL);
                    autolock180Label.setTypeface(null, Typeface.NORMAL);
                    autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    autolock = 30L;
                }
                // The device is notified before the config is persisted. Both use the same
                // in-memory config object, so the saved value matches what the user just selected.
                activity.sendMessage(114);
                // Writes through the shared ConfigVO taken from ConfigStore, then saves the whole
                // object. Other fields that were changed elsewhere on that object are saved along
                // with it.
                config.setAutolock(autolock);
                configStore.saveConfig(config);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {
            }
        });
    }

    /**
     * Binds the breathing-light views and shows the stored mode. Like the autolock setup, it needs
     * rootView and loadConfig to be done first.
     */
    private void setupBreathlightControls() {
        breathingLayout = rootView.findViewById(R.id.rBreathlight);
        breathlightCloseLabel = rootView.findViewById(R.id.tv_rBreathlight_close);
        breathlightSlowLabel = rootView.findViewById(R.id.tv_rBreathlight_slow);
        breathlightFastLabel = rootView.findViewById(R.id.tv_rBreathlight_fast);
        breathlightAutoLabel = rootView.findViewById(R.id.tv_rBreathlight_auto);
        breathlightNapLabel = rootView.findViewById(R.id.tv_rBreathlight_nap);
        breathlightCroller = rootView.findViewById(R.id.rBreathlight_croller);
        // Only modes 0 to 4 are recognized. Any other value leaves the views at their layout
        // defaults.
        if (breathlight == 4) {
            breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
            breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
            breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
            breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
            breathlightNapLabel.setTypeface(breathlightNapLabel.getTypeface(), Typeface.BOLD);
            breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            // Dial positions for the five modes are 1, 25, 50, 75 and 100. These must match the
            // snap targets in the release handler.
            breathlightCroller.setProgress(100);
        } else if (breathlight == 3) {
            breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
            breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
            breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
            breathlightAutoLabel.setTypeface(breathlightAutoLabel.getTypeface(), Typeface.BOLD);
            breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
            breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightCroller.setProgress(75);
        } else if (breathlight == 2) {
            breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
            breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
            breathlightFastLabel.setTypeface(breathlightFastLabel.getTypeface(), Typeface.BOLD);
            breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
            breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
            breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightCroller.setProgress(50);
        } else if (breathlight == 1) {
            breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
            breathlightSlowLabel.setTypeface(breathlightSlowLabel.getTypeface(), Typeface.BOLD);
            breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
            breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
            breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
            breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightCroller.setProgress(25);
        } else if (breathlight == 0) {
            breathlightCloseLabel.setTypeface(breathlightCloseLabel.getTypeface(), Typeface.BOLD);
            breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
            breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
            breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
            breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
            breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            breathlightCroller.setProgress(1);
        }

        // As with autolock, only the release callback applies and saves the mode.
        breathlightCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {

            @Override
            public void a(Croller croller) { }

            @Override
            public void b(Croller croller) {
                // The same snapping scheme as autolock, with five stops at 1, 25, 50, 75 and 100.
                // The band edges 12, 37, 62 and 87 sit roughly halfway between them. For example,
                // a release at 63 snaps to 75, which is mode 3.
                final int progress = croller.getProgress();

                // The top band maps to 4 and the bottom to 0. The order of stops must match the
                // load-time mapping (0 rests at 1, 1 at 25, 2 at 50, 3 at 75, 4 at 100), or the
                // dial will reopen at the wrong place.
                if(progress > 87) {
                    if(progress != 100) {
                        breathlightCroller.setProgress(100);
                    }
                    breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightNapLabel.setTypeface(breathlightNapLabel.getTypeface(), Typeface.BOLD);
                    breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    breathlight = 4L;
                }

                else if(progress <= 87 && progress > 62){
                    if(progress != 75) {
                        breathlightCroller.setProgress(75);
                    }
                    breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightAutoLabel.setTypeface(breathlightAutoLabel.getTypeface(), Typeface.BOLD);
                    breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlight = 3L;
                }

                else if(progress <= 62 && progress > 37){
                    if(progress != 50) {
                        breathlightCroller.setProgress(50);
                    }
                    breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightFastLabel.setTypeface(breathlightFastLabel.getTypeface(), Typeface.BOLD);
                    breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlight = 2L;
                }

                else if(progress <= 37 && progress > 12){
                    if(progress != 25) {
                        breathlightCroller.setProgress(25);
                    }
                    breathlightCloseLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightSlowLabel.setTypeface(breathlightSlowLabel.getTypeface(), Typeface.BOLD);
                    breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlight = 1L;
                }

                else if(progress <= 12 && progress >= 0) {
                    // The lowest stop rests at 1, not 0, which matches the load-time position for
                    // mode 0.
                    if(progress != 1) {
                        breathlightCroller.setProgress(1);
                    }
                    breathlightCloseLabel.setTypeface(breathlightCloseLabel.getTypeface(), Typeface.BOLD);
                    breathlightSlowLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightFastLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightAutoLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightNapLabel.setTypeface(null, Typeface.NORMAL);
                    breathlightCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    breathlightSlowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightFastLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightAutoLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlightNapLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    breathlight = 0L;
                }
                // The message code for this dial differs from autolock's (116 vs 114). The config
                // is saved after sending, using the shared ConfigVO object.
                activity.sendMessage(116);
                config.setBreathlight(breathlight);
                configStore.saveConfig(config);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {
            }
        });
    }
}
