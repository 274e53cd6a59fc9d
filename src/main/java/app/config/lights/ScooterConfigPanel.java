/*
 * Binds a scooter settings screen: a three-page carousel of setting icons, and a set of setting
 * panels (dials, on/off switches and a time-silence editor), each of which shows a stored value
 * from a shared ConfigVO and writes changes back. The caller builds the panel with the hosting
 * MainActivity and then calls bindView, which copies screen metrics from the fragment, sends
 * message 130, loads the current scooter and its config from ConfigStore into fields, and runs
 * setupCarousel. setupCarousel fills the carousel and then calls all twelve panel setup methods,
 * so the panel fields exist before any icon click or page change uses them. Icon clicks and page
 * changes share the selectedGroup fields and decide which one panel is visible. Each control's
 * handler updates its field and on-screen marker, copies the value into config, saves it through
 * ConfigStore and sends a numeric message to the activity.
 */
package app.config.lights;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.Calendar;

/*
 * Scooter configuration panel: its view fields, and the carousel listener that
 * builds each page's item views and wires their click handlers.
 */
public class ScooterConfigPanel {
    /**
     * Current scooter, set by loadConfig. Its getGdk() value, "GA" or "GB", picks which icons each
     * carousel page shows and which scooter images setupCarousel loads, and getOutfit().isTpms()
     * decides whether GA page 2 keeps its front and rear wheel icons.
     */
    private ScooterVO scooter;
    /**
     * The one ConfigVO that loadConfig reads from the store. Every handler calls a setter on this
     * same object and then passes the whole object to configStore.saveConfig, so settings changed
     * one after another build up in it and each save writes all of them.
     */
    private ConfigVO config;
    /**
     * Hosting activity, cast from the Context given to the constructor, so that constructor throws
     * ClassCastException for any other kind of Context. It inflates the carousel pages, supplies
     * colours and the time picker's context, and receives every sendMessage call.
     */
    private MainActivity activity;

    // ========== 各页面当前选中项 ==========
    private int selectedGroup1Item = 0; // GA: 0=RegenLevel, 1=Trunk, 2=Silence, 3=Safety; GB: 0=RegenLevel
    /**
     * Written by the page-2 icon handlers on both GA and GB. The GA branch of onPageSelected
     * switches on it for position 1 to reopen the panel last picked on that page.
     */
    private int selectedGroup2Item = 0; // GA: 0=AutoLock, 1=LightDelay, 2=FrontWheel, 3=RearWheel; GB: 0=LowSpeed
    /**
     * Written by the page-3 icon handlers on GA and by the proximity handler on GB page 3.
     * onPageSelected switches on it for GA pages other than 0 and 1 and for GB positions 1 and 2.
     */
    private int selectedGroup3Item = 0; // GA: 0=LowSpeed, 1=SpeedLimit, 2=Proximity, 3=Breathing Light; GB: 0=Proximity

    // screenHeight 不低于 bsThreshold 时使用 _bs 布局，否则使用 _ms 布局
    private int screenHeight;
    /**
     * Copied from the fragment in bindView together with screenHeight. setViewForPosition compares
     * the two every time it builds a page, so both must be set before the carousel asks for its
     * first page.
     */
    public int bsThreshold;


    // ========== 视图引用 ==========
    private View rootView;
    /**
     * Found in setupCarousel. Its page count is iconResIds.length, three for both GA and GB, and
     * it asks carouselListener for each page's view.
     */
    private CarouselView carousel;
    /**
     * Hint picture shared by all pages. Icon clicks and onPageSelected swap its image;
     * setupCarousel starts it on the regen hint, which matches page 0 with the default
     * selectedGroup1Item of 0.
     */
    private ImageView hintImage;
    /**
     * Enable box of the time-silence panel, bound in bindTimeSilence. Its checked state mirrors
     * timeSilentVals[0], where 1 means checked.
     */
    private CheckBox checkBox;

    // 各设置项的面板
    private RelativeLayout regenLayout;
    /**
     * Settings panels, one per setting. Each is assigned by its own setup method, all called at
     * the end of setupCarousel. The icon click handlers and onPageSelected set their visibility so
     * that the panel of the selected item is VISIBLE; the icon handlers set all twelve on each
     * click.
     */
    private RelativeLayout trunkLayout;
    private RelativeLayout autoLockLayout;
    private RelativeLayout lightDelayLayout;
    private RelativeLayout breathingLayout;
    private RelativeLayout proximityLayout;
    private RelativeLayout speedLimitLayout;
    private RelativeLayout lowSpeedLayout;
    private RelativeLayout timeSilence;
    private RelativeLayout frontLayout;
    private RelativeLayout rearLayout;
    private RelativeLayout safetyLayout;

    // 每页的车辆图片资源
    private int[] iconResIds;


