package com.lanviren.ageofwarriors.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the game past unpacking; makes engine calls from the game thread.
 */
public final class Game {
    public static ActivityController<AppActivity> start() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 1000 && game.get().gameView == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the call on the game thread, running the main looper only while the call has not
     * returned.
     */
    public static void onGameThread(Runnable call) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppActivity.instance.gameView.queueEvent(() -> {
            call.run();
            done.countDown();
        });
        for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            idle();
        }
        assertTrue("the engine call returned", done.getCount() == 0);
    }
}
