package app.config.lights;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

/*
 * Scooter configuration panel: its view fields, and the carousel listener that
 * builds each page's item views and wires their click handlers.
 */
public class ScooterConfigPanel {
    private ScooterVO scooter;
    private ConfigVO config;
    private MainActivity activity;

    // ========== 各页面当前选中项 ==========
    private int selectedGroup1Item = 0; // GA: 0=RegenLevel, 1=Trunk, 2=Silence, 3=Safety; GB: 0=RegenLevel
    private int selectedGroup2Item = 0; // GA: 0=AutoLock, 1=LightDelay, 2=FrontWheel, 3=RearWheel; GB: 0=LowSpeed
    private int selectedGroup3Item = 0; // GA: 0=LowSpeed, 1=SpeedLimit, 2=Proximity, 3=Breathing Light; GB: 0=Proximity

    private long longValue1;
    private long longValue2;
    private long longValue3;
    private long longValue4;
    private long longValue5;
    private long longValue6;
    private long longValue7;
    private long longValue8;
    private long[] longValues;
    private int intValue1;
    private int intValue2;
    private int intValue3;
    private int intValue4;

    // firmwareVersion 不低于 parentCode 时使用 _bs 布局，否则使用 _ms 布局
    private int firmwareVersion;
    public int parentCode;


    // ========== 视图引用 ==========
    private View rootView;
    private CarouselView carousel;
    private ImageView hintImage;
    private FrameLayout frameLayout;
    private CheckBox checkBox;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;

    // 各设置项的面板
    private RelativeLayout regenLayout;
    private RelativeLayout trunkLayout;
    private RelativeLayout autoLockLayout;
    private RelativeLayout lightDelayLayout;
    private RelativeLayout breathingLayout;
    private RelativeLayout proximityLayout;
    private RelativeLayout speedLimitLayout;
    private RelativeLayout lowSpeedLayout;
    private RelativeLayout silenceLayout;
    private RelativeLayout frontLayout;
    private RelativeLayout rearLayout;
    private RelativeLayout safetyLayout;

    private Croller croller1;
    private Croller croller2;
    private Croller croller3;
    private Croller croller4;
    private Croller croller5;
    private Croller croller6;
    private Croller croller7;
    private Croller croller8;

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;
    private TextView textView10;
    private TextView textView11;
    private TextView textView12;
    private TextView textView13;
    private TextView textView14;
    private TextView textView15;
    private TextView textView16;
    private TextView textView17;
    private TextView textView18;
    private TextView textView19;
    private TextView textView20;
    private TextView textView21;
    private TextView textView22;
    private TextView textView23;
    private TextView textView24;
    private TextView textView25;
    private TextView textView26;
    private TextView textView27;
    private TextView textView28;
    private TextView textView29;
    private TextView textView30;
    private TextView textView31;
    private TextView textView32;
    private TextView textView33;
    private TextView textView34;
    private TextView textView35;
    private TextView textView36;
    private TextView textView37;
    private TextView textView38;
    private TextView textView39;
    private TextView textView40;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    private ImageView imageView9;
    private ImageView imageView10;

    // 每页的车辆图片资源
    private int[] iconResIds;


