package app.config.lights;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.PreferenceStore;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.synnapps.carouselview.CarouselView;

import java.util.Calendar;

// Configures the scooter settings: builds the time-silence, trunk and carousel controls and the
// hint panel that follows the selected carousel page.
public class ScooterConfigPanel {
    private MainActivity activity;
    /**
     * These hold the selected item on carousel pages 0, 1 and 2. They start at 0, which matches
     * the first hint shown.
     */
    private int selectedGroup1Item = 0;
    private int selectedGroup2Item = 0;
    private int selectedGroup3Item = 0;

    /**
     * Trunk state as stored in config: 1 sets the "on" icon and 0 sets the "off" icon.
     */
    private long trunk;

    public int parentCode;
    private int firmwareVersion;
    private long[] timeSilentVals;
    private CheckBox checkBox;
    private LinearLayout groupOneLayout;
    private LinearLayout endTimeLayout;
    private TextView labelW;
    private TextView endTimeText;
    private TextView labelR;
    private TextView detailText;
    private CarouselView carousel;
    private int[] iconResIds;
    private RelativeLayout trunkLayout;
    private ImageView iconImage1;
    private ImageView iconImage2;
    private ImageView iconImage3;
    private ConfigVO config;
    private RelativeLayout frontLayout;
    private RelativeLayout lowSpeedLayout;
    private RelativeLayout speedLimitLayout;
    private RelativeLayout proximityLayout;
    private RelativeLayout autoLockLayout;
    private RelativeLayout lightDelayLayout;
    private RelativeLayout regenLayout;
    private RelativeLayout safetyLayout;
    private RelativeLayout timeSilence;
    private Croller crollerTwo;
    private Croller auxiliaryCroller;
    private PreferenceStore configStore;
    private View rootView;
    private ScooterVO scooter;
    private RelativeLayout breathingLayout;
    private RelativeLayout rearLayout;
    private ImageView hintImage;