    /**
     * Builds each carousel page on demand. For a position it inflates that page's layout, stores
     * the icons it finds in the fields below, sets the scooter image from iconResIds and attaches
     * click handlers. The fields are overwritten each time a page is built, and the handlers read
     * the fields at click time, so a handler acts on the icons of the most recently built page for
     * that position.
     */
    ViewListener carouselListener = new ViewListener() {
        // Page-1 views: the scooter image and the regen level, trunk, silence and safety icons. On
        // GB only the scooter image and the regen icon stay visible.
        ImageView scooterImage1;
        ImageView regenIcon;
        ImageView trunkIcon;
        ImageView silenceIcon;
        ImageView safetyIcon;

        // Page-2 views on GA: the scooter image and the auto lock, light delay, front wheel and
        // rear wheel icons. GB hides these four icons and uses low speed and proximity icons held
        // in locals.
        ImageView scooterImage2;
        ImageView autolockIcon;
        ImageView lightDelayIcon;
        ImageView frontWheelIcon;
        ImageView rearWheelIcon;

        // Page-3 views: the scooter image and the low speed, speed limit, proximity and breathing
        // light icons. GB hides all but the proximity icon.
        ImageView scooterImage3;
        ImageView lowSpeedIcon;
        ImageView speedLimitIcon;
        ImageView proximityIcon;
        ImageView breathingIcon;

        // Returns null for a position other than 0, 1 or 2, and for a gdk other than "GA" or "GB",
        // because customView keeps its initial null in those cases. Every matching branch chooses
        // the _bs or _ms layout by screen height, finds its views by id and wires click handlers
        // before the view is returned.
        @Override
        public View setViewForPosition(int position) {
            View customView = null;

            // The gdk is read again on every call, so loadConfig must have set scooter before the
            // carousel builds its first page; bindView runs loadConfig before setupCarousel for
            // this reason.
            if(scooter.getGdk().equals("GA")){
                if (position == 0) {

                    // A screen height equal to bsThreshold already selects the _bs layout. Both
                    // layouts must define every view id looked up below, or findViewById returns
                    // null and the next call on it throws.
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_ms, null);
                    }
                    // These lookups overwrite the page-1 icon fields. The handlers created below
                    // read these fields when they run, not local copies, so they always recolour
                    // the icons of the latest page 1.
                    scooterImage1 = customView.findViewById(R.id.ivConfig_scooter1);
                    regenIcon = customView.findViewById(R.id.ivConfigRegenlevel);
                    trunkIcon = customView.findViewById(R.id.ivConfigTrunk);
                    silenceIcon = customView.findViewById(R.id.ivConfigSilence);
                    safetyIcon = customView.findViewById(R.id.ivConfigSafety);

                    // position is 0 in this branch, so the first of the three images chosen in
                    // setupCarousel is used. The same iconResIds entry serves both the _bs and the
                    // _ms layout.
                    scooterImage1.setImageResource(iconResIds[position]);

                    // The four page-1 handlers share one pattern: record the item index in
                    // selectedGroup1Item, swap the hint, paint their own icon blue and the other
                    // three grey, then set all twelve panels so that only their own is VISIBLE.
                    // onPageSelected later uses the recorded index to reopen this panel when the
                    // user swipes back to page 0.
                    regenIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_regenlevel);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_blue);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_gray);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_gray);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_gray);

                            // All twelve panels are set on each click, not only the one that was
                            // showing, so the outcome does not depend on which panel was visible
                            // before or on which page it belonged to.
                            regenLayout.setVisibility(View.VISIBLE);
                            trunkLayout.setVisibility(View.GONE);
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
                        }
                    });

                    // Trunk is index 1 on page 1. It shows trunkLayout, whose on and off buttons
                    // bindTrunk wires.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Silence is index 2 on page 1. Its panel is timeSilence, the time-silence
                    // editor that bindTimeSilence binds.
                    silenceIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup1Item = 2;
                            hintImage.setImageResource(R.mipmap.hint_silence);
                            silenceIcon.setImageResource(R.mipmap.btn_silencemode_blue);
                            regenIcon.setImageResource(R.mipmap.btn_regenlevel_gray);
                            trunkIcon.setImageResource(R.mipmap.btn_trunk_gray);
                            safetyIcon.setImageResource(R.mipmap.btn_safety_gray);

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
                        }
                    });

                    // Safety is index 3 on page 1. It shows safetyLayout, wired by initSafety.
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
                        }
                    });

                } else if (position == 1) {
                    // Page 2 repeats the page-1 inflate-and-bind pattern with the second pair of
                    // layouts, chosen by the same screen height test.
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_ms, null);
                    }
                    // These lookups overwrite the page-2 icon fields that the GA page-2 handlers
                    // read at click time.
                    scooterImage2 = customView.findViewById(R.id.ivConfig_scooter2);
                    autolockIcon = customView.findViewById(R.id.ivConfigAutolock);
                    lightDelayIcon = customView.findViewById(R.id.ivConfigLightDelay);
                    frontWheelIcon = customView.findViewById(R.id.ivConfigFrontwheel);
                    rearWheelIcon = customView.findViewById(R.id.ivConfigRearwheel);

                    // Without TPMS in the scooter's outfit both wheel icons become GONE, so their
                    // click handlers below cannot be reached and only auto lock and light delay
                    // remain selectable on this page. The handlers are still attached, and the
                    // other handlers still recolour these hidden icons.
                    if(!scooter.getOutfit().isTpms()){
                        frontWheelIcon.setVisibility(View.GONE);
                        rearWheelIcon.setVisibility(View.GONE);
                    }

                    // position is 1 here, so this is the second scooter image of the gdk.
                    scooterImage2.setImageResource(iconResIds[position]);

                    // The page-2 handlers store 0 to 3 in selectedGroup2Item in the order auto
                    // lock, light delay, front wheel, rear wheel. These are the cases the GA
                    // branch of onPageSelected switches on for position 1, so the two must keep
                    // the same numbering.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Light delay is index 1 on page 2. It shows lightDelayLayout, whose dial
                    // setupLightDelay binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Front wheel is index 2 on page 2. It shows frontLayout, whose seven-stop
                    // dial setupFrontWheel binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.VISIBLE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Rear wheel is index 3 on page 2. It shows rearLayout, whose eight-stop dial
                    // setupRearWheel binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.VISIBLE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 2) {
                    // Page 3 uses the third pair of layouts, chosen by the same screen height
                    // test.
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_ms, null);
                    }
                    // These lookups overwrite the page-3 icon fields. On GB the page-2 code keeps
                    // its own low speed and proximity icons in locals, so these fields are only
                    // written from page 3.
                    scooterImage3 = customView.findViewById(R.id.ivConfig_scooter3);
                    lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    speedLimitIcon = customView.findViewById(R.id.ivConfigSpeedLimit);
                    proximityIcon = customView.findViewById(R.id.ivConfigProximity);
                    breathingIcon = customView.findViewById(R.id.ivConfigBreathingLight);

                    // position is 2 here, the last entry of iconResIds.
                    scooterImage3.setImageResource(iconResIds[position]);

                    // The page-3 handlers store 0 to 3 in selectedGroup3Item in the order low
                    // speed, speed limit, proximity, breathing light, matching the four cases
                    // onPageSelected switches on for the third GA page.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Speed limit is index 1 on page 3. It shows speedLimitLayout, whose five-stop
                    // dial initSpeedLimit binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Proximity is index 2 on page 3. It shows proximityLayout, whose dial and
                    // hazard-light toggle setupProximity binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                    // Breathing light is index 3 on page 3. It shows breathingLayout, whose
                    // five-stop dial setupBreathlightControls binds.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }else if(scooter.getGdk().equals("GB")){

                // GB builds the same page-1 layouts as GA and then hides the trunk, silence and
                // safety icons, leaving regen level as the only item on this page.
                if (position == 0) {
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item1_ms, null);
                    }
                    scooterImage1 = customView.findViewById(R.id.ivConfig_scooter1);
                    regenIcon = customView.findViewById(R.id.ivConfigRegenlevel);
                    trunkIcon = customView.findViewById(R.id.ivConfigTrunk);
                    silenceIcon = customView.findViewById(R.id.ivConfigSilence);
                    safetyIcon = customView.findViewById(R.id.ivConfigSafety);

                    // GONE rather than INVISIBLE, so the hidden icons take no space in the layout.
                    silenceIcon.setVisibility(View.GONE);
                    trunkIcon.setVisibility(View.GONE);
                    safetyIcon.setVisibility(View.GONE);
                    scooterImage1.setImageResource(iconResIds[position]);

                    // This is the only page-1 handler GB installs, so on GB selectedGroup1Item is
                    // only ever set to 0, and only the regen icon needs recolouring.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 1) {
                    // GB page 2 reuses the GA page-2 layouts but shows low speed instead of the
                    // four GA icons.
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item2_ms, null);
                    }
                    scooterImage2 = customView.findViewById(R.id.ivConfig_scooter2);
                    autolockIcon = customView.findViewById(R.id.ivConfigAutolock);
                    // On GB the low speed and proximity icons are looked up in the page 2 layout.
                    // They are kept in locals, so the proximityIcon and lowSpeedIcon fields stay
                    // those of page 3.
                    final ImageView lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    lightDelayIcon = customView.findViewById(R.id.ivConfigLightDelay);
                    frontWheelIcon = customView.findViewById(R.id.ivConfigFrontwheel);
                    rearWheelIcon = customView.findViewById(R.id.ivConfigRearwheel);
                    final ImageView proximityIcon = customView.findViewById(R.id.ivConfigProximity);

                    // The four GA page-2 icons are removed; low speed is made visible, and the
                    // proximity icon found above keeps whatever visibility the layout gives it.
                    autolockIcon.setVisibility(View.GONE);
                    lightDelayIcon.setVisibility(View.GONE);
                    frontWheelIcon.setVisibility(View.GONE);
                    rearWheelIcon.setVisibility(View.GONE);
                    lowSpeedIcon.setVisibility(View.VISIBLE);

                    scooterImage2.setImageResource(iconResIds[position]);

                    // On GB low speed is item 0 of page 2 and writes selectedGroup2Item, while on
                    // GA low speed is item 0 of page 3 and writes selectedGroup3Item.
                    lowSpeedIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup2Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_lowspeed);
                            lowSpeedIcon.setImageResource(R.mipmap.btn_lowspeed_blue);
                            // proximityIcon here is the final local found in this page's layout,
                            // captured by the anonymous class, not the page-3 field.
                            proximityIcon.setImageResource(R.mipmap.btn_proximity_gray);

                            regenLayout.setVisibility(View.GONE);
                            trunkLayout.setVisibility(View.GONE);
                            autoLockLayout.setVisibility(View.GONE);
                            lightDelayLayout.setVisibility(View.GONE);
                            breathingLayout.setVisibility(View.GONE);
                            proximityLayout.setVisibility(View.GONE);
                            speedLimitLayout.setVisibility(View.GONE);
                            lowSpeedLayout.setVisibility(View.VISIBLE);
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });

                } else if (position == 2) {
                    // GB page 3 reuses the GA page-3 layouts with only the proximity icon left
                    // visible.
                    if(screenHeight >= bsThreshold){
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_bs, null);
                    }else{
                        customView = activity.getLayoutInflater().inflate(R.layout.config_item3_ms, null);
                    }
                    scooterImage3 = customView.findViewById(R.id.ivConfig_scooter3);
                    lowSpeedIcon = customView.findViewById(R.id.ivConfigLowSpeed);
                    speedLimitIcon = customView.findViewById(R.id.ivConfigSpeedLimit);
                    proximityIcon = customView.findViewById(R.id.ivConfigProximity);
                    breathingIcon = customView.findViewById(R.id.ivConfigBreathingLight);

                    // Proximity is the only visible item on GB page 3, so its icon starts blue as
                    // already selected.
                    lowSpeedIcon.setVisibility(View.GONE);
                    speedLimitIcon.setVisibility(View.GONE);
                    breathingIcon.setVisibility(View.GONE);
                    proximityIcon.setImageResource(R.mipmap.btn_proximity_blue);
                    scooterImage3.setImageResource(iconResIds[position]);

                    // Writes 0, the index that the GB branch of onPageSelected maps to the
                    // proximity panel for position 2.
                    proximityIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGroup3Item = 0;
                            hintImage.setImageResource(R.mipmap.hint_proximity);
                            // The hidden icons are still recolored here.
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
                            timeSilence.setVisibility(View.GONE);
                            frontLayout.setVisibility(View.GONE);
                            rearLayout.setVisibility(View.GONE);
                            safetyLayout.setVisibility(View.GONE);
                        }
                    });


                }
            }



            // The built page view, or null when no gdk or position branch matched.
            return customView;
        }
    };


    /**
     * Singleton fetched in the constructor. It supplies scooter and config in loadConfig and
     * receives every saveConfig call made by the handlers.
     */
    private ConfigStore configStore;
    private Croller autolockCroller;
    private TextView detailText;
    private Croller auxiliaryCroller;
    private Croller breathlightCroller;
    /**
     * Breathing-light labels for stored values 0 to 4 in the order close, slow, fast, auto, nap.
     * The dial stops 1, 25, 50, 75 and 100 belong to them in the same order.
     */
    private TextView breathlightCloseLabel;
    private TextView breathlightSlowLabel;
    private TextView breathlightFastLabel;
    private TextView breathlightAutoLabel;
    private TextView breathlightNapLabel;
    /**
     * Auto lock labels for the stored values 30, 60, 120 and 180. After a load of one of these
     * values, or a release with progress from 0 to 100, exactly one is bold with the selected
     * colour.
     */
    private TextView autolock30Label;
    private TextView autolock60Label;
    private TextView autolock120Label;
    private TextView autolock180Label;

    /**
     * Working copies of the auto lock and breathing-light settings. loadConfig fills them, and
     * each dial's release handler overwrites its copy before passing it to config.
     */
    private long autolock, breathlight;
    /**
     * Five entries read by bindTimeSilence: [0] is the enable flag (1 = on), [1] and [2] the start
     * hour and minute, [3] and [4] the end hour and minute. The array from config is edited in
     * place and passed back to setTimesilentvals after each change; it must have at least five
     * entries.
     */
    private long[] timeSilentVals;

    /**
     * Static factory that only calls the constructor, so the same MainActivity requirement
     * applies.
     */
    public static ScooterConfigPanel create(Context mContext) {
        ScooterConfigPanel instance = new ScooterConfigPanel(mContext);
        return instance;
    }

    /**
     * Stores only the activity and the store; no views are found and no config is read until
     * bindView runs.
     */
    public ScooterConfigPanel(Context mContext) {
        this.activity = (MainActivity) mContext;
        this.configStore = ConfigStore.getInstance(this.activity);
    }

    /**
     * Copies every value the setup methods read into fields, so it must run before setupCarousel.
     * The fields are the working state: each handler changes its field first and then copies it
     * into config.
     */
    private void loadConfig () {
        scooter = configStore.getCurrentScooter();
        config = configStore.getConfig();
        regenLevel = config.getRegenlevel();
        trunk = config.getTrunk();
        autolock = config.getAutolock();
        breathlight = config.getBreathlight();
        lightDelay = config.getLightdelay();
        lowSpeed = config.getLowspeed();
        // hazardLight receives config.getProximity() and proximity receives
        // config.getProximitythreshold(); the proximity handlers write them back through
        // setProximity and setProximitythreshold in the same pairing.
        hazardLight = config.getProximity();
        proximity = config.getProximitythreshold();
        speedLimit = config.getSpeedlimit();
        timeSilentVals = config.getTimesilentvals();
        frontWheelLevel = config.getFrontwheel();
        rearwheelLevel = config.getRearwheel();
        safety = config.getSafety();
    }

    /**
     * Finds the auto lock panel, its four labels and the dial, shows the stored value, and
     * installs the release handler. Stored 30, 60, 120 and 180 map to progress 1, 33, 66 and 100;
     * any other value matches no branch and leaves labels and dial as the layout defines them.
     */
    private void setupAutolockControls() {
        autoLockLayout = rootView.findViewById(R.id.rAutolock);
        autolock30Label = rootView.findViewById(R.id.tv_rAutolock_30);
        autolock60Label = rootView.findViewById(R.id.tv_rAutolock_60);
        autolock120Label  = rootView.findViewById(R.id.tv_rAutolock_120);
        autolock180Label = rootView.findViewById(R.id.tv_rAutolock_180);
        autolockCroller = rootView.findViewById(R.id.rAutolock_croller);
        // Each branch sets all four labels, so exactly one ends up bold with the selected colour
        // whichever branch runs.
        if (autolock == 180) {
            autolock30Label.setTypeface(null, Typeface.NORMAL);
            autolock60Label.setTypeface(null, Typeface.NORMAL);
            autolock120Label.setTypeface(null, Typeface.NORMAL);
            // setTypeface with the label's own typeface and BOLD keeps its family and adds bold,
            // while setTypeface(null, NORMAL) resets the others to a plain default face.
            autolock180Label.setTypeface(autolock180Label.getTypeface(), Typeface.BOLD);
            autolock30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock60Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock120Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            autolock180Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            // 100 is the top stop, the same value a release above 83 snaps to, so a loaded 180
            // stays 180 when released again.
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
            // The bottom stop is 1, not 0, both here and in the release handler.
            autolockCroller.setProgress(1);
        }

        // Only the release callback onStopTrackingTouch does any work. onStartTrackingTouch and onProgressChanged are
        // left empty, so dragging alone does not change the config.
        autolockCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onStartTrackingTouch(Croller croller) { }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Snap bands: above 83 goes to 100 and stores 180, 51 to 83 goes to 66 and stores
                // 120, 17 to 50 goes to 33 and stores 60, 0 to 16 goes to 1 and stores 30. A
                // release at 45, for example, snaps to 33 and stores 60. A negative progress
                // matches no band, so autolock keeps its value but the message is still sent and
                // the config saved.
                final int progress = croller.getProgress();
                if(progress > 83) {
                    // The knob is moved only when it is not already on the stop.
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
                    // The L suffix matches the long field, which setAutolock then copies into
                    // config.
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
                // Message 114 is sent before the new value reaches config and the store. The
                // release always sends and saves, even when the snapped value equals the old one.
                activity.sendMessage(114);
                config.setAutolock(autolock);
                configStore.saveConfig(config);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {
            }
        });
    }

    /**
     * Same pattern as auto lock with five stops: stored 0 to 4 map to progress 1, 25, 50, 75 and
     * 100 and to the close, slow, fast, auto and nap labels. A stored value outside 0 to 4 matches
     * no branch and leaves the layout's defaults.
     */
    private void setupBreathlightControls() {
        breathingLayout = rootView.findViewById(R.id.rBreathlight);
        breathlightCloseLabel = rootView.findViewById(R.id.tv_rBreathlight_close);
        breathlightSlowLabel = rootView.findViewById(R.id.tv_rBreathlight_slow);
        breathlightFastLabel = rootView.findViewById(R.id.tv_rBreathlight_fast);
        breathlightAutoLabel = rootView.findViewById(R.id.tv_rBreathlight_auto);
        breathlightNapLabel = rootView.findViewById(R.id.tv_rBreathlight_nap);
        breathlightCroller = rootView.findViewById(R.id.rBreathlight_croller);
        // Each branch sets all five labels, so exactly one is bold and selected afterwards.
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

        // Only onStopTrackingTouch acts; the other two callbacks are empty, so dragging changes
        // nothing until the knob is released.
        breathlightCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {

            @Override
            public void onStartTrackingTouch(Croller croller) { }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Bands are about 25 wide around each stop: above 87 stores 4, 63 to 87 stores 3,
                // 38 to 62 stores 2, 13 to 37 stores 1, 0 to 12 stores 0. A release at 70 snaps to
                // 75 and stores 3; a negative progress keeps the old value but still sends and
                // saves.
                final int progress = croller.getProgress();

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
                // Message 116 precedes the save, in the same order as the auto lock handler.
                activity.sendMessage(116);
                config.setBreathlight(breathlight);
                configStore.saveConfig(config);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {
            }
        });
    }

    // Configures the scooter settings: builds the time-silence, trunk and carousel controls and the
    // hint panel that follows the selected carousel page.

    private long trunk;
    /**
     * Tap targets that open the start and end time pickers; startTimeText and endTimeText show the
     * stored times as HH:MM.
     */
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private ImageView trunkBaseImage;
    private ImageView trunkOffButton;
    private ImageView trunkOnButton;
    private Croller crollerTwo;

    /**
     * Binds the time-silence panel to timeSilentVals. The checkbox writes entry 0, and the two
     * rows open 24-hour TimePickerDialogs that write entries 1-2 and 3-4. Every change saves the
     * whole array through config first and then sends message 132.
     */
    private void bindTimeSilence() {
        timeSilence = rootView.findViewById(R.id.rTimeSilence);
        startTimeLayout = rootView.findViewById(R.id.llStartTime);
        endTimeLayout = rootView.findViewById(R.id.llEndTime);
        startTimeText = rootView.findViewById(R.id.tvStartTime);
        endTimeText = rootView.findViewById(R.id.tvEndTime);
        checkBox = rootView.findViewById(R.id.chkEnable);
        // Checked only for exactly 1; any other stored value shows unchecked. The listener is
        // attached after setChecked, so setting this initial state does not save or send anything.
        checkBox.setChecked(timeSilentVals[0] == 1);
        // %02d pads each field to two digits, so hour 7 and minute 5 show as 07:05. The entries
        // are longs, which %d accepts.
        startTimeText.setText(String.format("%02d:%02d", timeSilentVals[1], timeSilentVals[2]));
        endTimeText.setText(String.format("%02d:%02d", timeSilentVals[3], timeSilentVals[4]));
        // Fires for every change of the checked state, including changes made in code after this
        // point.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only entry 0 changes; the stored start and end times are kept.
                timeSilentVals[0] = isChecked ? 1 : 0;
                config.setTimesilentvals(timeSilentVals);
                configStore.saveConfig(config);
                activity.sendMessage(132);
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current wall-clock time, not at the stored start time.
                Calendar h = Calendar.getInstance();
                int hour = h.get(Calendar.HOUR_OF_DAY);
                int minute = h.get(Calendar.MINUTE);
                // The last argument true makes the dialog use a 24-hour view, matching the HH:MM
                // display.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minite) {
                        // onTimeSet gives hour 0 to 23 and minute 0 to 59; the int values widen
                        // into the long array.
                        timeSilentVals[1] = hour;
                        timeSilentVals[2] = minite;
                        startTimeText.setText(String.format("%02d:%02d", timeSilentVals[1], timeSilentVals[2]));
                        config.setTimesilentvals(timeSilentVals);
                        configStore.saveConfig(config);
                        activity.sendMessage(132);
                    }
                }, hour, minute, true).show();
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start picker, but for entries 3 and 4 and endTimeText.
                Calendar h = Calendar.getInstance();
                int hour = h.get(Calendar.HOUR_OF_DAY);
                int minute = h.get(Calendar.MINUTE);
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minite) {
                        // The end time is stored independently of the start time; nothing here
                        // compares the two, so an end earlier than the start is kept as entered.
                        timeSilentVals[3] = hour;
                        timeSilentVals[4] = minite;
                        endTimeText.setText(String.format("%02d:%02d", timeSilentVals[3], timeSilentVals[4]));
                        config.setTimesilentvals(timeSilentVals);
                        configStore.saveConfig(config);
                        activity.sendMessage(132);
                    }
                }, hour, minute, true).show();
            }
        });
    }

    /**
     * Shows the stored trunk state on trunkBaseImage and wires the on and off buttons. Each button
     * sets the field, swaps the image, sends message 113 and saves.
     */
    private void bindTrunk() {
        trunkLayout = rootView.findViewById(R.id.rTrunk);
        trunkBaseImage = rootView.findViewById(R.id.iv_rTrunk_base);
        trunkOffButton = rootView.findViewById(R.id.iv_rTrunk_off);
        trunkOnButton = rootView.findViewById(R.id.iv_rTrunk_on);
        // 0 shows the off image and 1 the on image; any other stored value leaves the layout's
        // image.
        if (trunk == 0) {
            trunkBaseImage.setImageResource(R.mipmap.conf_off);
        } else if (trunk == 1) {
            trunkBaseImage.setImageResource(R.mipmap.conf_on);
        }
        // trunkOnButton switches the trunk setting on and trunkOffButton switches it off. In both
        // handlers command 113 is sent before config is updated and saved, which is the reverse of
        // the order the time-silence handlers use.
        trunkOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the side that is already selected still sends message 113 and saves.
                trunk = 1;
                trunkBaseImage.setImageResource(R.mipmap.conf_on);
                activity.sendMessage(113);
                config.setTrunk(trunk);
                configStore.saveConfig(config);
            }
        });
        trunkOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trunk = 0;
                trunkBaseImage.setImageResource(R.mipmap.conf_off);
                activity.sendMessage(113);
                config.setTrunk(trunk);
                configStore.saveConfig(config);
            }
        });
    }

    /**
     * Runs once per bindView after loadConfig, because it reads scooter.getGdk() and the setup
     * methods it calls read the loaded fields. It picks three scooter images for the gdk, sizes
     * the carousel, installs carouselListener and a page-change listener, and finally calls every
     * panel setup method, so the panel fields are assigned before the user can tap an icon or
     * swipe.
     */
    private void setupCarousel() {
        hintImage = rootView.findViewById(R.id.ivConfigHint);
        // Starts on the regen hint because page 0 with selectedGroup1Item 0 is the initial
        // selection.
        hintImage.setImageResource(R.mipmap.hint_regenlevel);
        carousel = rootView.findViewById(R.id.configCarouselView);
        if (scooter.getGdk().equals("GA")) {
            // GA and GB each get three images, so the carousel has three pages either way. The _bs
            // images are used by both the _bs and the _ms page layouts.
            iconResIds = new int[]{R.mipmap.config_ga_scooter1_bs, R.mipmap.config_ga_scooter2_bs,
                    R.mipmap.config_ga_scooter3_bs};
        } else if (scooter.getGdk().equals("GB")) {
            iconResIds = new int[]{R.mipmap.config_gb_scooter1_bs, R.mipmap.config_gb_scooter2_bs,
                    R.mipmap.config_gb_scooter3_bs};
        }
        // The page count must be known before the listener is set, because setViewForPosition is
        // asked for positions 0 to iconResIds.length - 1.
        carousel.setPageCount(iconResIds.length);
        carousel.setViewListener(carouselListener);
        // pauseCarousel stops the carousel's automatic page flipping, so pages change only when
        // the user swipes.
        carousel.pauseCarousel();
        // Only onPageSelected does any work; the scroll callbacks are empty.
        carousel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            // Shows the hint and the settings panel of the item selected on the given page.
            @Override
            public void onPageSelected(int position) {
                // Repeats the icon-click logic without recolouring icons: it reads the stored
                // selection for the new page and shows that item's panel, so swiping back returns
                // the user to the item last picked on that page.
                if (scooter.getGdk().equals("GA")) {
                    if (position == 0) {
                        // Cases 0 and 1 set only regen and trunk and break to the shared hide
                        // block below; cases 2 and 3 set all twelve panels themselves and return,
                        // skipping it. Any value outside 0 to 3 returns without changing any panel
                        // or the hint.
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
                            default:
                                return;
                        }
                        // Reached only after case 0 or 1: hides the ten panels those two cases did
                        // not set.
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
                        // Same split for page 2: cases 0 and 1 set four panels and fall to the
                        // shared block, cases 2 and 3 set all twelve and return. Values outside 0
                        // to 3 return unchanged.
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
                            default:
                                return;
                        }
                        // Hides the eight panels that cases 0 and 1 of page 2 did not set, so
                        // exactly one panel stays visible.
                        breathingLayout.setVisibility(View.GONE);
                        proximityLayout.setVisibility(View.GONE);
                        speedLimitLayout.setVisibility(View.GONE);
                        lowSpeedLayout.setVisibility(View.GONE);
                        timeSilence.setVisibility(View.GONE);
                        frontLayout.setVisibility(View.GONE);
                        rearLayout.setVisibility(View.GONE);
                        safetyLayout.setVisibility(View.GONE);
                    } else {
                        // Any position other than 0 or 1 lands here. Every case sets all twelve
                        // panels itself, so no shared block follows; a value outside 0 to 3
                        // reaches default and leaves everything as it was.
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
                    // GB page 0 has only the regen item, so only index 0 shows a panel; any other
                    // value returns without change.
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
                        // Reached only after case 0: hides the panels that case did not set.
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
                        // GB position 1 switches on selectedGroup3Item; only 0 goes on to show the
                        // low speed panel, and any other value returns.
                        switch (selectedGroup3Item) {
                            case 0:
                                selectedGroup3Item = 0;
                                break;
                            default:
                                return;
                        }
                        // All twelve panels are set here, after the switch, since case 0 itself
                        // only assigns the index.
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
                        // GB position 2: case 0 shows the proximity panel; any other value matches
                        // no case and leaves the panels unchanged.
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
        // Binds all twelve panels. Each method reads only its own fields filled by loadConfig, so
        // their order among themselves does not matter, but all must finish before the first icon
        // click or page change, since those handlers call setVisibility on every panel field.
        initRegenLevel();
        bindTrunk();
        setupAutolockControls();
        setupLightDelay();
        setupBreathlightControls();
        setupProximity();
        initSpeedLimit();
        setupLowspeed();
        bindTimeSilence();
        setupFrontWheel();
        setupRearWheel();
        initSafety();
    }

    /**
     * Entry point for a new root view. It stores the view and screen metrics, sends message 130,
     * loads the config and builds the carousel and panels. Calling it again finds the views under
     * the new root and reloads the values from the store.
     */
    public void bindView(View view, HomeFragment fragment) {
        this.rootView = view;
        // Copied once per bind; setViewForPosition compares this copy with bsThreshold whenever it
        // builds a page.
        screenHeight = fragment.getScreenHeight();
        bsThreshold = fragment.bsThreshold;
        // Message 130 is sent before loadConfig reads the store.
        activity.sendMessage(130);
        // Must come before setupCarousel, which reads scooter and every setting field.
        loadConfig();
        // Builds the carousel and then binds every panel.
        setupCarousel();
    }

    private Croller extraCroller;


    // REGEN

    private TextView regenHighLabel;
    private TextView regenLowLabel;
    /**
     * Stored regeneration level. The dial knows five values, 1, 7, 10, 12 and 15, of which only
     * the ends 1 and 15 have labels.
     */
    private long regenLevel;
    private Croller regenCroller;

    // SAFETY

    private ImageView safetyBaseImage;
    private ImageView safetyOffButton;
    private ImageView safetyOnButton;
    /**
     * 1 shows the off image and 0 the on image: the on button writes 0 and the off button writes
     * 1, the reverse of the trunk and low speed switches.
     */
    private int safety;

    // SPEED LIMIT

    private TextView speedLimitOffLabel;
    private TextView speedLimit50Label;
    private TextView speedLimit60Label;
    private TextView speedLimit70Label;
    private TextView speedLimit80Label;
    private Croller speedLimitCroller; // speed limit controller
    /**
     * Stored speed limit. The dial knows 0 for off and 50, 60, 70 and 80.
     */
    private long speedLimit;

    /**
     * Finds the regen panel, its low and high labels and the dial, shows the stored level and
     * installs the release handler. Levels 1 and 15 bold their own label; levels 7, 10 and 12 set
     * the dial to 25, 50 and 75 and leave both labels plain.
     */
    private void initRegenLevel() {
        regenLayout = rootView.findViewById(R.id.rRegenlevel);
        regenLowLabel = rootView.findViewById(R.id.tv_rRegenlevel_low);
        regenHighLabel = rootView.findViewById(R.id.tv_rRegenlevel_high);
        regenCroller = rootView.findViewById(R.id.rRegenlevel_croller);
        // Only the end levels have labels of their own, so they alone get a bold, selected label.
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
            // Any level other than 1 and 15 reaches this branch; an unknown level leaves the dial
            // where the layout put it but still clears both labels.
            if (regenLevel == 12) {
                regenCroller.setProgress(75);
            }
            else if (regenLevel == 10) {
                regenCroller.setProgress(50);
            }
            else if (regenLevel == 7) {
                regenCroller.setProgress(25);
            }
            this.regenLowLabel.setTypeface(null, Typeface.NORMAL);
            this.regenHighLabel.setTypeface(null, Typeface.NORMAL);
            this.regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            this.regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
        }
        // onStartTrackingTouch and onProgressChanged are empty, so only the release changes
        // regenLevel and the store.
        regenCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onStartTrackingTouch(Croller croller) {

            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Five bands around 1, 25, 50, 75 and 100: above 87 stores 15, 63 to 87 stores 12,
                // 38 to 62 stores 10, 13 to 37 stores 7, 0 to 12 stores 1. A release at 30 snaps
                // to 25 and stores 7.
                int value = croller.getProgress();

                if (value > 87) { // between 87 and 100
                    if (value!=100){
                        regenCroller.setProgress(100);
                    }
                    regenLowLabel.setTypeface(null, Typeface.NORMAL);
                    regenHighLabel.setTypeface(regenHighLabel.getTypeface(), Typeface.BOLD);
                    regenLowLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    regenHighLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    regenLevel = 15;
                }
                else if (value <= 87 && value > 62) { // between 62 and 87
                    if (value!=75){
                        regenCroller.setProgress(75);
                    }
                    // The middle levels clear both labels because neither end label applies to
                    // them.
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
                // The level is saved even when the release leaves it unchanged, as in the other
                // dials.
                configStore.saveConfig(config);

            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });
    }

    /**
     * Finds the safety panel and its switch images. Stored 1 shows conf_off and 0 shows conf_on;
     * any other value leaves the layout's image. The buttons write the matching value and send
     * message 0x87 before saving.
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
                // The on button stores 0, keeping the pairing used when the panel is loaded.
                safety = 0;
                safetyBaseImage.setImageResource(R.mipmap.conf_on);
                // send the message
                activity.sendMessage(0x87);
                // store the value
                config.setSafety(safety);
                configStore.saveConfig(config);
            }
        });
        // The off button stores 1; both buttons send and save even when the value is already set.
        safetyOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Finds the speed limit panel, its five labels and the dial. Stored 0, 50, 60, 70 and 80 go to
     * progress 1, 25, 50, 75 and 100 and bold the matching label; other values leave labels and
     * dial as laid out.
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
            // 100 is the same stop the release handler snaps to for values above 87, so a loaded
            // 80 stays 80 when released.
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
            speedLimitCroller.setProgress(1);
        }

        // Only the release callback does any work; the other two callbacks are empty.
        speedLimitCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onStartTrackingTouch(Croller croller) {
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {

                // Same band edges as the regen and breathing dials: above 87 stores 80, 63 to 87
                // stores 70, 38 to 62 stores 60, 13 to 37 stores 50, 0 to 12 stores 0 (off). For
                // example 55 snaps to 50 and stores 60.
                int value = croller.getProgress();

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
                    speedLimit = 0;
                }

                // Message 0x76 is sent before the value is saved, and is sent even when the
                // release keeps the old value.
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


    // Sets up the light delay, low speed and proximity controls on the scooter configuration screen.

    // --- Light delay ---
    private ImageView lowSpeedOnButton, lowSpeedOffButton, lowSpeedBaseImage;
    /**
     * Holds only 0, 10, 20 or 30 once the dial has been moved, one per label from
     * lightDelayCloseLabel to lightDelay30Label.
     */
    private int lightDelay;
    /**
     * Light delay labels for 30, 20, 10 and off, matching dial stops 100, 66, 33 and 1.
     */
    private TextView lightDelay30Label, lightDelay20Label, lightDelay10Label, lightDelayCloseLabel;
    private TextView referenceLabel;
    /**
     * Dial of the light delay panel, found in setupLightDelay.
     */
    private Croller lightDelayCroller;

    // --- Low speed warning ---
    private long lowSpeed;

    // --- Proximity ---
    private FrameLayout flHazardLight;
    private TextView proximityCloseLabel, proximityDefaultLabel, proximityLongLabel;
    private Croller proximityCroller;
    private ImageView iv_rProximity_hazardlight;
    private long hazardLight;
    private long proximity;


    /**
     * Finds the light delay panel, its four labels and the dial. Stored 0, 10, 20 and 30 go to
     * progress 1, 33, 66 and 100; other values leave labels and dial as the layout defines them.
     */
    private void setupLightDelay() {
        lightDelayLayout = (RelativeLayout) rootView.findViewById(R.id.rLightdelay);
        lightDelayCloseLabel = (TextView) rootView.findViewById(R.id.tv_rLightdelay_close);
        lightDelay10Label = (TextView) rootView.findViewById(R.id.tv_rLightdelay_10);
        lightDelay20Label = (TextView) rootView.findViewById(R.id.tv_rLightdelay_20);
        lightDelay30Label = (TextView) rootView.findViewById(R.id.tv_rLightdelay_30);
        lightDelayCroller = (Croller)rootView.findViewById(R.id.rLightdelay_croller);

        //開啟頁面起始開啟方式
        if (lightDelay == 0){
            lightDelayCloseLabel.setTypeface(lightDelayCloseLabel.getTypeface(), Typeface.BOLD);
            lightDelay10Label.setTypeface(null, Typeface.NORMAL);
            lightDelay20Label.setTypeface(null, Typeface.NORMAL);
            lightDelay30Label.setTypeface(null, Typeface.NORMAL);
            lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            // 0+1 is 1, the bottom stop used for off.
            lightDelayCroller.setProgress(0+1);
        }
        else if(lightDelay == 10){
            lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
            lightDelay10Label.setTypeface(lightDelay10Label.getTypeface(), Typeface.BOLD);
            lightDelay20Label.setTypeface(null, Typeface.NORMAL);
            lightDelay30Label.setTypeface(null, Typeface.NORMAL);
            lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            // 50-17 is 33 and 50+16 below is 66, the same stops the release handler snaps to.
            lightDelayCroller.setProgress(50-17);
        }
        else if(lightDelay == 20){
            lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
            lightDelay10Label.setTypeface(null, Typeface.NORMAL);
            lightDelay20Label.setTypeface(lightDelay20Label.getTypeface(), Typeface.BOLD);
            lightDelay30Label.setTypeface(null, Typeface.NORMAL);
            lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelayCroller.setProgress(50+16);
        }
        else if(lightDelay == 30){
            lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
            lightDelay10Label.setTypeface(null, Typeface.NORMAL);
            lightDelay20Label.setTypeface(null, Typeface.NORMAL);
            lightDelay30Label.setTypeface(lightDelay30Label.getTypeface(), Typeface.BOLD);
            lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            lightDelayCroller.setProgress(100*0+100*1);
        }

        //將colleror -- OnCrollerChangeListener新增到Croller LightDelay
        lightDelayCroller.setOnCrollerChangeListener(new OnCrollerChangeListener () {
            @Override
            public void onStartTrackingTouch(Croller croller) {
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Bands: above 83 (50+33) stores 30 at 100; 51 to 83 stores 20 at 66; 17 to 50
                // (above 50-34, which is 16) stores 10 at 33; 0 to 16 stores 0 at 1. A release at
                // 20 snaps to 33 and stores 10.
                int lightdelaySet = croller.getProgress();

                // 100*0+100*1 below evaluates to 100.
                if (lightdelaySet > 50 + 33) {
                    if(lightdelaySet != 100){
                        lightDelayCroller.setProgress(100*0+100*1);
                    }
                    lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
                    lightDelay10Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay20Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay30Label.setTypeface(lightDelay30Label.getTypeface(), Typeface.BOLD);
                    lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    lightDelay = 30;
                }

                else if (lightdelaySet <= 50 + 33 && lightdelaySet> 50) {
                    if(lightdelaySet != 66){
                        lightDelayCroller.setProgress(50+16);
                    }
                    lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
                    lightDelay10Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay20Label.setTypeface(lightDelay20Label.getTypeface(), Typeface.BOLD);
                    lightDelay30Label.setTypeface(null, Typeface.NORMAL);
                    lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 20;
                }
                else if (lightdelaySet <= 50 && lightdelaySet > 50 - 34) {
                    // 100*0+33 evaluates to 33.
                    if(lightdelaySet != 33){
                        lightDelayCroller.setProgress(100*0+33);
                    }
                    lightDelayCloseLabel.setTypeface(null, Typeface.NORMAL);
                    lightDelay10Label.setTypeface(lightDelay10Label.getTypeface(), Typeface.BOLD);
                    lightDelay20Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay30Label.setTypeface(null, Typeface.NORMAL);
                    lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 10;
                }
                else if (lightdelaySet <= 50 - 34 && lightdelaySet >= 0) {
                    if(lightdelaySet != 1){
                        lightDelayCroller.setProgress(0+1);
                    }
                    lightDelayCloseLabel.setTypeface(lightDelayCloseLabel.getTypeface(), Typeface.BOLD);
                    lightDelay10Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay20Label.setTypeface(null, Typeface.NORMAL);
                    lightDelay30Label.setTypeface(null, Typeface.NORMAL);
                    lightDelayCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    lightDelay10Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay20Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay30Label.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 0;
                }
                // Message 115 precedes the save.
                activity.sendMessage(115);
                config.setLightdelay(lightDelay);
                configStore.saveConfig(config);
            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });
    }

    /**
     * Shows the stored low speed state on lowSpeedBaseImage; lowSpeedOnButton and lowSpeedOffButton
     * are the touch targets that switch it on and off.
     */
    private void setupLowspeed() {
        // The casts are redundant with generic findViewById but harmless; the ids must exist under
        // rootView.
        lowSpeedLayout = (RelativeLayout) rootView.findViewById(R.id.rLowspeed);
        lowSpeedBaseImage = (ImageView) rootView.findViewById(R.id.iv_rLowspeed_base);
        lowSpeedOffButton = (ImageView) rootView.findViewById(R.id.iv_rLowspeed_off);
        lowSpeedOnButton = (ImageView) rootView.findViewById(R.id.iv_rLowspeed_on);

        //開啟時的圖片為Toggle Switch -- ON / OFF
        if (lowSpeed == 0) {
            // 0 shows off and 1 shows on; any other stored value keeps the layout's image.
            lowSpeedBaseImage.setImageResource(R.mipmap.conf_off);
        } else if (lowSpeed == 1) {
            lowSpeedBaseImage.setImageResource(R.mipmap.conf_on);
        }

        //OnClicked方法 被選的Toggle Switch圖片會隨之更改
        lowSpeedOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message 119 is sent before the value is saved, the same order as the trunk
                // switch and the reverse of the time-silence handlers.
                lowSpeed = 1;
                lowSpeedBaseImage.setImageResource(R.mipmap.conf_on);

                activity.sendMessage(119);
                config.setLowspeed(lowSpeed);
                configStore.saveConfig(config);
            }
        });
        lowSpeedOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowSpeed = 0;
                lowSpeedBaseImage.setImageResource(R.mipmap.conf_off);

                activity.sendMessage(119);
                config.setLowspeed(lowSpeed);
                configStore.saveConfig(config);
            }
        });
    }

    /**
     * Binds two linked values. hazardLight is 0 when the feature is off and 1 or 2 when on (1
     * shows the blue indicator, 2 the grey one); proximity is the dial step 1 to 11. Step 6 sits
     * at progress 50 as the default, steps 5 to 2 rise by 10 from 60 to 90 toward step 1 at 100,
     * and steps 7 to 11 fall by 8 from 42 to 10.
     */
    private void setupProximity() {
        flHazardLight = (FrameLayout) rootView.findViewById(R.id.flHazardlight);
        proximityLayout = (RelativeLayout) rootView.findViewById(R.id.rProximity);
        proximityCloseLabel = (TextView) rootView.findViewById(R.id.tv_rProximity_close);
        proximityDefaultLabel = (TextView) rootView.findViewById(R.id.tv_rProximity_default);
        proximityLongLabel = (TextView) rootView.findViewById(R.id.tv_rProximity_long);
        iv_rProximity_hazardlight = (ImageView) rootView.findViewById(R.id.iv_rProximity_hazardlight);
        proximityCroller = (Croller)rootView.findViewById(R.id.rProximity_croller);

        //關閉 -- 開啟
        if (hazardLight == 0) {
            // With hazardLight 0 the dial sits at the off stop and the close label is selected
            // whatever proximity holds.
            iv_rProximity_hazardlight.setVisibility(View.GONE);
            proximityCloseLabel.setTypeface(proximityCloseLabel.getTypeface(), Typeface.BOLD);
            proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
            proximityLongLabel.setTypeface(null, Typeface.NORMAL);
            proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            proximityCroller.setProgress(0+1);
        } else {
            // Any nonzero hazardLight shows the indicator; values other than 1 and 2 keep the
            // layout's image.
            iv_rProximity_hazardlight.setVisibility(View.VISIBLE);
            // hazardLight 2 is kept through later drags, so the grey state survives dial changes.
            if (hazardLight == 1) {
                iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
            } else if (hazardLight == 2) {
                iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
            }
            // Only steps 1 and 6 have labels of their own; other steps clear all three labels.
            if (proximity == 1) {  // 長
                proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
                proximityLongLabel.setTypeface(proximityLongLabel.getTypeface(), Typeface.BOLD);
                proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                proximityCroller.setProgress(100*0+100*1);
            } else if (proximity == 6) {  // 中
                proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                proximityDefaultLabel.setTypeface(proximityDefaultLabel.getTypeface(), Typeface.BOLD);
                proximityLongLabel.setTypeface(null, Typeface.NORMAL);
                proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityCroller.setProgress(100*0+50*1);

            } else {
                if (proximity == 2) {
                    // 100*0+40+50*1 is 90; the next sums give 80, 70 and 60 for steps 3, 4 and 5.
                    proximityCroller.setProgress(100*0+40+50*1);
                }else if (proximity == 3) {
                    proximityCroller.setProgress(100*0+30+50*1);
                }else if (proximity == 4) {
                    proximityCroller.setProgress(100*0+20+50*1);
                }else if (proximity == 5) {
                    proximityCroller.setProgress(100*0+10+50*1);
                }else if (proximity == 7) {
                    // Steps 7 to 11 use plain numbers 42, 34, 26, 18 and 10, each 8 below the
                    // previous one.
                    proximityCroller.setProgress(42);
                }else if (proximity == 8) {
                    proximityCroller.setProgress(34);
                }else if (proximity == 9) {
                    proximityCroller.setProgress(26);
                }else if (proximity == 10) {
                    proximityCroller.setProgress(18);
                }else if (proximity == 11) {
                    proximityCroller.setProgress(10);
                }
                proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
                proximityLongLabel.setTypeface(null, Typeface.NORMAL);
                proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            }
        }

        proximityCroller.setOnCrollerChangeListener(new OnCrollerChangeListener () {
            @Override
            public void onStartTrackingTouch(Croller croller) {
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Bands are checked in this order: 0 to 5 is off; 47 to 55 snaps to 50 (step 6);
                // above 95 to 100 (step 1); then 86 to 95 to 90 (2), 76 to 85 to 80 (3), 66 to 75
                // to 70 (4), 56 to 65 to 60 (5), 39 to 46 to 42 (7), 31 to 38 to 34 (8), 23 to 30
                // to 26 (9), 15 to 22 to 18 (10) and 6 to 14 to 10 (11).
                int proximitySet = croller.getProgress();
                // Progress 0 to 5 means off: the indicator is hidden, hazardLight becomes 0 and
                // proximity is reset to the middle step 6 so that switching back on starts from
                // there.
                if (proximitySet <= 50-45 && proximitySet >= 0) {
                    if(proximitySet != 1){
                        proximityCroller.setProgress(0+1);
                    }
                    proximityCloseLabel.setTypeface(proximityCloseLabel.getTypeface(), Typeface.BOLD);
                    proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
                    proximityLongLabel.setTypeface(null, Typeface.NORMAL);
                    proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    iv_rProximity_hazardlight.setVisibility(View.GONE);
                    hazardLight = 0;

                    proximity = 6;
                }

                else {
                    // Any release outside the off band turns the feature on and shows the
                    // indicator.
                    iv_rProximity_hazardlight.setVisibility(View.VISIBLE);
                    // hazardLight 2 survives the drag; any other value, including 0 from a
                    // previous off, becomes 1.
                    if(hazardLight != 2){
                        hazardLight = 1;
                        iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
                    }
                    else{
                        iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
                    }

                    // Worked example: a release at 72 is neither the default band nor the long
                    // band, so the labels are cleared, the knob snaps to 70 and step 4 is stored.
                    if( proximitySet <= (50 + 5) && proximitySet > (50 - 4)){
                        if(proximitySet != 50*1+0){
                            proximityCroller.setProgress(50*1+0);
                        }
                        proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                        proximityDefaultLabel.setTypeface(proximityDefaultLabel.getTypeface(), Typeface.BOLD);
                        proximityLongLabel.setTypeface(null, Typeface.NORMAL);
                        proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                        proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));

                        proximity = 6;
                    }

                    else if( proximitySet > (100 - 5)){
                        if( proximitySet != (50*1+50)){
                            proximityCroller.setProgress(50*1+50);
                        }
                        proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                        proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
                        proximityLongLabel.setTypeface(proximityLongLabel.getTypeface(), Typeface.BOLD);
                        proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_selected));

                        proximity = 1;
                    }
                    else {
                        // The in-between steps have no label of their own, so all three labels are
                        // cleared before the step is chosen.
                        proximityCloseLabel.setTypeface(null, Typeface.NORMAL);
                        proximityDefaultLabel.setTypeface(null, Typeface.NORMAL);
                        proximityLongLabel.setTypeface(null, Typeface.NORMAL);
                        proximityCloseLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        proximityDefaultLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        proximityLongLabel.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        // These bands are tested in order, highest first; none of them is reached
                        // for the default or the long band, which were tested above.
                        if (proximitySet <= 95 && proximitySet > 85){
                            if( proximitySet != 90){
                                proximityCroller.setProgress(90);
                            }
                            proximity = 2;
                        }

                        else if (proximitySet <= 85 && proximitySet > 75){
                            if( proximitySet != 80){
                                proximityCroller.setProgress(80);
                            }
                            proximity = 3;
                        }

                        else if (proximitySet <= 75 && proximitySet > 65){
                            if( proximitySet != 70){
                                proximityCroller.setProgress(70);
                            }
                            proximity = 4;
                        }

                        else if (proximitySet <= 65 && proximitySet > 55){
                            if( proximitySet != 60){
                                proximityCroller.setProgress(60);
                            }
                            proximity = 5;
                        }

                        else if (proximitySet <= 46 && proximitySet > 38){
                            if( proximitySet != 42){
                                proximityCroller.setProgress(42);
                            }
                            proximity = 7;
                        }

                        else if (proximitySet <= 38 && proximitySet > 30){
                            if( proximitySet != 34){
                                proximityCroller.setProgress(34);
                            }
                            proximity = 8;
                        }

                        else if (proximitySet <= 30 && proximitySet > 22){
                            if( proximitySet != 26){
                                proximityCroller.setProgress(26);
                            }
                            proximity = 9;
                        }

                        else if (proximitySet <= 22 && proximitySet > 14){
                            if( proximitySet != 18){
                                proximityCroller.setProgress(18);
                            }
                            proximity = 10;
                        }
                        else if(proximitySet <= 14 && proximitySet > 5){
                            if( proximitySet != 10){
                                proximityCroller.setProgress(10);
                            }
                            proximity = 11;
                        }
                    }
                }
                // Both values are written and saved before any message is sent; the other dials
                // send first and save after.
                config.setProximity(hazardLight);
                config.setProximitythreshold(proximity);
                configStore.saveConfig(config);
                // Messages 117 and 133 are sent on every release, in this order.
                activity.sendMessage(117);
                activity.sendMessage(133);
            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });

        // Tapping the indicator area toggles hazardLight between 1 and 2 without moving the dial.
        flHazardLight.setOnClickListener(new View.OnClickListener() {   //指示燈的按鈕
            @Override
            public void onClick(View view) {
                // Any value other than 1, including 0, becomes 1 with the blue image; the
                // indicator's visibility is not changed here.
                if (hazardLight == 1) {  // on
                    hazardLight = 2;
                    iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
                } else {
                    hazardLight = 1;
                    iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
                }
                // Only hazardLight is saved and only message 117 is sent; the dial step is left as
                // it is.
                config.setProximity(hazardLight);
                configStore.saveConfig(config);
                activity.sendMessage(117);
            }
        });
    }

    /*
     * Panel de configuración del scooter.
     * Gestiona el selector de la rueda delantera y sus etiquetas.
     */
    private TextView frontWheelLabel27, frontWheelLabel28, frontWheelLabel29, frontWheelLabel30, frontWheelLabel31, frontWheelLabel32, frontWheelLabel33;
    private TextView headerLabel, statusText;
    private Croller frontWheelCroller;
    /**
     * Front wheel level, loaded from config.getFrontwheel(). The dial knows 27 to 33, and a
     * release stores one of those seven values.
     */
    private int frontWheelLevel;

    /**
     * Finds the front wheel panel, its seven labels and the dial, shows the stored level and
     * installs the release handler.
     */
    private void setupFrontWheel() {
        frontLayout = rootView.findViewById(R.id.rFrontwheel);
        frontWheelLabel27 = rootView.findViewById(R.id.tv_rFrontwheel_27);
        frontWheelLabel28 = rootView.findViewById(R.id.tv_rFrontwheel_28);
        frontWheelLabel29 = rootView.findViewById(R.id.tv_rFrontwheel_29);
        frontWheelLabel30 = rootView.findViewById(R.id.tv_rFrontwheel_30);
        frontWheelLabel31 = rootView.findViewById(R.id.tv_rFrontwheel_31);
        frontWheelLabel32 = rootView.findViewById(R.id.tv_rFrontwheel_32);
        frontWheelLabel33 = rootView.findViewById(R.id.tv_rFrontwheel_33);
        // On GA without TPMS the page-2 front wheel icon is hidden, but this panel is still bound
        // here.
        frontWheelCroller = rootView.findViewById(R.id.rFrontwheel_croller);

        // Maps the stored level to the dial. Levels 27 to 33 go to progress 1, 17, 33, 50, 67, 83
        // and 100. These are the same stops that onStopTrackingTouch() snaps to, so a level that is loaded and then
        // released again keeps its value. Any other stored level matches no branch: all labels
        // keep their layout style and the dial keeps its default progress.
        if (frontWheelLevel == 33) {
            frontWheelLabel27.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel28.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel29.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel30.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel31.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel32.setTypeface(null, Typeface.NORMAL);
            frontWheelLabel33.setTypeface(frontWheelLabel33.getTypeface(), Typeface.BOLD);
            // getColor(int) is looked up again for every label. The two colour resources mark the
            // one selected label and the six unselected ones. This method and onStopTrackingTouch() must keep the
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

        // Only callback onStopTrackingTouch() acts. The code treats it as the end of a drag, where the dial snaps to
        // a stop, the labels are restyled and the level is saved and sent. onProgressChanged and
        // onStartTrackingTouch() do nothing, so dragging changes nothing until onStopTrackingTouch() runs.
        frontWheelCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onStartTrackingTouch(Croller croller) {
            }

            @Override
            public void onStopTrackingTouch(Croller croller) {
                int progress = croller.getProgress();
                // Snap bands: each band's centre is one of the seven stops 1, 17, 33, 50, 67, 83,
                // 100, about 16.7 apart. A band's edge is roughly halfway between two stops, so a
                // release at 60 snaps to 67 (level 31) and one at 59 snaps to 50 (level 30). If a
                // stop or an edge moves, the matching setProgress value in setupFrontWheel must move
                // too, or a stored level will load at a spot that snaps to a different level.
                if (progress > 92) {
                    // Only setProgress depends on this if; the label styling and the level
                    // assignment below always run.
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
                // Saved before message 134, the same message the rear wheel handler sends.
                config.setFrontwheel(frontWheelLevel);
                configStore.saveConfig(config);
                activity.sendMessage(134);
            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {

            }
        });
    }


    private TextView labelR;

    private Croller settingCroller;

    //Rear Wheel Lights
    private TextView rearwheelLabel33, rearwheelLabel34, rearwheelLabel35, rearwheelLabel36,
            rearwheelLabel37, rearwheelLabel38, rearwheelLabel39, rearwheelLabel40;
    /**
     * Dial of the rear wheel panel, found in setupRearWheel.
     */
    private Croller rearwheelCroller;
    /**
     * Read by setupRearWheel to place the knob, so it must hold the saved level before that method
     * runs. Any value outside 33 to 40 leaves every label unstyled and the knob where the layout
     * put it.
     */
    private int rearwheelLevel;


    /**
     * Finds the rear wheel panel, its eight labels and the dial. Levels 33 to 40 go to progress 1,
     * 14, 28, 43, 57, 71, 85 and 100, about 14.3 apart; these are the release handler's stops, so
     * a loaded level keeps its value when released again.
     */
    private void setupRearWheel() {
        rearLayout = (RelativeLayout) rootView.findViewById(R.id.rRearwheel);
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
            // Each branch sets all eight labels, so exactly one is bold and selected afterwards.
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
            // 85 is the same stop that a release between 79 and 93 snaps to.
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
            rearwheelCroller.setProgress(1);
        }

        // onStopTrackingTouch is declared first here; the order of the three callbacks has no
        // effect.
        rearwheelCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
            @Override
            public void onStopTrackingTouch(Croller croller) {
                // Bands: above 93 stores 40, 79 to 93 stores 39, 65 to 78 stores 38, 51 to 64
                // stores 37, 37 to 50 stores 36, 22 to 36 stores 35, 7 to 21 stores 34 and 0 to 6
                // stores 33. A release at 60 snaps to 57 and stores 37.
                final int i = croller.getProgress();
                // Snap the knob to the nearest level and highlight its label
                if (i > 93) {
                    if (i != 100) {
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
                    // Each band sets all eight labels, so the previous selection is cleared
                    // whichever label was bold before.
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
                    // A release at exactly 7 lands in this band, because it is tested before the
                    // next one, which also includes 7.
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
                    // Only progress 0 to 6 reaches this band, since 7 was taken above.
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
                // Saved before message 134 is sent, in the same order as the front wheel handler.
                config.setRearwheel(rearwheelLevel);
                configStore.saveConfig(config);
                activity.sendMessage(134);
            }

            // Empty, like onProgressChanged below, so a drag changes nothing until the knob is
            // released.
            @Override
            public void onStartTrackingTouch(Croller croller) {

            }

            @Override
            public void onProgressChanged(Croller croller, int progress) {

            }
        });
    }
}
