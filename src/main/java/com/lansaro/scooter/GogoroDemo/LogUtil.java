/*
 * Copies the device's logcat output into a log file on external storage, using one background
 * thread at a time. startLog creates and starts the thread, and the static mLogThread field
 * records that it is running, so a second call while it is alive only logs a skip message. The
 * thread appends each logcat line to the file and flushes it, and clears mLogThread when the
 * stream ends or an exception is caught, so a later startLog can start a new one.
 */
package com.lansaro.scooter.GogoroDemo;

import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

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
                    // The yyyyMMdd pattern gives one file per calendar day, so every start on the
                    // same day writes to the same file.
                    String date = DateTime.now().toString(DateTimeFormat.forPattern("yyyyMMdd"));

                    File log = new File("/sdcard/gdkdemo."+date+".log");
                    log.setReadable(true);
                    log.setWritable(true);
                    // The true flag opens in append mode, so earlier runs on the same day are kept
                    // rather than overwritten.
                    FileOutputStream fos = new FileOutputStream(log,true);
                    PrintWriter fpw = new PrintWriter(fos);

                    java.lang.Process mLogcatProcess = Runtime.getRuntime().exec("logcat " );
                    BufferedReader reader = new BufferedReader( new InputStreamReader(mLogcatProcess.getInputStream()) );

                    String buffer = "";
                    // readLine blocks until logcat prints and returns null only when the process
                    // output ends, so this loop runs for as long as the logcat process does.
                    while ( (buffer = reader.readLine()) != null ) {
                        fpw.println(buffer);
                        // Flushing after every line puts each line in the file at once instead of
                        // holding it in the writer's buffer.
                        fpw.flush();
                    }
                    reader.close();
                    fpw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.w(LogTAG, " " + "startLog" + ": skip" + " (mLogThread is stop)");
                // Cleared on both normal end and exception, since the catch falls through to here,
                // which lets startLog create a fresh thread afterwards.
                mLogThread = null;
            }
        });
        mLogThread.start();
    }
}