    private void bindTimeSilence() {
        timeSilence = rootView.findViewById(R.id.rTimeSilence);
        groupOneLayout = rootView.findViewById(R.id.llStartTime);
        endTimeLayout = rootView.findViewById(R.id.llEndTime);
        labelW = rootView.findViewById(R.id.tvStartTime);
        endTimeText = rootView.findViewById(R.id.tvEndTime);
        checkBox = rootView.findViewById(R.id.chkEnable);
        // timeSilentVals holds five values and needs at least that many: index 0 is the enable
        // flag (1 means checked), 1 and 2 are the start hour and minute, and 3 and 4 are the end
        // hour and minute.
        checkBox.setChecked(timeSilentVals[0] == 1);
        // %02d pads each part to two digits, so hour 7 and minute 5 show as "07:05". The long
        // values format with %d without any cast.
        labelW.setText(String.format("%02d:%02d", timeSilentVals[1], timeSilentVals[2]));
        endTimeText.setText(String.format("%02d:%02d", timeSilentVals[3], timeSilentVals[4]));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every time-silence listener follows the same order. It updates the array, writes
                // the whole array into config, persists config, and only then sends command 132.
                // The command therefore always goes out after the stored config already holds the
                // new values.
                timeSilentVals[0] = isChecked ? 1 : 0;
                config.setTimesilentvals(timeSilentVals);
                configStore.saveConfig(config);
                activity.sendCommand(132);
            }
        });
        groupOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current clock time, not at the stored start time. The
                // stored value changes only when the user confirms a time.
                Calendar h = Calendar.getInstance();
                int hour = h.get(Calendar.HOUR_OF_DAY);
                int minute = h.get(Calendar.MINUTE);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minite) {
                        timeSilentVals[1] = hour;
                        timeSilentVals[2] = minite;
                        labelW.setText(String.format("%02d:%02d", timeSilentVals[1], timeSilentVals[2]));
                        config.setTimesilentvals(timeSilentVals);
                        configStore.saveConfig(config);
                        activity.sendCommand(132);
                    }
                }, hour, minute, true).show();
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current clock time, not at the stored end time.
                Calendar h = Calendar.getInstance();
                int hour = h.get(Calendar.HOUR_OF_DAY);
                int minute = h.get(Calendar.MINUTE);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minite) {
                        timeSilentVals[3] = hour;
                        timeSilentVals[4] = minite;
                        endTimeText.setText(String.format("%02d:%02d", timeSilentVals[3], timeSilentVals[4]));
                        config.setTimesilentvals(timeSilentVals);
                        configStore.saveConfig(config);
                        activity.sendCommand(132);
                    }
                }, hour, minute, true).show();
            }
        });
    }

    private void bindTrunk() {
        trunkLayout = rootView.findViewById(R.id.rTrunk);
        iconImage1 = rootView.findViewById(R.id.iv_rTrunk_base);
        iconImage2 = rootView.findViewById(R.id.iv_rTrunk_off);
        iconImage3 = rootView.findViewById(R.id.iv_rTrunk_on);
        // Only the values 0 and 1 change the base icon. Any other stored trunk value leaves
        // whatever image the layout already shows.
        if (trunk == 0) {
            iconImage1.setImageResource(R.mipmap.conf_off);
        } else if (trunk == 1) {
            iconImage1.setImageResource(R.mipmap.conf_on);
        }
        // iconImage3 switches the trunk setting on and iconImage2 switches it off. In both
        // handlers command 113 is sent before config is updated and saved, which is the reverse of
        // the order the time-silence handlers use.
        iconImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trunk = 1;
                iconImage1.setImageResource(R.mipmap.conf_on);
                activity.sendCommand(113);
                config.setTrunk(trunk);
                configStore.saveConfig(config);
            }
        });
        iconImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trunk = 0;
                iconImage1.setImageResource(R.mipmap.conf_off);
                activity.sendCommand(113);
                config.setTrunk(trunk);
                configStore.saveConfig(config);
            }
        });
    }

    private void setupCarousel() {
        hintImage = rootView.findViewById(R.id.ivConfigHint);
        // The first hint matches page 0 with item 0 selected, which is the start state given by
        // selectedGroup1Item = 0.
        hintImage.setImageResource(R.mipmap.hint_regenlevel);
        carousel = rootView.findViewById(R.id.configCarouselView);
        // getGdk() must return "GA" or "GB". With any other value iconResIds is never assigned,
        // and the length read below has no array to read.
        if (scooter.getGdk().equals("GA")) {
            iconResIds = new int[]{R.mipmap.config_ga_scooter1_bs, R.mipmap.config_ga_scooter2_bs,
                    R.mipmap.config_ga_scooter3_bs};
        } else if (scooter.getGdk().equals("GB")) {
            iconResIds = new int[]{R.mipmap.config_gb_scooter1_bs, R.mipmap.config_gb_scooter2_bs,
                    R.mipmap.config_gb_scooter3_bs};
        }
        // Both scooter types supply three images, so the carousel always gets three pages: 0, 1
        // and 2.
        carousel.setPageCount(iconResIds.length);
        carousel.setViewListener(carouselListener);
        carousel.n();
        carousel.h(new b.p.a.b_2.j_2() {
            @Override
            public void a(int position, float arg1, int arg2) {

            }

            @Override
            public void b(int position) {

            }

            // Shows the hint and the settings panel of the item selected on the given page.
            @Override
            public void c(int position) {
                // Each page has its own selected-item field. Its value picks which single settings
                // panel is shown and which hint image goes with it. All other panels are set to
                // GONE.
                if (scooter.getGdk().equals("GA")) {
                    if (position == 0) {
                        // Cases 0 and 1 only set the regen and trunk panels, then break into the
                        // shared block below, which hides the remaining panels. Cases 2 and 3 set
                        // every panel themselves and return, so they skip that block.
                        switch (selectedGroup1Item) {
                            case 0:
                                hintImage.setImageResource(R.mipmap.hint_regenlevel);
                                regenLayout.setVisibility(View.VISIBLE);
                                trunkLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                hintImage.setImageResource(R.mipmap.hint_trunk);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                hintImage.setImageResource(R.mipmap.hint_silence);
                                timeSilence.setVisibility(View.VISIBLE);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                return;
                            case 3:
                                hintImage.setImageResource(R.mipmap.hint_safety);
                                timeSilence.setVisibility(View.GONE);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.VISIBLE);
                                return;
                            // An item number outside 0 to 3 returns at once, and the hint and
                            // panel visibility stay as they were.
                            default:
                                return;
                        }
                        autoLockLayout.setVisibility(View.GONE);
                        lightDelayLayout.setVisibility(View.GONE);
                        breathingLayout.setVisibility(View.GONE);
                        proximityLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        lowSpeedLayout.setVisibility(View.GONE);
                        timeSilence.setVisibility(View.GONE);
                        frontLayout.setVisibility(View.GONE);
                        rearLayout.setVisibility(View.GONE);
                        safetyLayout.setVisibility(View.GONE);
                    } else if (position == 1) {
                        // This follows the same pattern as page 0. Cases 0 and 1 break into the
                        // shared hide block that follows, and cases 2 and 3 set every panel and
                        // return.
                        switch (selectedGroup2Item) {
                            case 0:
                                hintImage.setImageResource(R.mipmap.hint_autolock);
                                autoLockLayout.setVisibility(View.VISIBLE);
                                lightDelayLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                regenLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                hintImage.setImageResource(R.mipmap.hint_lightdelay);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                hintImage.setImageResource(R.mipmap.hint_front);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.VISIBLE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                return;
                            case 3:
                                hintImage.setImageResource(R.mipmap.hint_rear);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.VISIBLE);
                                safetyLayout.setVisibility(View.GONE);
                                return;
                            // An item number outside 0 to 3 leaves every panel untouched.
                            default:
                                return;
                        }
                        breathingLayout.setVisibility(View.GONE);
                        proximityLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        lowSpeedLayout.setVisibility(View.GONE);
                        timeSilence.setVisibility(View.GONE);
                        frontLayout.setVisibility(View.GONE);
                        rearLayout.setVisibility(View.GONE);
                        safetyLayout.setVisibility(View.GONE);
                    } else {
                        // Every case here sets all twelve panels itself, so no shared hide block
                        // comes after the switch. The default changes nothing.
                        switch (selectedGroup3Item) {
                            case 0:
                                selectedGroup3Item = 0;

                                hintImage.setImageResource(R.mipmap.hint_lowspeed);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.VISIBLE);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                selectedGroup3Item = 1;

                                hintImage.setImageResource(R.mipmap.hint_speedlimit);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.VISIBLE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                selectedGroup3Item = 2;

                                hintImage.setImageResource(R.mipmap.hint_proximity);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.VISIBLE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                break;
                            case 3:
                                selectedGroup3Item = 3;

                                hintImage.setImageResource(R.mipmap.hint_breathinglight);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.VISIBLE);
                                proximityLayout.setVisibility(View.GONE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (scooter.getGdk().equals("GB")) {
                    // A GB scooter only handles item 0 on page 0. Any other selectedGroup1Item
                    // value returns with no change.
                    if (position == 0) {
                        switch (selectedGroup1Item) {
                            case 0:
                                hintImage.setImageResource(R.mipmap.hint_regenlevel);
                                regenLayout.setVisibility(View.VISIBLE);
                                trunkLayout.setVisibility(View.GONE);
                                break;
                            default:
                                return;
                        }
                        autoLockLayout.setVisibility(View.GONE);
                        lightDelayLayout.setVisibility(View.GONE);
                        breathingLayout.setVisibility(View.GONE);
                        proximityLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        lowSpeedLayout.setVisibility(View.GONE);
                        timeSilence.setVisibility(View.GONE);
                        frontLayout.setVisibility(View.GONE);
                        rearLayout.setVisibility(View.GONE);
                        safetyLayout.setVisibility(View.GONE);
                    } else if (position == 1) {
                        // This branch reads selectedGroup3Item, not selectedGroup2Item. Only the
                        // value 0 goes on to show the low-speed panel, and any other value returns
                        // with no change.
                        switch (selectedGroup3Item) {
                            case 0:
                                selectedGroup3Item = 0;
                                break;
                            default:
                                return;
                        }
                        hintImage.setImageResource(R.mipmap.hint_lowspeed);
                        breathingLayout.setVisibility(View.GONE);
                        proximityLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        lowSpeedLayout.setVisibility(View.VISIBLE);
                        regenLayout.setVisibility(View.GONE);
                        trunkLayout.setVisibility(View.GONE);
                        autoLockLayout.setVisibility(View.GONE);
                        lightDelayLayout.setVisibility(View.GONE);
                        timeSilence.setVisibility(View.GONE);
                        frontLayout.setVisibility(View.GONE);
                        rearLayout.setVisibility(View.GONE);
                        safetyLayout.setVisibility(View.GONE);
                    } else {
                        // Only selectedGroup3Item 0 shows the proximity panel. Because there is no
                        // default case, other values fall out of the switch with no change.
                        switch (selectedGroup3Item) {
                            case 0:
                                selectedGroup3Item = 0;

                                hintImage.setImageResource(R.mipmap.hint_proximity);
                                regenLayout.setVisibility(View.GONE);
                                trunkLayout.setVisibility(View.GONE);
                                autoLockLayout.setVisibility(View.GONE);
                                lightDelayLayout.setVisibility(View.GONE);
                                breathingLayout.setVisibility(View.GONE);
                                proximityLayout.setVisibility(View.VISIBLE);
                                speedLimitLayout.setVisibility(View.GONE);
                                lowSpeedLayout.setVisibility(View.GONE);
                                timeSilence.setVisibility(View.GONE);
                                frontLayout.setVisibility(View.GONE);
                                rearLayout.setVisibility(View.GONE);
                                safetyLayout.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        });
        // The panel setup runs after the page listener is registered. bindTimeSilence reads
        // timeSilentVals and config, so loadConfig must have run before this method.
        initRegenLevel();
        bindTrunk();
        setupAutolockControls();
        setupLightDelay();
        setupBreathlightControls();
        setupProximity();
        initSpeedLimit();
        setupLowspeed();
        bindTimeSilence();
        setupViews();
        setupViews2();
        initSafety();
    }

    /**
     * rootView has to be set first, because every findViewById call made through setupCarousel
     * looks up views in it.
     */
    public void bindView(View view, HomeFragment fragment) {
        this.rootView = view;
        firmwareVersion = fragment.getScreenHeight();
        parentCode = fragment.bsThreshold;
        // Command 130 is sent before loadConfig, so it goes out before the stored configuration is
        // loaded into this panel.
        activity.sendCommand(130);
        loadConfig();
        // setupCarousel depends on the values loadConfig sets, including timeSilentVals, trunk,
        // config and scooter. It must stay after loadConfig.
        setupCarousel();
    }
}
