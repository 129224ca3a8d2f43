/*
 * Runs the game inside one FragmentActivity. onCreate loads the native library and either starts
 * the game at once or first lets DataUtils unpack data; progress and results come back as Handler
 * messages, and success ends in startGame. startGame brings up the native view, the engine
 * modules, billing, push and the Facebook session, then sets gameStarted. The lifecycle methods
 * forward resume, pause and release to those modules only while that flag is set. The static
 * instance and messageHandler let other code post work to the current activity from any thread.
 */
package com.lanviren.ageofwarriors.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.lanviren.ageofwarriors.push.exception.BillingInventory;
import com.lanviren.ageofwarriors.push.exception.BillingResult;
import com.lanviren.ageofwarriors.tw.billing.iab.util.BillingHelper;
import com.lanviren.ageofwarriors.tw.utils.commonTools.CommonUtils;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;
import com.lanviren.ageofwarriors.tw.utils.movie.VideoEngine;
import com.lanviren.ageofwarriors.tw.utils.net.GlibHttpConnection;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;
import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;
import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNILib;
import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNIView;
import com.lanviren.ageofwarriors.tw.utils.sdk.facebook.FacebookUserFragment;
import com.lanviren.ageofwarriors.tw.utils.sdk.facebook.facebookActivity;
import com.lanviren.ageofwarriors.tw.utils.sound.AudioEngine;
import com.lanviren.ageofwarriors.tw.utils.store.GEStoreUtils;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;

/**
 * The game's only activity: unpacks the game data on a first run or a new version, then starts
 * the engine's view and the bridges, and passes the lifecycle on to them.
 */
public class AppActivity extends FragmentActivity implements SensorEventListener {
    /**
     * Set in onCreate to the activity being created; MessageHandler forwards each message to it.
     */
    public static AppActivity instance = null;
    public static Handler messageHandler = null;

    /**
     * Dialog ids for showDialog and onCreateDialog; with the billing and GCM ids further down they
     * take the values 1, 2 and 6 to 9 and must stay distinct.
     */
    static final int DIALOG_NEED_MOUNT_SD = 1;
    static final int DIALOG_UNZIP_FAILED = 2;

    /**
     * True between onStop and onStart.
     */
    public volatile boolean stopped = false;
    public GL2JNIView gameView = null;

    private RelativeLayout gameLayout = null;
    private ProgressDialog unzipDialog = null;
    private SensorManager sensorManager = null;
    /**
     * Guards every lifecycle call into the engine modules. Those exist only after startGame, which
     * runs later than onCreate when data must be unpacked first, and not at all if unpacking fails
     * or storage is missing.
     */
    private boolean gameStarted = false;

    public RelativeLayout getGameLayout() {
        return gameLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        messageHandler = new MessageHandler();

        System.loadLibrary("game");

        DeviceInfo.createInstance();
        DataUtils.initDefaults();

        setContentView(R.layout.game_layout);
        gameLayout = (RelativeLayout) findViewById(R.id.game_layout);

        // If a new version is found and storage is mounted, unpacking starts and startGame waits
        // for message 8003. Without storage, the finish dialog is shown and the game never starts.
        if (DataUtils.isVersionUpdated()) {
            if (DataUtils.isExternalStorageMounted()) {
                DataUtils.startUnzip();
            } else {
                showDialog(DIALOG_NEED_MOUNT_SD);
            }
        } else {
            startGame();
        }
    }

    /**
     * gameStarted is set only after every call above has returned, so if one of them throws, the
     * lifecycle forwarding stays off.
     */
    private void startGame() {
        GL2JNILib.setupPaths();
        GL2JNILib.createView();

        CommonUtils.init();
        AudioEngine.init();
        VideoEngine.initialize();
        NetUtils.initialize();
        GlibHttpConnection.initialize();
        NotificationUtils.init();
        GEStoreUtils.init();
        setupBilling();
        startPush();
        facebookActivity.initSession();
        gameStarted = true;
    }

