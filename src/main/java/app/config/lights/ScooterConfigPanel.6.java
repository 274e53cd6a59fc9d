package app.config.lights;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

/**
 * This panel keeps local copies of regenLevel, safety and speedLimit. Each control writes its
 * value back into the shared config and saves it after every change.
 */
public class ScooterConfigPanel {
    private MainActivity activity;
    private ConfigStore configStore;
    private View rootView;
    private TextView statusText;
    private TextView detailText;
    private Croller extraCroller;

    private ConfigVO config;

    // REGEN

    private RelativeLayout regenLayout;
    private TextView regenHighLabel;
    private TextView regenLowLabel;
    /**
     * regenLevel holds one of 1, 7, 10, 12 or 15 once the listener has run. The knob shows these
     * as progress 1, 25, 50, 75 and 100.
     */
    private long regenLevel;
    private Croller regenCroller;

    // SAFETY

    private RelativeLayout safetyLayout;
    private ImageView safetyBaseImage;
    private ImageView safetyOffButton;
    private ImageView safetyOnButton;
    /**
     * safety is 0 or 1. 0 shows the conf_on image and 1 shows conf_off.
     */
    private int safety;

    // SPEED LIMIT

    private RelativeLayout speedLimitLayout;
    private TextView speedLimitOffLabel;
    private TextView speedLimit50Label;
    private TextView speedLimit60Label;
    private TextView speedLimit70Label;
    private TextView speedLimit80Label;
    private Croller speedLimitCroller; // speed limit controller
    /**
     * speedLimit holds 0 (off), 50, 60, 70 or 80 once the listener has run.
     */
    private long speedLimit;

