package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branerix.android.eam.tablet.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of starting the app. Robolectric builds the app from its manifest
 * (EAMAndroidApplication), this launches SplashActivity as the launcher does, follows the activities
 * that each screen starts and prints the screen that shows: the activity's name and its visible texts.
 * With -Deam.server.port=PORT it first starts the EAM server stand-in (stubs/server) on that port.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Process server = null;
        String port = System.getProperty("eam.server.port");
        if (port != null && !port.isEmpty()) {
            server = new ProcessBuilder("python3", "stubs/server/eam_server.py", port).inheritIO().start();
            System.out.println("EAM server stand-in on http://127.0.0.1:" + port);
        }
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            for (int step = 0; step < 10; step++) {
                print(activity);
                Intent next = nextStarted(activity);
                if (next == null || next.getComponent() == null) {
                    break;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    /** Waits (the splash screen waits 5 s on its own thread) for the next activity that the screen starts. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + (activity.getTitle() != null ? " : " + activity.getTitle() : ""));
        texts(activity.getWindow().getDecorView(), "  ");
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
