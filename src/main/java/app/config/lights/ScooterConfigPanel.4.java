package app.config.lights;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansaro.scooter.Config.Model.ConfigVO;
import com.lansaro.scooter.GlobalData.ConfigStore;
import com.lansaro.scooter.Main.Controller.MainActivity;
import com.lansaro.scooter.R;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

// Sets up the light delay, low speed and proximity controls on the scooter configuration screen.
public class ScooterConfigPanel {
    private MainActivity activity;
    private ConfigStore configStore;
    private ConfigVO config;

    // --- Light delay ---
    private ImageView iconImage6, iconImage5, iconImage4;
    private RelativeLayout rLightDelay;
    /**
     * Holds only 0, 10, 20 or 30 once the dial has been moved, one per label from label1 to
     * label4.
     */
    private int lightDelay;
    private TextView label4, label3, label2, label1;
    private TextView referenceLabel;
    private Croller crollerW;

    // --- Low speed warning ---
    private RelativeLayout rLowSpeed;
    /**
     * Holds 0 for off and 1 for on; the two click handlers only ever write these values.
     */
    private long lowSpeed;

    // --- Proximity ---
    private FrameLayout flHazardLight;
    private RelativeLayout rProximity;
    private TextView label8, label9, label10, label11;
    private Croller crollerY;
    private ImageView iv_rProximity_hazardlight;
    /**
     * Holds 0 when proximity is off and the indicator is hidden, and 1 or 2 for the blue or gray
     * indicator image.
     */
    private long hazardLight;
    /**
     * Holds a step from 1 to 11 whose dial positions are fixed in setupProximity; 6 is the middle
     * stop at 50 and 1 is the end stop at 100.
     */
    private long proximity;

    private View mView;