    /**
     * Binds the regen views and sets the knob and labels from regenLevel. It then installs the
     * listener that snaps the knob to a stop, then sends and saves the new level. regenLevel,
     * activity, config and configStore must be set before this runs.
     */
    private void initRegenLevel() {
        regenLayout = rootView.findViewById(R.id.rRegenlevel);
        regenLowLabel = rootView.findViewById(R.id.tv_rRegenlevel_low);
        regenHighLabel = rootView.findViewById(R.id.tv_rRegenlevel_high);
        regenCroller = rootView.findViewById(R.id.rRegenlevel_croller);
        // Only the end stops, 15 and 1, get a bold, selected label. The middle levels clear both
        // labels and only move the knob.
        if (regenLevel==15) {
            this.regenLowLabel.setTypeface(regenLowLabel.getTypeface(),Typeface.NORMAL);
            this.regenHighLabel.setTypeface(regenHighLabel.getTypeface(),Typeface.BOLD);
            this.regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            regenCroller.setProgress(100);
        } else if (regenLevel == 1) {
            this.regenLowLabel.setTypeface(regenLowLabel.getTypeface(), Typeface.BOLD);
            this.regenHighLabel.setTypeface(regenHighLabel.getTypeface(), Typeface.NORMAL);
            this.regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            this.regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            regenCroller.setProgress(1);
        } else {
            // Any level other than 1, 7, 10, 12 or 15 leaves the knob where the layout put it, and
            // both labels are shown unselected.
            if (regenLevel == 12) {
                regenCroller.setProgress(75);
            }
            else if (regenLevel == 10) {
                regenCroller.setProgress(50);
            }
            else if (regenLevel == 7) {
                regenCroller.setProgress(25);
            }
            // Passing null here replaces the label's typeface with the default one in normal
            // style. The bold branches instead keep the existing typeface.
            this.regenLowLabel.setTypeface(null, Typeface.NORMAL);
            this.regenHighLabel.setTypeface(null, Typeface.NORMAL);
            this.regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
        }
        regenCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void a(Croller croller) {

            }

            @Override
            public void b(Croller croller) {
                int value = croller.getProgress();

                // Progress is split into five bands whose edges sit halfway between the stops 1,
                // 25, 50, 75 and 100. For example, 80 falls in 63..87, so the knob snaps to 75 and
                // the level becomes 12.
                if (value > 87) { // between 87 and 100
                    // The knob is only moved when it is off its stop, so a value already on a stop
                    // is left as it is.
                    if (value!=100){
                        regenCroller.setProgress(100);
                    }
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(regenHighLabel.getTypeface(), Typeface.BOLD);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    // Each band maps to one stored level: 100 gives 15, 75 gives 12, 50 gives 10,
                    // 25 gives 7 and 1 gives 1. This must stay the inverse of the mapping in the
                    // opening branches, or a saved level will show at the wrong stop.
                    regenLevel = 15;
                }
                else if (value <= 87 && value > 62) { // between 62 and 87
                    if (value!=75){
                        regenCroller.setProgress(75);
                    }
                    regenLevel = 12;
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(null, Typeface.NORMAL);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                }
                else if (value <= 62 && value > 37) { // between 37 and 62
                    if (value!=50){
                        regenCroller.setProgress(50);
                    }
                    regenLevel = 10;
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(null, Typeface.NORMAL);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                }
                else if (value <= 37 && value > 12) { // between 12 and 37
                    if (value!=25){
                        regenCroller.setProgress(25);
                    }
                    regenLevel = 7;
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(null, Typeface.NORMAL);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                }
                else if (value <= 12 && value >= 0) { // between 0 and 12
                    // The lowest stop is 1 rather than 0, matching the progress set for level 1
                    // when the panel opens. Any value from 0 to 12 lands here.
                    if (value!=1){
                        regenCroller.setProgress(1);
                    }
                    regenLowLabel.setTypeface(regenLowLabel.getTypeface(), Typeface.BOLD);
                    regenHighLabel.setTypeface(null, Typeface.NORMAL);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenLevel = 1;
                }
                else { // negative: keep the level, clear the markers
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(null, Typeface.NORMAL);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                }

                // send the message
                activity.sendMessage(0x70);

                // store the value
                config.setRegenlevel(regenLevel);
                configStore.saveConfig(config);

            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });
    }

    /**
     * Binds the safety images and shows the stored state. Tapping the on or off image updates the
     * image, sends the message and saves.
     */
    private void initSafety() {
        safetyLayout = rootView.findViewById(R.id.rSafety);
        safetyBaseImage = rootView.findViewById(R.id.iv_rSafety_base);
        safetyOffButton = rootView.findViewById(R.id.iv_rSafety_off);
        safetyOnButton = rootView.findViewById(R.id.iv_rSafety_on);
        // set image
        if (safety == 1) { safetyBaseImage.setImageResource(R.mipmap.conf_off); }
        else if (safety == 0) { safetyBaseImage.setImageResource(R.mipmap.conf_on); }
        // on click
        safetyOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on button stores 0. This matches the image mapping above, where 0 shows
                // conf_on.
                safety = 0;
                safetyBaseImage.setImageResource(R.mipmap.conf_on);
                // send the message
                activity.sendMessage(0x87);
                // store the value
                config.setSafety(safety);
                configStore.saveConfig(config);
            }
        });
        safetyOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The off button stores 1, which shows conf_off.
                safety = 1;
                safetyBaseImage.setImageResource(R.mipmap.conf_off);
                // send the message
                activity.sendMessage(0x87);
                // store the value
                config.setSafety(safety);
                configStore.saveConfig(config);
            }
        });
    }

    /**
     * Binds the speed-limit views and marks the label matching speedLimit. It then installs the
     * listener that snaps the knob to one of five stops, then sends and saves the limit.
     * speedLimit must be loaded before this runs.
     */
    private void initSpeedLimit() {
        speedLimitLayout = rootView.findViewById(R.id.rSpeedlimit);
        speedLimitOffLabel = rootView.findViewById(R.id.tv_rSpeedlimit_close);
        speedLimit50Label = rootView.findViewById(R.id.tv_rSpeedlimit_50);
        speedLimit60Label = rootView.findViewById(R.id.tv_rSpeedlimit_60);
        speedLimit70Label = rootView.findViewById(R.id.tv_rSpeedlimit_70);
        speedLimit80Label = rootView.findViewById(R.id.tv_rSpeedlimit_80);
        speedLimitCroller = rootView.findViewById(R.id.rSpeedlimit_croller);

        // set markers

        if (speedLimit == 80) {
            this.speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
            this.speedLimit50Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit60Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit70Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit80Label.setTypeface(speedLimit80Label.getTypeface(), Typeface.BOLD);
            this.speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            speedLimitCroller.setProgress(100);
        }
        else if (speedLimit == 70) {
            this.speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
            this.speedLimit50Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit60Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit70Label.setTypeface(speedLimit70Label.getTypeface(), Typeface.BOLD);
            this.speedLimit80Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            this.speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            speedLimitCroller.setProgress(75);
        }
        else if (speedLimit == 60) {
            this.speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
            this.speedLimit50Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit60Label.setTypeface(speedLimit60Label.getTypeface(), Typeface.BOLD);
            this.speedLimit70Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit80Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            this.speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            speedLimitCroller.setProgress(50);
        }
        else if (speedLimit == 50) {
            this.speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
            this.speedLimit50Label.setTypeface(speedLimit50Label.getTypeface(), Typeface.BOLD);
            this.speedLimit60Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit70Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit80Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            this.speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            speedLimitCroller.setProgress(25);
        }
        else if (speedLimit == 0) {
            this.speedLimitOffLabel.setTypeface(speedLimitOffLabel.getTypeface(),Typeface.BOLD);
            this.speedLimit50Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit60Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit70Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimit80Label.setTypeface(null, Typeface.NORMAL);
            this.speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            this.speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            // Off uses progress 1, not 0, which is the same lowest stop the listener snaps to.
            speedLimitCroller.setProgress(1);
        }

        speedLimitCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void a(Croller croller) {
            }

            @Override
            public void b(Croller croller) {

                int value = croller.getProgress();

                // The bands are the same as for regen: 100 maps to 80, 75 to 70, 50 to 60, 25 to
                // 50, and 1 to 0 (off). For example, a progress of 40 falls in 38..62, snaps to 50
                // and stores 60.
                if (value > 87) { // between 87 and 100
                    if (value != 100) {
                        speedLimitCroller.setProgress(100);
                    }
                    speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
                    speedLimit50Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit60Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit70Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit80Label.setTypeface(speedLimit80Label.getTypeface(), Typeface.BOLD);
                    speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    speedLimit = 80;
                } else if (value <= 87 && value > 62) { // between 62 and 87
                    if (value != 75) {
                        speedLimitCroller.setProgress(75);
                    }
                    speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
                    speedLimit50Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit60Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit70Label.setTypeface(speedLimit70Label.getTypeface(), Typeface.BOLD);
                    speedLimit80Label.setTypeface(null, Typeface.NORMAL);
                    speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit = 70;
                } else if (value <= 62 && value > 37) { // between 37 and 62
                    if (value != 50) {
                        speedLimitCroller.setProgress(50);
                    }
                    speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
                    speedLimit50Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit60Label.setTypeface(speedLimit60Label.getTypeface(), Typeface.BOLD);
                    speedLimit70Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit80Label.setTypeface(null, Typeface.NORMAL);
                    speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit = 60;
                } else if (value <= 37 && value > 12) { // between 12 and 37
                    if (value != 25) {
                        speedLimitCroller.setProgress(25);
                    }
                    speedLimitOffLabel.setTypeface(null, Typeface.NORMAL);
                    speedLimit50Label.setTypeface(speedLimit50Label.getTypeface(), Typeface.BOLD);
                    speedLimit60Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit70Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit80Label.setTypeface(null, Typeface.NORMAL);
                    speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit = 50;
                } else if (value <= 12 && value >= 0) { // between 0 and 12
                    if (value != 1) {
                        speedLimitCroller.setProgress(1);
                    }
                    speedLimitOffLabel.setTypeface(speedLimitOffLabel.getTypeface(), Typeface.BOLD);
                    speedLimit50Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit60Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit70Label.setTypeface(null, Typeface.NORMAL);
                    speedLimit80Label.setTypeface(null, Typeface.NORMAL);
                    speedLimitOffLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    speedLimit50Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit70Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    speedLimit80Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    // Here 0 stands for the off label, not a speed. initSpeedLimit maps it back to
                    // progress 1.
                    speedLimit = 0;
                }

                // This is sent after the labels and speedLimit are updated, and before the config
                // is saved.
                activity.sendMessage(0x76);

                // store the value
                config.setSpeedlimit(speedLimit);
                configStore.saveConfig(config);

            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });
    }

}
