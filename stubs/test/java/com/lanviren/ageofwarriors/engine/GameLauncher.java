package com.lanviren.ageofwarriors.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanviren.ageofwarriors.push.AppActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the device's launcher (the README's start command): it does the host's part only.
 * It starts the real AppActivity under Robolectric with the engine stand-in, runs the main looper
 * until the first-run unpacking has ended and the game view is in the layout, prints what the
 * screen holds and what the engine was handed, then pauses, stops and destroys the activity. It
 * is not a test; the test command does not run it.
 */
public final class GameLauncher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws InterruptedException {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            AppActivity activity = controller.get();
            long end = System.currentTimeMillis() + 30000;
            while (activity.gameView == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("== Screen");
            RelativeLayout layout = activity.getGameLayout();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                System.out.println("view " + child.getClass().getSimpleName()
                        + (child.getVisibility() == View.VISIBLE ? " (visible)" : " (hidden)"));
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                String text = dialog instanceof ProgressDialog
                        ? ((ProgressDialog) dialog).getProgress() + "% " + shadowOf(dialog).getTitle()
                        : String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
                System.out.println("dialog " + text + (dialog.isShowing() ? " (showing)" : " (closed)"));
            }
            System.out.println("== Engine was handed");
            for (EngineCalls.Call call : EngineCalls.all()) {
                System.out.println(call);
            }

            EngineCalls.clear();
            controller.pause().stop().destroy();
            Thread.sleep(500);
            System.out.println("== After pause, stop and destroy, the engine was handed");
            for (EngineCalls.Call call : EngineCalls.all()) {
                System.out.println(call);
            }
        }
    }
}