    ViewListener carouselListener = new ViewListener() {
        // These icon fields are shared by every page and are overwritten each time a page is
        // inflated. The click handlers read the fields when they run, not when they are attached,
        // so they always act on the views stored by the latest inflation of each page.
        ImageView scooterImage1;
        ImageView regenIcon;
        ImageView trunkIcon;
        ImageView silenceIcon;
        ImageView safetyIcon;

        ImageView scooterImage2;
        ImageView autolockIcon;
        ImageView lightDelayIcon;
        ImageView frontWheelIcon;
        ImageView rearWheelIcon;

        ImageView scooterImage3;
        ImageView lowSpeedIcon;
        ImageView speedLimitIcon;
        ImageView proximityIcon;
        ImageView breathingIcon;

        @Override
        public View setViewForPosition(int position) {
            View customView = null;

            // The scooter code must be exactly "GA" or "GB". Any other value, or a position other
            // than 0 to 2, builds no page and returns null. A null code throws here before any
            // page is built.
            if(scooter.getGdk().equals("GA")){
                if (position == 0) {

                    // A firmware version equal to parentCode already selects the _bs layout. Both
                    // layouts must define every view id looked up below, or findViewById returns
                    // null and the next call on it throws.
                    if(firmwareVersion >= parentCode){
                        // Inflating with a null parent means the root element's layout parameters
                        // are not resolved against a parent. The carousel attaches the returned
                        // view itself.
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_ms, null);
                    }
                    scooterImage1 = customView.findViewById(R.id.ivConfig_scooter1);
                    regenIcon = customView.findViewById(R.id.ivConfigRegenlevel);
                    trunkIcon = customView.findViewById(R.id.ivConfigTrunk);
                    silenceIcon = customView.findViewById(R.id.ivConfigSilence);
                    safetyIcon = customView.findViewById(R.id.ivConfigSafety);

                    // iconResIds is indexed by carousel position, so it needs at least three
                    // entries for the pages built here.
                    scooterImage1.setImageResource(iconResIds[position]);

                    // Each handler on a page stores its index in that page's selection field,
                    // swaps the hint image, turns its own icon blue and the page's other icons
                    // gray, then shows only its own settings panel. Every handler follows this
                    // order.
                    regenIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_regenlevel);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_blue);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_gray);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_gray);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_gray);

                            // Exactly one settings panel is left visible per click. The panel list
                            // is spelled out in full in every handler, so adding a panel means
                            // adding a GONE line to each of them.
                            regenLayout.setVisibility(View.VISIBLE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    trunkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 1;
                            hintImage.setImageResource(R.mipmap.hint_trunk);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_blue);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_gray);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_gray);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.VISIBLE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    silenceIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 2;
                            hintImage.setImageResource(R.mipmap.hint_silence);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_blue);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_gray);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_gray);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_gray);

                            silenceLayout.setVisibility(View.VISIBLE);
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
                        }
                    });

                    safetyIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 3;
                            hintImage.setImageResource(R.mipmap.hint_safety);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_blue);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_gray);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_gray);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_gray);

                            safetyLayout.setVisibility(View.VISIBLE);
                            silenceLayout.setVisibility(View.GONE);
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
                        }
                    });

                } else if (position == 1) {
                    if(firmwareVersion >= parentCode){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_ms, null);
                    }
                    scooterImage2 = customView.findViewById(R.id.ivConfig_scooter2);
                    autolockIcon = customView.findViewById(R.id.ivConfigAutolock);
                    lightDelayIcon = customView.findViewById(R.id.ivConfigLightDelay);
                    frontWheelIcon = customView.findViewById(R.id.ivConfigFrontwheel);
                    rearWheelIcon = customView.findViewById(R.id.ivConfigRearwheel);

                    // Without TPMS the tire icons are hidden but keep their listeners. They cannot
                    // be clicked while GONE, so the group 2 selection stays within 0 and 1.
                    if(!scooter.getOutfit().isTpms()){
                        frontWheelIcon.setVisibility(View.GONE);
                        rearWheelIcon.setVisibility(View.GONE);
                    }

                    scooterImage2.setImageResource(iconResIds[position]);

                    // On GA page 1 the group 2 indices run 0 = auto lock, 1 = light delay, 2 =
                    // front wheel, 3 = rear wheel, matching the field comment.
                    autolockIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_autolock);
                            autolockIcon.setImageResource(R.mipmap.btn_autolock_blue);
                            lightDelayIcon.setImageResource(R.mipmap.btn_lightdelay_gray);
                            frontWheelIcon.setImageResource(R.mipmap.btn_frontwheel_gray);
                            rearWheelIcon.setImageResource(R.mipmap.btn_rearwheel_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.VISIBLE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    lightDelayIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 1;
                            hintImage.setImageResource(R.mipmap.hint_lightdelay);
                            autolockIcon.setImageResource(R.mipmap.btn_autolock_gray);
                            lightDelayIcon.setImageResource(R.mipmap.btn_lightdelay_blue);
                            frontWheelIcon.setImageResource(R.mipmap.btn_frontwheel_gray);
                            rearWheelIcon.setImageResource(R.mipmap.btn_rearwheel_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.VISIBLE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    frontWheelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 2;
                            hintImage.setImageResource(R.mipmap.hint_front);
                            autolockIcon.setImageResource(R.mipmap.btn_autolock_gray);
                            lightDelayIcon.setImageResource(R.mipmap.btn_lightdelay_gray);
                            frontWheelIcon.setImageResource(R.mipmap.btn_frontwheel_blue);
                            rearWheelIcon.setImageResource(R.mipmap.btn_rearwheel_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.VISIBLE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    rearWheelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 3;
                            hintImage.setImageResource(R.mipmap.hint_rear);
                            autolockIcon.setImageResource(R.mipmap.btn_autolock_gray);
                            lightDelayIcon.setImageResource(R.mipmap.btn_lightdelay_gray);
                            frontWheelIcon.setImageResource(R.mipmap.btn_frontwheel_gray);
                            rearWheelIcon.setImageResource(R.mipmap.btn_rearwheel_blue);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.VISIBLE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 2) {
                    if(firmwareVersion >= parentCode){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_ms, null);
                    }
                    scooterImage3 = customView.findViewById(R.id.ivConfig_scooter3);
                    lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    speedLimitIcon = customView.findViewById(R.id.ivConfigSpeedLimit);
                    proximityIcon = customView.findViewById(R.id.ivConfigProximity);
                    breathingIcon = customView.findViewById(R.id.ivConfigBreathingLight);

                    scooterImage3.setImageResource(iconResIds[position]);

                    // On GA page 2 the group 3 indices run 0 = low speed, 1 = speed limit, 2 =
                    // proximity, 3 = breathing light.
                    lowSpeedIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup3Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_lowspeed);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_blue);
                            speedLimitIcon.setImageResource(R.mipmap.btn_speedlimit_gray);
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_gray);
                            breathingIcon.setImageResource(R.mipmap.btn_breathinglight_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.VISIBLE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    speedLimitIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup3Item = 1;
                            hintImage.setImageResource(R.mipmap.hint_speedlimit);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_gray);
                            speedLimitIcon.setImageResource(R.mipmap.btn_speedlimit_blue);
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_gray);
                            breathingIcon.setImageResource(R.mipmap.btn_breathinglight_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.VISIBLE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    proximityIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup3Item = 2;
                            hintImage.setImageResource(R.mipmap.hint_proximity);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_gray);
                            speedLimitIcon.setImageResource(R.mipmap.btn_speedlimit_gray);
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_blue);
                            breathingIcon.setImageResource(R.mipmap.btn_breathinglight_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.VISIBLE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    breathingIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup3Item = 3;
                            hintImage.setImageResource(R.mipmap.hint_breathinglight);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_gray);
                            speedLimitIcon.setImageResource(R.mipmap.btn_speedlimit_gray);
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_gray);
                            breathingIcon.setImageResource(R.mipmap.btn_breathinglight_blue);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.VISIBLE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }else if(scooter.getGdk().equals("GB")){

                // GB reuses the GA layouts and hides the items it does not offer. Its selection
                // indices restart at 0, so the same index names a different setting than on GA.
                if (position == 0) {
                    if(firmwareVersion >= parentCode){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_ms, null);
                    }
                    scooterImage1 = customView.findViewById(R.id.ivConfig_scooter1);
                    regenIcon = customView.findViewById(R.id.ivConfigRegenlevel);
                    trunkIcon = customView.findViewById(R.id.ivConfigTrunk);
                    silenceIcon = customView.findViewById(R.id.ivConfigSilence);
                    safetyIcon = customView.findViewById(R.id.ivConfigSafety);

                    // Only the regen icon stays visible on a GB first page. Its handler therefore
                    // recolors no other icon.
                    silenceIcon.setVisibility(View.GONE);
                    trunkIcon.setVisibility(View.GONE);
                    safetyIcon.setVisibility(View.GONE);
                    scooterImage1.setImageResource(iconResIds[position]);

                    regenIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_regenlevel);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_blue);

                            regenLayout.setVisibility(View.VISIBLE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            silenceLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 1) {
                    if(firmwareVersion >= parentCode){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_ms, null);
                    }
                    scooterImage2 = customView.findViewById(R.id.ivConfig_scooter2);
                    autolockIcon = customView.findViewById(R.id.ivConfigAutolock);
                    // On GB the low speed and proximity icons are looked up in the page 2 layout.
                    // This overwrites the proximityIcon and lowSpeedIcon fields that page 3 also
                    // writes, so whichever page was inflated last owns them.
                    lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    lightDelayIcon = customView.findViewById(R.id.ivConfigLightDelay);
                    frontWheelIcon = customView.findViewById(R.id.ivConfigFrontwheel);
                    rearWheelIcon = customView.findViewById(R.id.ivConfigRearwheel);
                    proximityIcon = customView.findViewById(R.id.ivConfigProximity);

                    autolockIcon.setVisibility(View.GONE);
                    lightDelayIcon.setVisibility(View.GONE);
                    frontWheelIcon.setVisibility(View.GONE);
                    rearWheelIcon.setVisibility(View.GONE);
                    // Low speed is forced visible here because GB shows it on the second page
                    // instead of the third.
                    lowSpeedIcon.setVisibility(View.VISIBLE);

                    scooterImage2.setImageResource(iconResIds[position]);

                    // Low speed is stored as group 2 index 0 on GB, while on GA it is group 3
                    // index 0.
                    lowSpeedIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_lowspeed);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_blue);
                            // This recolors whatever proximityIcon currently refers to. After page
                            // 3 is inflated, that is the page 3 icon, not one on this page.
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.VISIBLE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 2) {
                    if(firmwareVersion >= parentCode){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_ms, null);
                    }
                    scooterImage3 = customView.findViewById(R.id.ivConfig_scooter3);
                    lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    speedLimitIcon = customView.findViewById(R.id.ivConfigSpeedLimit);
                    proximityIcon = customView.findViewById(R.id.ivConfigProximity);
                    breathingIcon = customView.findViewById(R.id.ivConfigBreathingLight);

                    // Proximity is the only item left on a GB third page. It is drawn blue from
                    // the start, since it is the sole choice.
                    lowSpeedIcon.setVisibility(View.GONE);
                    speedLimitIcon.setVisibility(View.GONE);
                    breathingIcon.setVisibility(View.GONE);
                    proximityIcon.setImageResource(R.mipmap.btn_proximity_blue);
                    scooterImage3.setImageResource(iconResIds[position]);

                    proximityIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Proximity is group 3 index 0 on GB, but index 2 on GA.
                            selectedGroup3Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_proximity);
                            // The hidden icons are still recolored here. The lowSpeedIcon field
                            // may point at the page 2 icon if that page was inflated after this
                            // one.
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_gray);
                            speedLimitIcon.setImageResource(R.mipmap.btn_speedlimit_gray);
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_blue);
                            breathingIcon.setImageResource(R.mipmap.btn_breathinglight_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.VISIBLE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });


                }
            }



            // The result is null when no branch above matched.
            return customView;
        }
    };




}
