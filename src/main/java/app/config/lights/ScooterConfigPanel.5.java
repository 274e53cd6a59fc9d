package app.config.lights;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

/**
 * Panel for the rear wheel light setting: eight labels for levels 33 to 40 sit around one Croller
 * knob. The selected level is kept in rearwheelLevel, and each change is written to the shared
 * ConfigStore.
 */
public class ScooterConfigPanel {

    private MainActivity activity;
    private View rootView;

    private ConfigStore configStore;
    private ConfigVO config;

    private TextView statusText;

    private TextView labelR;

    private Croller settingCroller;

    //Rear Wheel Lights
    private RelativeLayout rearwheelPanel;
    /**
     * The digit in each label name is the level it stands for. Levels run 33 to 40 only, so these
     * eight views cover every value the listener can store.
     */
    private TextView rearwheelLabel33, rearwheelLabel34, rearwheelLabel35, rearwheelLabel36,
            rearwheelLabel37, rearwheelLabel38, rearwheelLabel39, rearwheelLabel40;
    private Croller rearwheelCroller;
    /**
     * Read by setupViews2 to place the knob, so it must hold the saved level before that method
     * runs. Any value outside 33 to 40 leaves every label unstyled and the knob where the layout
     * put it.
     */
    private int rearwheelLevel;


    /**
     * Looks up the rear wheel views from rootView, shows the current level, then installs the
     * listener that snaps the knob and saves the choice. rootView and activity must already be
     * set, since both are dereferenced with no null check.
     */
    private void setupViews2() {
        rearwheelPanel = (RelativeLayout) rootView.findViewById(R.id.rRearwheel);
        rearwheelLabel33 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_33);
        rearwheelLabel34 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_34);
        rearwheelLabel35 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_35);
        rearwheelLabel36 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_36);
        rearwheelLabel37 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_37);
        rearwheelLabel38 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_38);
        rearwheelLabel39 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_39);
        rearwheelLabel40 = (TextView) rootView.findViewById(R.id.tv_rRearwheel_40);
        rearwheelCroller = (Croller) rootView.findViewById(R.id.rRearwheel_croller);

        //Set position
        if (rearwheelLevel == 40) {
            // Every branch restyles all eight labels, not just the chosen one. This clears any
            // bold or selected colour left from an earlier state, so exactly one label ends up
            // highlighted.
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            // Bolding keeps the label's current typeface and only changes the style. The other
            // labels are given null with NORMAL, which falls back to the default family.
            rearwheelLabel40.setTypeface(rearwheelLabel40.getTypeface(), Typeface.BOLD);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelCroller.setProgress(100);
        } else if (rearwheelLevel == 39) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(rearwheelLabel39.getTypeface(), Typeface.BOLD);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(85);
        } else if (rearwheelLevel == 38) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(rearwheelLabel38.getTypeface(), Typeface.BOLD);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(71);
        } else if (rearwheelLevel == 37) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(rearwheelLabel37.getTypeface(), Typeface.BOLD);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(57);
        } else if (rearwheelLevel == 36) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(rearwheelLabel36.getTypeface(), Typeface.BOLD);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(43);
        } else if (rearwheelLevel == 35) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(rearwheelLabel35.getTypeface(), Typeface.BOLD);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(28);
        } else if (rearwheelLevel == 34) {
            rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel34.setTypeface(rearwheelLabel34.getTypeface(), Typeface.BOLD);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelCroller.setProgress(14);
        } else if (rearwheelLevel == 33) {
            rearwheelLabel33.setTypeface(rearwheelLabel33.getTypeface(), Typeface.BOLD);
            rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
            rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            // Level 33 sits at 1 rather than 0. The listener below also snaps to 1 for this level,
            // so both places agree.
            rearwheelCroller.setProgress(1);
        }

        // The same handler both snaps the knob and saves the level. Each band is centred on its
        // snap point, with its boundary about halfway to the next one.
        rearwheelCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void b(Croller croller) {
                // Read once, so that the setProgress calls below don't change which branch is
                // taken in this call.
                final int i = croller.getProgress();
                // Snap the knob to the nearest level and highlight its label
                if (i > 93) {
                    // The position is only set when it differs from the target, so a knob already
                    // on its snap point is left alone.
                    if (i != 100) {
                        // Any value above 100 also lands here and is pulled back to 100.
                        rearwheelCroller.setProgress(100);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(rearwheelLabel40.getTypeface(), Typeface.BOLD);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLevel = 40;
                } else if (i <= 93 && i > 78) {
                    if (i != 85) {
                        rearwheelCroller.setProgress(85);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(rearwheelLabel39.getTypeface(), Typeface.BOLD);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 39;
                } else if (i <= 78 && i > 64) {
                    if (i != 71) {
                        rearwheelCroller.setProgress(71);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(rearwheelLabel38.getTypeface(), Typeface.BOLD);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 38;
                } else if (i <= 64 && i > 50) {
                    if (i != 57) {
                        rearwheelCroller.setProgress(57);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(rearwheelLabel37.getTypeface(), Typeface.BOLD);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 37;
                } else if (i <= 50 && i > 36) {
                    if (i != 43) {
                        rearwheelCroller.setProgress(43);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(rearwheelLabel36.getTypeface(), Typeface.BOLD);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 36;
                } else if (i <= 36 && i > 21) {
                    if (i != 28) {
                        rearwheelCroller.setProgress(28);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(rearwheelLabel35.getTypeface(), Typeface.BOLD);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 35;
                } else if (i <= 21 && i >= 7) {
                    if (i != 14) {
                        rearwheelCroller.setProgress(14);
                    }
                    rearwheelLabel33.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel34.setTypeface(rearwheelLabel34.getTypeface(), Typeface.BOLD);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 34;
                } else if (i <= 7 && i >= 0) {
                    if (i != 1) {
                        rearwheelCroller.setProgress(1);
                    }
                    rearwheelLabel33.setTypeface(rearwheelLabel33.getTypeface(), Typeface.BOLD);
                    rearwheelLabel34.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel35.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel36.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel37.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel38.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel39.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel40.setTypeface(null, Typeface.NORMAL);
                    rearwheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    rearwheelLabel34.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel35.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel36.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel37.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel38.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel39.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLabel40.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    rearwheelLevel = 33;
                }
                // Runs on every call, even when the level did not change. The store and the
                // message always receive the current level, never a partial update.
                config.setRearwheel(rearwheelLevel);
                // The config object is changed in place first and then handed back to the store.
                // The order matters: storing before the setter would leave the new level out of
                // what was saved.
                configStore.setConfig(config);
                // The message is sent only after the store holds the new level. Anything that
                // reads the config in response will therefore see the updated value.
                activity.sendMessage(134);
            }

            @Override
            public void a(Croller croller) {

            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {

            }
        });
    }
}
