/*
 * Launches the app's launcher activity under Robolectric and prints its first screen as text.
 * start asks the package manager for the launch intent, builds that activity class with it, idles
 * the main looper so startup work posts its UI, then passes the decor view to print. print walks
 * the visible view tree and writes one line per view with an app resource id.
 */
package com.lansaro.scooter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: launches the app the way Android's launcher does, with the stand-in server running,
 * and prints what the first screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestApp.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The top byte 0x7f marks the app's own resource ids, so framework views print no line but
        // their children are still walked.
        if (view.getId() != View.NO_ID && view.getResources() != null && (view.getId() >>> 24) == 0x7f) {
            String text = "";
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Shows the text in quotes, or the hint in brackets when the text is empty and a
                // hint exists.
                text = textView.getText().length() > 0 || textView.getHint() == null
                        ? " \"" + textView.getText() + "\"" : " [" + textView.getHint() + "]";
            }
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed at the same indent, so the output is flat and does not show
                // nesting.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