    /**
     * Shows the stored light delay on the dial and its labels, then snaps every later dial value
     * to one of four stops and saves the result.
     */
    private void setupLightDelay() {
        rLightDelay = (RelativeLayout) mView.findViewById(R.id.rLightdelay);
        label1 = (TextView) mView.findViewById(R.id.tv_rLightdelay_close);
        label2 = (TextView) mView.findViewById(R.id.tv_rLightdelay_10);
        label3 = (TextView) mView.findViewById(R.id.tv_rLightdelay_20);
        label4 = (TextView) mView.findViewById(R.id.tv_rLightdelay_30);
        crollerW = (Croller)mView.findViewById(R.id.rLightdelay_croller);

        //開啟頁面起始開啟方式
        if (lightDelay == 0){
            label1.setTypeface(referenceLabel.getTypeface(), Typeface.BOLD);
            label2.setTypeface(null, Typeface.NORMAL);
            label3.setTypeface(null, Typeface.NORMAL);
            label4.setTypeface(null, Typeface.NORMAL);
            label1.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            // The stop positions are 1, 33, 66 and 100, the same ones the listener below snaps to,
            // so a stored value reopens exactly on its stop.
            crollerW.setProgress(0+1);
        }
        else if(lightDelay == 10){
            label1.setTypeface(null, Typeface.NORMAL);
            label2.setTypeface(label2.getTypeface(), Typeface.BOLD);
            label3.setTypeface(null, Typeface.NORMAL);
            label4.setTypeface(null, Typeface.NORMAL);
            label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label2.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            crollerW.setProgress(50-17);
        }
        else if(lightDelay == 20){
            label1.setTypeface(null, Typeface.NORMAL);
            label2.setTypeface(null, Typeface.NORMAL);
            label3.setTypeface(label3.getTypeface(), Typeface.BOLD);
            label4.setTypeface(null, Typeface.NORMAL);
            label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label3.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            crollerW.setProgress(50+16);
        }
        else if(lightDelay == 30){
            label1.setTypeface(null, Typeface.NORMAL);
            label2.setTypeface(null, Typeface.NORMAL);
            label3.setTypeface(null, Typeface.NORMAL);
            label4.setTypeface(label4.getTypeface(), Typeface.BOLD);
            label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label4.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            crollerW.setProgress(100*0+100*1);
        }

        //將colleror -- OnCrollerChangeListener新增到Croller LightDelay
        crollerW.setOnCrollerChangeListener(new OnCrollerChangeListener () {
            @Override
            public void a(Croller croller) {
            }

            @Override
            public void b(Croller croller) {
                int lightdelaySet = croller.getProgress();

                // The dial splits into four bands: above 83 gives 30, 51 to 83 gives 20, 17 to 50
                // gives 10 and 0 to 16 gives 0. For example, a release at 70 snaps to 66 and
                // stores 20.
                if (lightdelaySet > 50 + 33) {
                    // The dial is only reset when it is off the stop, so a value already on a stop
                    // is not written to the dial again.
                    if(lightdelaySet != 100){
                        crollerW.setProgress(100*0+100*1);
                    }
                    label1.setTypeface(null, Typeface.NORMAL);
                    label2.setTypeface(null, Typeface.NORMAL);
                    label3.setTypeface(null, Typeface.NORMAL);
                    label4.setTypeface(label4.getTypeface(), Typeface.BOLD);
                    label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label4.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    lightDelay = 30;
                }

                else if (lightdelaySet <= 50 + 33 && lightdelaySet> 50) {
                    if(lightdelaySet != 66){
                        crollerW.setProgress(50+16);
                    }
                    label1.setTypeface(null, Typeface.NORMAL);
                    label2.setTypeface(null, Typeface.NORMAL);
                    label3.setTypeface(label3.getTypeface(), Typeface.BOLD);
                    label4.setTypeface(null, Typeface.NORMAL);
                    label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label3.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 20;
                }
                else if (lightdelaySet <= 50 && lightdelaySet > 50 - 34) {
                    if(lightdelaySet != 33){
                        crollerW.setProgress(100*0+33);
                    }
                    label1.setTypeface(null, Typeface.NORMAL);
                    label2.setTypeface(label2.getTypeface(), Typeface.BOLD);
                    label3.setTypeface(null, Typeface.NORMAL);
                    label4.setTypeface(null, Typeface.NORMAL);
                    label1.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label2.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 10;
                }
                else if (lightdelaySet <= 50 - 34 && lightdelaySet >= 0) {
                    if(lightdelaySet != 1){
                        crollerW.setProgress(0+1);
                    }
                    label1.setTypeface(referenceLabel.getTypeface(), Typeface.BOLD);
                    label2.setTypeface(null, Typeface.NORMAL);
                    label3.setTypeface(null, Typeface.NORMAL);
                    label4.setTypeface(null, Typeface.NORMAL);
                    label1.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    label2.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label3.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label4.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    lightDelay = 0;
                }
                // Runs after every release, even when the band did not change.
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
     * Shows the stored low speed state on iconImage4; iconImage6 and iconImage5 are the touch
     * targets that switch it on and off.
     */
    private void setupLowspeed() {
        rLowSpeed = (RelativeLayout) mView.findViewById(R.id.rLowspeed);
        iconImage4 = (ImageView) mView.findViewById(R.id.iv_rLowspeed_base);
        iconImage5 = (ImageView) mView.findViewById(R.id.iv_rLowspeed_off);
        iconImage6 = (ImageView) mView.findViewById(R.id.iv_rLowspeed_on);

        //開啟時的圖片為Toggle Switch -- ON / OFF
        if (lowSpeed == 0) {
            iconImage4.setImageResource(R.mipmap.conf_off);
        } else if (lowSpeed == 1) {
            iconImage4.setImageResource(R.mipmap.conf_on);
        }

        //OnClicked方法 被選的Toggle Switch圖片會隨之更改
        iconImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap saves again even if the state is already on; the off handler below does
                // the same.
                lowSpeed = 1;
                iconImage4.setImageResource(R.mipmap.conf_on);

                activity.sendMessage(119);
                config.setLowspeed(lowSpeed);
                configStore.saveConfig(config);
            }
        });
        iconImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lowSpeed = 0;
                iconImage4.setImageResource(R.mipmap.conf_off);

                activity.sendMessage(119);
                config.setLowspeed(lowSpeed);
                configStore.saveConfig(config);
            }
        });
    }

    /**
     * Shows the stored hazard light and proximity step on the proximity dial, then snaps later
     * dial values to eleven stops plus an off stop and saves both values.
     */
    private void setupProximity() {
        flHazardLight = (FrameLayout) mView.findViewById(R.id.flHazardlight);
        rProximity = (RelativeLayout) mView.findViewById(R.id.rProximity);
        label8 = (TextView) mView.findViewById(R.id.tv_rProximity_close);
        label9 = (TextView) mView.findViewById(R.id.tv_rProximity_default);
        label10 = (TextView) mView.findViewById(R.id.tv_rProximity_long);
        iv_rProximity_hazardlight = (ImageView) mView.findViewById(R.id.iv_rProximity_hazardlight);
        crollerY = (Croller)mView.findViewById(R.id.rProximity_croller);

        //關閉 -- 開啟
        if (hazardLight == 0) {
            iv_rProximity_hazardlight.setVisibility(View.GONE);
            label8.setTypeface(label8.getTypeface(), Typeface.BOLD);
            label9.setTypeface(null, Typeface.NORMAL);
            label10.setTypeface(null, Typeface.NORMAL);
            label8.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
            label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            crollerY.setProgress(0+1);
        } else {
            iv_rProximity_hazardlight.setVisibility(View.VISIBLE);
            if (hazardLight == 1) {
                iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
            } else if (hazardLight == 2) {
                iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
            }
            // Only steps 1 and 6 have labels, so they are the only ones shown in bold; every other
            // step leaves all three labels unselected.
            if (proximity == 1) {  // 長
                label8.setTypeface(null, Typeface.NORMAL);
                label9.setTypeface(null, Typeface.NORMAL);
                label10.setTypeface(label10.getTypeface(), Typeface.BOLD);
                label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                label10.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                crollerY.setProgress(100*0+100*1);
            } else if (proximity == 6) {  // 中
                label8.setTypeface(null, Typeface.NORMAL);
                label9.setTypeface(label9.getTypeface(), Typeface.BOLD);
                label10.setTypeface(null, Typeface.NORMAL);
                label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                label9.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                crollerY.setProgress(100*0+50*1);

            } else {
                // Steps 2 to 5 sit at 90, 80, 70 and 60, ten apart between the middle and the end.
                // Steps 7 to 11 sit at 42, 34, 26, 18 and 10, eight apart below the middle. A step
                // outside 1 to 11 leaves the dial where the layout put it.
                if (proximity == 2) {
                    crollerY.setProgress(100*0+40+50*1);
                }else if (proximity == 3) {
                    crollerY.setProgress(100*0+30+50*1);
                }else if (proximity == 4) {
                    crollerY.setProgress(100*0+20+50*1);
                }else if (proximity == 5) {
                    crollerY.setProgress(100*0+10+50*1);
                }else if (proximity == 7) {
                    crollerY.setProgress(42);
                }else if (proximity == 8) {
                    crollerY.setProgress(34);
                }else if (proximity == 9) {
                    crollerY.setProgress(26);
                }else if (proximity == 10) {
                    crollerY.setProgress(18);
                }else if (proximity == 11) {
                    crollerY.setProgress(10);
                }
                label8.setTypeface(null, Typeface.NORMAL);
                label9.setTypeface(null, Typeface.NORMAL);
                label10.setTypeface(null, Typeface.NORMAL);
                label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
            }
        }

        crollerY.setOnCrollerChangeListener(new OnCrollerChangeListener () {
            @Override
            public void a(Croller croller) {
            }

            @Override
            public void b(Croller croller) {
                int proximitySet = croller.getProgress();
                // Progress 0 to 10 means off: the indicator is hidden, hazardLight becomes 0 and
                // proximity is reset to the middle step 6 so that switching back on starts from
                // there.
                if (proximitySet <= 50-40 && proximitySet >= 0) {
                    if(proximitySet != 1){
                        crollerY.setProgress(0+1);
                    }
                    label8.setTypeface(label8.getTypeface(), Typeface.BOLD);
                    label9.setTypeface(null, Typeface.NORMAL);
                    label10.setTypeface(null, Typeface.NORMAL);
                    label8.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                    label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                    iv_rProximity_hazardlight.setVisibility(View.GONE);
                    hazardLight = 0;

                    proximity = 6;
                }

                else {
                    iv_rProximity_hazardlight.setVisibility(View.VISIBLE);
                    // A gray indicator (2) is kept while the dial moves; any other value,
                    // including 0 from the off stop, becomes the blue indicator (1).
                    if(hazardLight != 2){
                        hazardLight = 1;
                        iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
                    }
                    else{
                        iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
                    }

                    // 47 to 55 snaps to the middle stop 50 and step 6, and above 95 snaps to 100
                    // and step 1; these two are checked before the labelled-free steps so they win
                    // inside their bands.
                    if( proximitySet <= (50 + 5) && proximitySet > (50 - 4)){
                        if(proximitySet != 50*1+0){
                            crollerY.setProgress(50*1+0);
                        }
                        label8.setTypeface(null, Typeface.NORMAL);
                        label9.setTypeface(label9.getTypeface(), Typeface.BOLD);
                        label10.setTypeface(null, Typeface.NORMAL);
                        label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        label9.setTextColor(activity.getResources().getColor(R.color.config_text_selected));
                        label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));

                        proximity = 6;
                    }

                    else if( proximitySet > (100 - 5)){
                        if( proximitySet != (50*1+50)){
                            crollerY.setProgress(50*1+50);
                        }
                        label8.setTypeface(null, Typeface.NORMAL);
                        label9.setTypeface(null, Typeface.NORMAL);
                        label10.setTypeface(label10.getTypeface(), Typeface.BOLD);
                        label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        label10.setTextColor(activity.getResources().getColor(R.color.config_text_selected));

                        proximity = 1;
                    }
                    else {
                        // All labels are cleared first because steps 2 to 5 and 7 to 11 have no
                        // label of their own.
                        label8.setTypeface(null, Typeface.NORMAL);
                        label9.setTypeface(null, Typeface.NORMAL);
                        label10.setTypeface(null, Typeface.NORMAL);
                        label8.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        label9.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        label10.setTextColor(activity.getResources().getColor(R.color.config_text_unselected));
                        // Each band snaps to its centre: 86 to 95 gives 90 and step 2, down to 56
                        // to 65 giving 60 and step 5. For example, a release at 78 snaps to 80 and
                        // stores step 3.
                        if (proximitySet <= 95 && proximitySet > 85){
                            if( proximitySet != 90){
                                crollerY.setProgress(90);
                            }
                            proximity = 2;
                        }

                        else if (proximitySet <= 85 && proximitySet > 75){
                            if( proximitySet != 80){
                                crollerY.setProgress(80);
                            }
                            proximity = 3;
                        }

                        else if (proximitySet <= 75 && proximitySet > 65){
                            if( proximitySet != 70){
                                crollerY.setProgress(70);
                            }
                            proximity = 4;
                        }

                        else if (proximitySet <= 65 && proximitySet > 55){
                            if( proximitySet != 60){
                                crollerY.setProgress(60);
                            }
                            proximity = 5;
                        }

                        else if (proximitySet <= 46 && proximitySet > 38){
                            if( proximitySet != 42){
                                crollerY.setProgress(42);
                            }
                            proximity = 7;
                        }

                        else if (proximitySet <= 38 && proximitySet > 30){
                            if( proximitySet != 34){
                                crollerY.setProgress(34);
                            }
                            proximity = 8;
                        }

                        else if (proximitySet <= 30 && proximitySet > 22){
                            if( proximitySet != 26){
                                crollerY.setProgress(26);
                            }
                            proximity = 9;
                        }

                        else if (proximitySet <= 22 && proximitySet > 14){
                            if( proximitySet != 18){
                                crollerY.setProgress(18);
                            }
                            proximity = 10;
                        }
                        else if(proximitySet <= 14 && proximitySet > 5){
                            if( proximitySet != 10){
                                crollerY.setProgress(10);
                            }
                            proximity = 11;
                        }
                    }
                }
                // Both values are saved on every release, and the two messages are sent only after
                // the save.
                config.setProximity(hazardLight);
                config.setProximitythreshold(proximity);
                configStore.saveConfig(config);
                activity.sendMessage(117);
                activity.sendMessage(133);
            }

            @Override
            public void onProgressChanged(Croller croller, int i) {
            }
        });

        // Switches the indicator between 1 (blue) and 2 (gray) and saves only the hazard light
        // value; proximity is not touched.
        flHazardLight.setOnClickListener(new View.OnClickListener() {   //指示燈的按鈕
            @Override
            public void onClick(View view) {
                // Any value other than 1, including 0, sets the blue indicator. From 0 the
                // visibility is not changed here, so the indicator stays hidden until the dial is
                // moved.
                if (hazardLight == 1) {  // on
                    hazardLight = 2;
                    iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_gray);
                } else {
                    hazardLight = 1;
                    iv_rProximity_hazardlight.setImageResource(R.mipmap.btn_hazardlight_blue);
                }
                config.setProximity(hazardLight);
                configStore.saveConfig(config);
                // Only the hazard light message is sent here, unlike the dial release which also
                // sends the threshold message.
                activity.sendMessage(117);
            }
        });
    }
}
