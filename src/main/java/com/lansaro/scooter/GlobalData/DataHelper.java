/*
 * Static helpers for the app's screens: Base64 to and from bitmap, a screen-wide CODE_128 barcode
 * bitmap, random id strings, finding the default scooter, building the ordered rows of the
 * settings list, reading the app's version, checking for or launching another app, and parsing
 * date strings. The methods keep no state. buildSettingItems relies on findDefaultScooter, and
 * getHoursSince relies on parseUtcDate.
 */
package com.lansaro.scooter.GlobalData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.setting.ui.SettingTypes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lansaro.scooter.Login.Model.ProfileVO;
import com.lansaro.scooter.Login.Model.ScooterVO;
import com.lansaro.scooter.R;
import com.lansaro.scooter.Setting.Model.SettingVO;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class DataHelper {

    public static Bitmap decodeBitmap(String encoded) {
        // BitmapFactory returns null when the bytes are not an image it can read.
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Whole hours from a UTC timestamp to now, cut toward zero. For example, 90 minutes ago gives
     * 5,400,000 ms / 3,600,000 = 1. The input must parse, because parseUtcDate returns null
     * otherwise.
     */
    public static int getHoursSince(String startTime) {
        long start = DataHelper.parseUtcDate(startTime).getTime();
        long end = new Date().getTime();

        return (int) ((end - start) / (3600 * 1000));
    }

    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Returns null for an empty code. Otherwise the barcode fills the screen width and is 30% as
     * tall; for example, a width of 1080 px gives 324 px.
     */
    public static Bitmap generateBarcode(Activity context, String code) {

        int width = 0;
        int height = 0;
        BitMatrix bitMatrix = null;
        Bitmap bitmap = null;

        if (code.length() > 0) {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            width = size.x;
            height = (int)(width * 0.3);

            try {
                MultiFormatWriter writer = new MultiFormatWriter();
                bitMatrix = writer.encode(code, BarcodeFormat.CODE_128, width, height);
            } catch (WriterException err) {
                err.printStackTrace();
            }

            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];

            // Pixels are filled row by row at index y * w + x: set bits become black and the rest
            // take the dark_white color resource.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[(y * w) + x] = Color.BLACK;
                    } else {
                        pixels[(y * w) + x] = ContextCompat.getColor(context, R.color.dark_white);
                    }
                }
            }

            // ARGB_8888 holds the full color values written into pixels.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        return bitmap;
    }

    /**
     * Two random UUIDs with hyphens removed, each 32 hex characters, give a 64-character string.
     */
    public static String generateUuid() {
        String stamp = UUID.randomUUID().toString().replace("-", "");
        stamp += UUID.randomUUID().toString().replace("-", "");

        return stamp;

    }

    /**
     * Returns the first scooter flagged default, or null when none is.
     */
    public static ScooterVO findDefaultScooter(List<ScooterVO> scooters) {
        for (ScooterVO item: scooters) {
            if (item.getDefault()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Same rule as ConfigStore.indexOfDefaultScooter: the first default's index, or the list size
     * when there is none.
     */
    public static int indexOfDefaultScooter(List<ScooterVO> scooters) {
        int index = 0;

        for (ScooterVO item: scooters) {
            if (item.getDefault()) {
                return index;
            }

            index++;
        }

        return scooters.size();
    }

    /**
     * Builds the rows in display order: app settings, garage, account, then about. The toggle rows
     * take their values from the default scooter, so the list needs a scooter flagged default.
     * Garage rows match on license plate and get 2 for the default scooter's plate and -2 for the
     * others.
     */
    public static List<SettingVO> buildSettingItems(Activity context, ProfileVO profile, List<ScooterVO> scooters) {
        List<SettingVO> result = new ArrayList<>();
        ScooterVO defaultScooter = findDefaultScooter(scooters);

        //App setting
        result.add(new SettingVO(context.getString(R.string.setting_app_setting), 0, SettingTypes.TYPE_HEADER));
        result.add(new SettingVO(context.getString(R.string.setting_enable_notify), defaultScooter.getIsEnableNotify(), SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_enable_ble), defaultScooter.getIsBlePair(), SettingTypes.TYPE_TOGGLE));

        //My garage
        result.add(new SettingVO(context.getString(R.string.setting_mygarage), 0, SettingTypes.TYPE_HEADER));

        for (ScooterVO scooter: scooters) {
            // A scooter with the same plate as the default one is marked the same way.
            if (scooter.getLicense_plate_number().equals(defaultScooter.getLicense_plate_number())) {
                result.add(new SettingVO(defaultScooter.getLicense_plate_number(), 2, SettingTypes.TYPE_SCOOTER));
            } else {
                result.add(new SettingVO(scooter.getLicense_plate_number(), -2, SettingTypes.TYPE_SCOOTER));
            }
        }

        //My account
        result.add(new SettingVO(context.getString(R.string.setting_myaccount), 0, SettingTypes.TYPE_HEADER));
        result.add(new SettingVO(profile.getEmail(), 0, SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_birthday), 0, SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_recommended_code), 0, SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_update_profile), 0, SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_logout), 0, SettingTypes.TYPE_TOGGLE));

        //About section
        result.add(new SettingVO(context.getString(R.string.setting_about), 0, SettingTypes.TYPE_HEADER));
        result.add(new SettingVO(context.getString(R.string.setting_version), 3, SettingTypes.TYPE_VERSION));
        result.add(new SettingVO(context.getString(R.string.setting_policy), 0, SettingTypes.TYPE_TOGGLE));
        result.add(new SettingVO(context.getString(R.string.setting_copyright), 0, SettingTypes.TYPE_TOGGLE));

        return result;
    }

    /**
     * Returns the installed versionName, or "" when the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String version;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        return version;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false here.
     */
    public static boolean isPackageInstalled(Context context, String pckName) {
        try {
            context.getPackageManager().getPackageInfo(pckName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    public static void openAppOrUrl(Context context, String packageName, String appLink) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        Intent intent = null;

        // If the app is not installed, appLink opens as a view intent; if it is, the app's own
        // launch intent is used.
        if (!isPackageInstalled(context, packageName)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        activity.startActivity(intent);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone, for example "2020-01-02 03:04:05".
     * Returns null when parsing fails.
     */
    public static Date parseDateTime(String input) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = null;

        try {
            result = format.parse(input);
            System.out.println(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Date parseUtcDate(String input) {
        // The input is taken as UTC with milliseconds and no zone suffix, for example
        // "2020-01-02T03:04:05.678". Unparsable input returns null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date result = null;
        Date localDate = null;

        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            result = format.parse(input);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // The parsed instant is written as text in the device zone and read back in that same
        // zone.
        format.setTimeZone(TimeZone.getDefault());
        String localTime = format.format(result.getTime());
        try {
            localDate = format.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localDate;
    }
}
