/*
 * Static helpers for in-game dialogs and notifications. pendingPushes maps message text to its
 * fire time. addLocalPush fills the map, buildServiceIntent turns it into LocalNotificationService
 * extras, and startLocalPushService starts that service. The map exists only between init and
 * release, so those calls need init first. showNotification posts one notification immediately,
 * and setLocalPushSwitch stores the BUILD and COMBAT switches that gate scheduling.
 */
package com.lanviren.ageofwarriors.tw.utils.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.data.DataUtils;

import java.util.HashMap;

public class NotificationUtils {
    /**
     * The pending pushes which need to show in local notification
     */
    private static HashMap<String, Long> pendingPushes;

    public static AlertDialog createDialog(Context context, String message, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(Html.fromHtml(message))
                .setCancelable(false);

        // A null or all-whitespace URL gives a lone OK button. Otherwise OK opens the URL and No
        // just closes the dialog.
        if (url == null || url.trim().length() == 0) {
            builder.setPositiveButton(R.string.ok, null);
        } else {
            builder.setPositiveButton(R.string.ok, new OpenUrlListener(url, context))
                    .setNegativeButton(R.string.no, null);
        }

        return builder.create();
    }

    public static void init() {
        pendingPushes = new HashMap<String, Long>();

        // The map is created before the native side is initialised.
        initJNI();
    }

    public static void addLocalPush(String content, long when) {
        pendingPushes.put(content, when);
    }

    public static void startLocalPushService() {
        Intent service = buildServiceIntent();

        if (service != null) {
            // A null intent means there is nothing to schedule or both switches are off, so no
            // service is started.
            AppActivity.instance.startService(service);
        }
    }

    public static void showNotification(Context context, String content, String url) {
        long when = System.currentTimeMillis();

        Spanned text = Html.fromHtml(content);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.icon, text, when);

        CharSequence title = context.getString(R.string.app_name);

        // Without a URL the intent stays empty; with one, tapping the notification views that URL.
        Intent notificationIntent = new Intent();

        if (url != null && url.trim().length() != 0) {
            notificationIntent.setAction(Intent.ACTION_VIEW);
            notificationIntent.setData(Uri.parse(url));
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.ledARGB = Color.RED;
        notification.ledOnMS = 1000; /* light on for 1 second */
        notification.ledOffMS = 500;

        notification.setLatestEventInfo(context, title, text, contentIntent);

        // The id comes from the low 32 bits of elapsed time, so each call usually gets a new id
        // and does not replace an earlier notification.
        nm.notify((int) SystemClock.elapsedRealtime(), notification);
    }

    public static Intent buildServiceIntent() {
        Intent service = null; // The service to be started

        // Only build the intent when there are pushes and a push switch is on
        if (!pendingPushes.isEmpty()
                && (DataUtils.getPreferences().getBoolean("BUILD", false)
                || DataUtils.getPreferences().getBoolean("COMBAT", false))) {
            // Both arrays follow the map's iteration order, so contents[i] and times[i] always
            // form one pair; that order is otherwise unspecified.
            String[] contents = new String[pendingPushes.keySet().size()];
            long[] times = new long[contents.length];

            int i = 0;
            for (String content : pendingPushes.keySet()) {
                contents[i] = content;
                times[i] = pendingPushes.get(content);

                // Increase the index
                i += 1;
            }

            // Create the service intent
            service = new Intent(AppActivity.instance, LocalNotificationService.class);
            service.putExtra("NOTIFICATION_CONTENTS", contents);
            service.putExtra("NOTIFICATION_TIMES", times);
        }

        return service;
    }

    public static void cancelAllLocalPush() {
        // Only empties the pending map; notifications already handed to a running service still
        // fire.
        pendingPushes.clear();
    }

    public static void stopLocalPushService() {
        NotificationManager nm = (NotificationManager) AppActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app shows, including ones from showNotification. The
        // service's onDestroy then cancels its timer.
        nm.cancelAll();

        Intent service = new Intent(AppActivity.instance, LocalNotificationService.class);
        AppActivity.instance.stopService(service);
    }

    public static void release() {
        // releaseJNI is queued on the game view rather than called on this thread. After this
        // method, pendingPushes is null until init runs again.
        AppActivity.instance.gameView.queueEvent(new ReleaseJniTask());

        if (pendingPushes.size() > 0) {
            pendingPushes.clear();
        }
        pendingPushes = null;
    }

    private static native void initJNI();

    static native void releaseJNI();

    public static void setLocalPushSwitch(String label, boolean enable) {
        // Any label other than these two is ignored.
        if (label.equals("BUILD")) {
            DataUtils.saveBoolean("BUILD", enable);
        } else if (label.equals("COMBAT")) {
            DataUtils.saveBoolean("COMBAT", enable);
        }
    }
}
