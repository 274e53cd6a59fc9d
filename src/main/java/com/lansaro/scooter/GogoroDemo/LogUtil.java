package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import j.a.a.b_2;
import j.a.a.y.a_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class LogUtil {

    public static String LogTAG = "SctBle";

    public static Thread mLogThread = null;

    public static void startLog(){
        if(mLogThread != null){
            Log.d(LogTAG, " " + "startLog" + ": skip" + " (mLogThread is start)");
            return;
        }
        mLogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String date = b_2.H().A(a_2.b("yyyyMMdd"));

                    File log = new File("/sdcard/gdkdemo."+date+".log");
                    log.setReadable(true);
                    log.setWritable(true);
                    FileOutputStream fos = new FileOutputStream(log,true);
                    PrintWriter fpw = new PrintWriter(fos);

                    java.lang.Process mLogcatProcess = Runtime.getRuntime().exec("logcat " );
                    BufferedReader reader = new BufferedReader( new InputStreamReader(mLogcatProcess.getInputStream()) );

                    String buffer = "";
                    while ( (buffer = reader.readLine()) != null ) {
                        fpw.println(buffer);
                        fpw.flush();
                    }
                    reader.close();
                    fpw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.w(LogTAG, " " + "startLog" + ": skip" + " (mLogThread is stop)");
                mLogThread = null;
            }
        });
        mLogThread.start();
    }
}
