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
 * Panel de configuración del scooter.
 * Gestiona el selector de la rueda delantera y sus etiquetas.
 */
public class ScooterConfigPanel {
    private MainActivity activity;
    private View rootView;
    private ConfigVO config;
    private ConfigStore configStore;
    private RelativeLayout frontLayout;
    private Croller auxiliaryCroller;
    private TextView frontWheelLabel27, frontWheelLabel28, frontWheelLabel29, frontWheelLabel30, frontWheelLabel31, frontWheelLabel32, frontWheelLabel33;
    private TextView headerLabel, statusText;
    private Croller frontWheelCroller;
    /**
     * Holds a value from 27 to 33. It is read when the panel is set up, and it is updated whenever
     * the dial is released. The last value set is the one written to config.
     */
    private int frontWheelLevel;

    /**
     * Needs rootView, activity and frontWheelLevel set before it is called, because it finds the
     * views and styles them from the stored level straight away. The listener below also reads
     * config and configStore, so these must not be null by the time the user first releases the
     * dial.
     */
    private void setupViews() {
        frontLayout = rootView.findViewById(R.id.rFrontwheel);
        frontWheelLabel27 = rootView.findViewById(R.id.tv_rFrontwheel_27);
        frontWheelLabel28 = rootView.findViewById(R.id.tv_rFrontwheel_28);
        frontWheelLabel29 = rootView.findViewById(R.id.tv_rFrontwheel_29);
        frontWheelLabel30 = rootView.findViewById(R.id.tv_rFrontwheel_30);
        frontWheelLabel31 = rootView.findViewById(R.id.tv_rFrontwheel_31);
        frontWheelLabel32 = rootView.findViewById(R.id.tv_rFrontwheel_32);
        frontWheelLabel33 = rootView.findViewById(R.id.tv_rFrontwheel_33);
        frontWheelCroller = rootView.findViewById(R.id.rFrontwheel_croller);

        // Maps the stored level to the dial. Levels 27 to 33 go to progress 1, 17, 33, 50, 67, 83
        // and 100. These are the same stops that b() snaps to, so a level that is loaded and then
        // released again keeps its value. Any other stored level matches no branch: all labels
        // keep their layout style and the dial keeps its default progress.
        if (frontWheelLevel == 33) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            // Bold is built on the label's current typeface, while the other labels are reset with
            // null, which means the default family. A label that was bold before keeps its family,
            // and every other label drops to the plain default.
            frontWheelLabel33.setTypeface(frontWheelLabel33.getTypeface(), Typeface.BOLD);
            // getColor(int) is looked up again for every label. The two colour resources mark the
            // one selected label and the six unselected ones. This method and b() must keep the
            // same pairing, so that a loaded level and a dragged level look the same.
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelCroller.setProgress(100);
        } else if (frontWheelLevel == 32) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(frontWheelLabel32.getTypeface(), Typeface.BOLD);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(83);
        } else if (frontWheelLevel == 31) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(frontWheelLabel31.getTypeface(), Typeface.BOLD);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(67);
        } else if (frontWheelLevel == 30) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(frontWheelLabel30.getTypeface(), Typeface.BOLD);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(50);
        } else if (frontWheelLevel == 29) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(frontWheelLabel29.getTypeface(), Typeface.BOLD);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(33);
        } else if (frontWheelLevel == 28) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(frontWheelLabel28.getTypeface(), Typeface.BOLD);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(17);
        } else if (frontWheelLevel == 27) {
            frontWheelLabel27.setTypeface(frontWheelLabel27.getTypeface(), Typeface.BOLD);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            frontWheelCroller.setProgress(1);
        }

        // Only callback b() acts. The code treats it as the end of a drag, where the dial snaps to
        // a stop, the labels are restyled and the level is saved and sent. onProgressChanged and
        // a() do nothing, so dragging changes nothing until b() runs.
        frontWheelCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void a(Croller croller) {
            }

            @Override
            public void b(Croller croller) {
                // The raw progress is read from the croller passed in, but it is written back
                // through frontWheelCroller. Both must be the same dial for the snap to land on
                // the control the user moved.
                int progress = croller.getProgress();
                // Snap bands: each band's centre is one of the seven stops 1, 17, 33, 50, 67, 83,
                // 100, about 16.7 apart. A band's edge is roughly halfway between two stops, so a
                // release at 60 snaps to 67 (level 31) and one at 59 snaps to 50 (level 30). If a
                // stop or an edge moves, the matching setProgress value in setupViews must move
                // too, or a stored level will load at a spot that snaps to a different level.
                if (progress > 92) {
                    // The progress is rewritten only when it is off the stop. If this callback
                    // fires again because of setProgress, the second pass sees exactly 100 and
                    // skips the write, so the handler does not keep calling itself.
                    if (progress != 100) frontWheelCroller.setProgress(100);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(frontWheelLabel33.getTypeface(), Typeface.BOLD);
                    // Establecer colores de texto
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLevel = 33;
                } else if (progress <= 92 && progress > 75) {
                    if (progress != 83) frontWheelCroller.setProgress(83);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(frontWheelLabel32.getTypeface(), Typeface.BOLD);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 32;
                } else if (progress <= 75 && progress > 59) {
                    if (progress != 67) frontWheelCroller.setProgress(67);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(frontWheelLabel31.getTypeface(), Typeface.BOLD);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 31;
                } else if (progress <= 59 && progress > 42) {
                    if (progress != 50) frontWheelCroller.setProgress(50);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(frontWheelLabel30.getTypeface(), Typeface.BOLD);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 30;
                } else if (progress <= 42 && progress > 25) {
                    if (progress != 33) frontWheelCroller.setProgress(33);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(frontWheelLabel29.getTypeface(), Typeface.BOLD);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 29;
                } else if (progress <= 25 && progress > 8) {
                    if (progress != 17) frontWheelCroller.setProgress(17);
                    frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel28.setTypeface(frontWheelLabel28.getTypeface(), Typeface.BOLD);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 28;
                } else if (progress <= 8 && progress >= 0) {
                    if (progress != 1) frontWheelCroller.setProgress(1);
                    frontWheelLabel27.setTypeface(frontWheelLabel27.getTypeface(), Typeface.BOLD);
                    frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel33.setTypeface(null, Typeface.NORMAL);
                    frontWheelLabel27.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    frontWheelLabel28.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel29.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel30.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel31.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel32.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLabel33.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    frontWheelLevel = 27;
                }
                // Saving and sending run after every release, even if the level did not change. A
                // release below a stop that snaps back to the same stop still writes the config
                // and sends the command once more.
                config.setFrontwheel(frontWheelLevel);
                configStore.saveConfig(config);
                // 134 is the command code sent to the activity once the new front wheel level is
                // stored. It has to come after saveConfig, so anything that reads the stored
                // config already sees the new level.
                activity.sendCommand(134);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {

            }
        });
    }
}