    /**
     * Runs on the main thread through MessageHandler. 8000 opens a non-cancelable progress dialog
     * with a range of 0 to 100, and 8002 moves it to arg1 (arg1 45 shows 45 of 100). 8001 closes
     * it and shows the failure dialog; 8003 closes it and starts the game. 8004 and 8005 set and
     * clear keep-screen-on, and unknown codes are ignored.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
            case 8000:
                unzipDialog = new ProgressDialog(this);
                unzipDialog.setTitle(R.string.dialog_title_unzipping_file);
                unzipDialog.setMessage(getString(R.string.dialog_msg_unzipping_file));
                unzipDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                unzipDialog.setMax(100);
                unzipDialog.setCancelable(false);
                unzipDialog.show();
                break;
            case 8002:
                // A progress message that arrives before 8000 or after the dialog has closed is
                // dropped instead of failing.
                if (unzipDialog != null) {
                    unzipDialog.setProgress(msg.arg1);
                }
                break;
            case 8001:
                dismissUnzipDialog();
                showDialog(DIALOG_UNZIP_FAILED);
                break;
            case 8003:
                dismissUnzipDialog();
                startGame();
                break;
            case 8004:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 8005:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the field makes later 8002 messages no-ops and a second dismiss harmless.
     */
    private void dismissUnzipDialog() {
        if (unzipDialog != null) {
            unzipDialog.dismiss();
            unzipDialog = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_NEED_MOUNT_SD:
                return createFinishDialog(R.string.dialog_msg_need_mount_sd);
            case DIALOG_UNZIP_FAILED:
                return createFinishDialog(R.string.dialog_msg_unzip_failed);
            case DIALOG_BILLING_NOT_SUPPORTED:
            case DIALOG_PAYMENT_PURCHASED:
                return createBillingDialog(id);
            case DIALOG_GCM_ACCOUNT_MISSING:
                return createGcmErrorDialog(R.string.dialog_msg_gcm_error_account_missing);
            case DIALOG_GCM_AUTHENTICATION_FAILED:
                return createGcmErrorDialog(R.string.dialog_msg_gcm_error_authentication_failed);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * The game cannot go on without its data, so the dialog's button ends the activity.
     */
    private Dialog createFinishDialog(int message) {
        return new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
    }

    /**
     * timeInterval is in seconds and becomes the sampling period in microseconds, truncated; 0.02
     * gives 20000. Disabling removes this activity from every sensor it listens to.
     */
    public void enableAccelerometer(boolean enable, float timeInterval) {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (enable) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, accelerometer, (int) (timeInterval * 1000000));
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are copied out first because the platform may reuse the event object after
        // this callback returns. The native call then runs on the game's thread rather than the
        // sensor thread.
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        gameView.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                GL2JNILib.accelerometerEvent(x, y, z);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        if (gameStarted) {
            // The local push service runs only while the activity is stopped: onStop starts it and
            // this stops it again.
            NotificationUtils.stopLocalPushService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameStarted) {
            // Resume goes view, audio, video, then the native state change. onPause runs roughly
            // in reverse, telling native code it is pausing before the view pauses.
            gameView.onResume();
            AudioEngine.resume();
            VideoEngine.resume();
            CommonUtils.postResume();
            GL2JNILib.stateChanged(true);
        }
    }

    @Override
    protected void onPause() {
        if (gameStarted) {
            CommonUtils.postPause();
            GL2JNILib.stateChanged(false);
            AudioEngine.pause();
            VideoEngine.pause();
            gameView.onPause();
        }
        // super.onPause runs last, after the modules have paused.
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopped = true;
        if (gameStarted) {
            NotificationUtils.startLocalPushService();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removed whether or not the game started, because enableAccelerometer does not check
        // gameStarted.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (gameStarted) {
            CommonUtils.postRelease();
            AudioEngine.release();
            VideoEngine.release();
            NetUtils.release();
            GlibHttpConnection.release();
            NotificationUtils.release();
            GEStoreUtils.scheduleRelease();
            // billingHelper is non-null here because startGame creates it before setting
            // gameStarted.
            billingHelper.dispose();
            gameStarted = false;
        }
        // These run even if the game never started, because DataUtils and DeviceInfo were set up
        // in onCreate and stopPush checks its receiver for null.
        stopPush();
        DataUtils.release();
        DeviceInfo.release();
        super.onDestroy();
    }

    static final int DIALOG_BILLING_NOT_SUPPORTED = 6;
    static final int DIALOG_PAYMENT_PURCHASED = 7;

    /**
     * The store's in-app billing; billingReady is true once its setup succeeded.
     */
    public BillingHelper billingHelper = null;
    /**
     * Volatile because the setup callback writes it, and other threads may read it.
     */
    public volatile boolean billingReady = false;

    /**
     * Binds the store's billing service, then consumes the products already owned.
     */
    private void setupBilling() {
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // If setup fails, billingReady stays false and no inventory query is made; the
                // error is only logged.
                if (result.isFailure()) {
                    onBillingError("Problem setting up in-app billing: " + result);
                    return;
                }
                billingReady = true;
                billingHelper.queryInventoryAsync(new BillingHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                        if (result.isFailure()) {
                            onBillingError("Failed to query inventory: " + result);
                            return;
                        }
                        // Each product already owned when the game starts is passed to
                        // GEStoreUtils.consumeProduct together with the inventory.
                        for (String productId : inventory.getOwnedProductIds()) {
                            GEStoreUtils.consumeProduct(productId, inventory);
                        }
                    }
                });
            }
        });
    }

    public void onBillingError(String message) {
        Log.e("AppActivity", "Billing error: " + message);
    }

    private Dialog createBillingDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton(R.string.ok, null);
        if (id == DIALOG_BILLING_NOT_SUPPORTED) {
            builder.setTitle(R.string.dialog_title_billing_not_supported)
                    .setMessage(R.string.dialog_msg_billing_not_supported);
        } else {
            builder.setMessage(R.string.dialog_msg_payment_purchased);
        }
        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees each result first; results it does not claim, and every result before
        // billing exists, go to the superclass.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    static final int DIALOG_GCM_ACCOUNT_MISSING = 8;
    static final int DIALOG_GCM_AUTHENTICATION_FAILED = 9;

    private InstallReferrerReceiver referrerReceiver = null;

    /**
     * Push: the store's install-referrer broadcast reaches an InstallReferrerReceiver, and GCM is
     * asked for the registration id that PushIntentService registers with the push gateway.
     */
    private void startPush() {
        referrerReceiver = new InstallReferrerReceiver(this);
        // Registered at runtime, so the receiver is live only while this activity exists; stopPush
        // in onDestroy unregisters it.
        registerReceiver(referrerReceiver, new IntentFilter("com.android.vending.INSTALL_REFERRER"));
        GCMRegistrar.register(this);
    }

    private void stopPush() {
        if (referrerReceiver != null) {
            unregisterReceiver(referrerReceiver);
            referrerReceiver = null;
        }
    }

    /**
     * Silences the push dialogs through PushIntentService's one switch for them.
     */
    void pauseNotifications() {
        // The field is static, so this switch holds for the whole process.
        PushIntentService.disabled = true;
    }

    private Dialog createGcmErrorDialog(int message) {
        return new AlertDialog.Builder(this).setTitle(R.string.dialog_title_gcm_error).setMessage(message)
                .setPositiveButton(R.string.ok, null).create();
    }

    /**
     * Shows a Facebook fragment over the game: FacebookUserFragment for the user's profile,
     * otherwise facebookActivity, which runs the request its static entry point chose.
     */
    public void showFacebookFragment(boolean userInfo) {
        Fragment fragment = userInfo ? new FacebookUserFragment() : new facebookActivity();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.game_layout, fragment);
        if (userInfo) {
            // Only the profile fragment is popped (popFragment), so only it goes on the back stack.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void popFragment() {
        // Pops the top back-stack entry, which only the profile fragment adds; with an empty stack
        // nothing is removed.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Receives the codes the bridges send: 8000 to 8003 for unpacking, 8004 and 8005 for the
     * screen's idle timer.
     */
    static final class MessageHandler extends Handler {
        MessageHandler() {
            // Bound to the main looper, so messages posted from any thread run on the UI thread,
            // where dialogs and window flags may be changed.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (instance != null) {
                instance.handleMessage(msg);
            }
        }
    }
}
