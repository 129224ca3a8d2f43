/*
 * Runs local notifications that were scheduled ahead of time. Each start passes two parallel
 * arrays as intent extras: message texts and epoch-millisecond times. For each pair, one TimerTask
 * is scheduled on a single daemon Timer. latestTime records the largest time, so the task at that
 * time stops the service. A redelivered start is accepted only while the BUILD or COMBAT
 * preference is on; any invalid start stops the service at once.
 */
package com.lanviren.ageofwarriors.tw.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service {
    /**
     * The latest notification time.
     */
    long latestTime = 0;

    /**
     * NotificationManager
     */
    NotificationManager notificationManager;

    /**
     * The Timer of notification
     */
    private Timer timer;

    private CharSequence title;

    /**
     * Returning null means the service cannot be bound; it is only started and stopped.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Read once here and then used as the title of every notification that buildNotification
        // creates.
        title = getText(R.string.local_notification_title);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending tasks from posting after the service is gone; purge then drops
        // those cancelled tasks from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startMode;

        // At this point both extras are known to be non-null, so the arrays below can be read
        // without checks.
        if (isStartRequestValid(intent, flags)) {
            String[] contents = intent.getStringArrayExtra("NOTIFICATION_CONTENTS");
            long[] times = intent.getLongArrayExtra("NOTIFICATION_TIMES");

            // One timer thread runs all tasks in turn, and it is a daemon thread. A timer left by an
            // earlier start is cancelled, so its tasks do not fire as well.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer("LocalNotificationService Timer", true);

            // Assumes times holds at least as many entries as contents; entry i of each array
            // describes the same notification.
            for (int i = 0; i < contents.length; i += 1) {
                long time = times[i];

                if (latestTime < time ) {
                    latestTime = time;
                }

                Date dateTime = new Date(time);

                // Ids run from 200 upward: index 0 gets 200 and index 3 gets 203. A later start
                // reuses the same ids, so its notifications replace earlier ones with the same
                // index. A date already in the past runs the task right away.
                timer.schedule(createTask(getNotificationId(i), contents[i], time), dateTime);
            }

            // If the process is killed, the system restarts the service and resends this intent
            // with START_FLAG_REDELIVERY, which isStartRequestValid then checks.
            startMode = START_REDELIVER_INTENT;
        } else {
            stopSelf();

            startMode = START_NOT_STICKY;
        }

        return startMode;
    }

    /**
     * Package-private because NotificationTask calls it from the timer thread; when is shown as
     * the notification's event time.
     */
    Notification buildNotification(String content, long when) {
        Notification n = new Notification(R.drawable.icon, content, when);

        n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.flags |= Notification.FLAG_AUTO_CANCEL; // auto cancel

        n.ledARGB = Color.RED;
        n.ledOnMS = 1000; /* light on for 1 second */
        n.ledOffMS = 500; /* light off for 0.5 second */

        n.setLatestEventInfo(this, title, content, createContentIntent());

        return n;
    }

    /**
     * Every notification shares request code 0, so FLAG_UPDATE_CURRENT reuses one PendingIntent
     * and refreshes its extras rather than creating a new one each time.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(this, AppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private int getNotificationId(int id) {
        return id + 200;
    }

    private TimerTask createTask(int id, String content, long when) {
        return new NotificationTask(this, id, content, when);
    }

    /**
     * Only a flags value exactly equal to START_FLAG_REDELIVERY triggers the preference check; a
     * normal start skips it.
     */
    private boolean isStartRequestValid(Intent intent, int flags) {
        boolean isValid = true;

        // A redelivered start is only valid while a push switch is still on
        if (flags == Service.START_FLAG_REDELIVERY) {
            SharedPreferences prefs = this.getSharedPreferences("ageofwarriors_config", MODE_PRIVATE);

            if (!prefs.getBoolean("BUILD", false) && !prefs.getBoolean("COMBAT", false)) {
                isValid = false;
            }
        }

        return isValid && (intent != null
                && intent.getStringArrayExtra("NOTIFICATION_CONTENTS") != null
                && intent.getLongArrayExtra("NOTIFICATION_TIMES") != null);
    }
}
