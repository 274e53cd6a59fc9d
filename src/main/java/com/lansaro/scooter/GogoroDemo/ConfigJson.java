/*
 * Loads demo server and scooter settings from a fixed JSON file on external storage and can write
 * them back. inst lazily creates the shared object. When the file exists, init replaces that
 * object with one parsed from the file, so references taken from inst before init keep the old
 * values. write serializes the object it is called on and overwrites the file.
 */
package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Demo settings mirrored to a JSON file on external storage; the Expose fields are the serialized
 * ones.
 */
public class ConfigJson {
    @Expose
    public String OEMServer;
    @Expose
    public String GogoroServer;

    @Expose
    public String ScooterId;
    @Expose
    public String ScooterMac;

    public boolean isFileExist = false;

    private static ConfigJson mInstance = null;

    public static ConfigJson inst(){
        if(mInstance != null){
            return mInstance;
        }

        mInstance = new ConfigJson();//new自己
        return mInstance;
    }

    public void init() {
        // Declared outside the try so the finally block can close it whether parsing succeeds or
        // throws.
        FileReader fileReader = null;
        try
        {
            File file = new File("/sdcard/gdkdemo.json");
            if(file.exists()) {
                fileReader = new FileReader(file);
                final StringBuilder jsonString = new StringBuilder();
                final char[] charDataBuffer = new char[4096];
                int cnt;

                // Reads in chunks of up to 4096 characters until read reports end of stream with
                // -1.
                while ((cnt = fileReader.read(charDataBuffer)) > 0) {
                    jsonString.append(charDataBuffer, 0, cnt);
                }

                // Replaces the singleton rather than filling this object, and sets isFileExist on
                // the new one afterwards.
                mInstance = JsonUtils.deserialize(jsonString.toString(), ConfigJson.class);

                mInstance.isFileExist = true;
            }else {
                // Without the file, the current instance keeps whatever values it already had and
                // is only marked as not loaded.
                mInstance.isFileExist = false;
            }

            Log.d(LogUtil.LogTAG, "ConfigJson.OEMServer: " + mInstance.OEMServer);
            Log.d(LogUtil.LogTAG, "ConfigJson.ScooterMac: " + mInstance.ScooterMac);

            Log.d(LogUtil.LogTAG, "ConfigJson.ScooterId:" + mInstance.ScooterId);
            Log.d(LogUtil.LogTAG, "ConfigJson.ScooterMac:" + mInstance.ScooterMac);

            Log.d(LogUtil.LogTAG, "ConfigJson.isFileExist:" + mInstance.isFileExist);
        } catch (Exception e) {
            Log.e(LogUtil.LogTAG, "loading(): " + e);
            e.printStackTrace();
        } finally {
            if (fileReader!= null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Log.e(LogUtil.LogTAG, "loading(): " + e);
                    e.printStackTrace();
                }
            }
        }
    }

    public void write() {
        try {
            String objString = JsonUtils.serialize(this);//将自己转换成json-String

            File file = new File("/sdcard/gdkdemo.json");
            file.setReadable(true);
            file.setWritable(true);
            // FileOutputStream truncates any existing file, so the previous contents are replaced
            // by the single JSON line.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            PrintWriter printWriter = new PrintWriter(fileOutputStream);
            printWriter.println(objString);//将自己转换成Json-String写入gdkdemo.json
            printWriter.close();
        } catch (Exception e) {
            Log.d(LogUtil.LogTAG, "ConfigJson.write(): " + e);
            e.printStackTrace();
        }
    }
}
