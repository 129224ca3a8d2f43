/*
 * Checks how AppActivity starts under Robolectric. With external storage mounted, the first launch
 * shows a progress dialog while game data is unpacked. It then attaches the game view to the game
 * layout and gives the engine a path that holds the unpacked scripts. A second launch shows no
 * dialog. With storage removed, an alert asks for storage, and its positive button finishes the
 * activity. GlibHttpConnectionTest reuses startAndUnpack.
 */
package com.lanviren.ageofwarriors.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import com.lanviren.ageofwarriors.engine.EngineCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppActivityStartTest {

    @Before
    public void setUp() {
        // EngineCalls keeps recorded engine calls between tests; clearing it makes the setPaths
        // await below match only this launch.
        EngineCalls.clear();
    }

    /**
     * Sets up the activity, then sleeps and runs the main looper until gameView is set, because
     * the view appears only after work posted to the main looper runs. It gives up after 10
     * seconds and may then return an activity whose gameView is still null.
     */
    static AppActivity startAndUnpack() throws InterruptedException {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        while (controller.get().gameView == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    @Test
    public void firstRunUnpacksThenStartsAndSecondRunSkipsUnpacking() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = startAndUnpack();

        // The first dialog shown is the unpacking progress dialog, and it must already be
        // dismissed by the time the view exists.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertNotNull(activity.gameView);
        assertEquals(activity.getGameLayout(), activity.gameView.getParent());
        // The first setPaths argument is the app data path; finding scripts/main.lua there proves
        // the unpacked files landed in it.
        String appPath = (String) EngineCalls.await("setPaths", 5000).args.get(0);
        assertTrue(new File(appPath, "scripts/main.lua").isFile());

        // Resetting dialog tracking makes getLatestDialog reflect only the second launch, which
        // must not show the progress dialog again.
        ShadowDialog.reset();
        EngineCalls.clear();
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotNull(second.gameView);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutMountedStorageTheDialogSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_msg_need_mount_sd),
                shadowOf((AlertDialog) dialog).getMessage().toString());
        // Without storage no game view is created; the click's handler runs only once the looper
        // is idled, after which the activity must be finishing.
        assertNull(activity.gameView);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
