package com.lanviren.ageofwarriors.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lanviren.ageofwarriors.tw.utils.commonTools.CommonUtils;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;
import com.lanviren.ageofwarriors.tw.utils.movie.VideoEngine;
import com.lanviren.ageofwarriors.tw.utils.net.GlibHttpConnection;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;
import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;
import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNILib;
import com.lanviren.ageofwarriors.tw.utils.openGL.GL2JNIView;
import com.lanviren.ageofwarriors.tw.utils.sound.AudioEngine;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;

/**
 * The game's only activity: unpacks the game data on a first run or a new version, then starts
 * the engine's view and the bridges, and passes the lifecycle on to them.
 */
public class AppActivity extends FragmentActivity implements SensorEventListener {
    public static AppActivity instance = null;
    public static Handler messageHandler = null;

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

    private void startGame() {
        GL2JNILib.setupPaths();
        GL2JNILib.createView();

        CommonUtils.init();
        AudioEngine.init();
        VideoEngine.initialize();
        NetUtils.initialize();
        GlibHttpConnection.initialize();
        NotificationUtils.init();
        gameStarted = true;
    }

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
            NotificationUtils.stopLocalPushService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameStarted) {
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
            gameStarted = false;
        }
        DataUtils.release();
        DeviceInfo.release();
        super.onDestroy();
    }

    /**
     * Receives the codes the bridges send: 8000 to 8003 for unpacking, 8004 and 8005 for the
     * screen's idle timer.
     */
    static final class MessageHandler extends Handler {
        MessageHandler() {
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
