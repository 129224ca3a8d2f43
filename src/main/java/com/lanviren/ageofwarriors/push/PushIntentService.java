/*
 * Handles GCM callbacks for the game: incoming pushes, registration changes and errors. onMessage
 * keeps a push only if it has a non-empty message and the project "ageofwarriors". It decodes the
 * message and url, then chooses how to show them from AppActivity.instance and its stopped flag.
 * Registration events go to GcmUtils. Two error ids become dialogs through the
 * ShowAccountMissingDialogTask and ShowAuthFailedDialogTask runnables, gated by the static
 * disabled flag.
 */
package com.lanviren.ageofwarriors.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.lanviren.ageofwarriors.tw.push.PushMessageActivity;
import com.lanviren.ageofwarriors.tw.utils.net.NetUtils;
import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

public class PushIntentService extends GCMBaseIntentService {

    /**
     * Static and mutable: while true, onError shows no error dialog for any error id. Only onError reads
     * it.
     */
    public static boolean disabled = false;

    public PushIntentService() {
        super();
    }

    /**
     * URL-decodes, then Base64-decodes, then reads the bytes as UTF-8. Any exception is logged and
     * gives "" instead, so callers always get a non-null string.
     */
    private String decodeMessage(String message) {
        String result = "";
        try {
            result = new String(Base64.decode(NetUtils.urlDecode(message), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            LogUtils.logException("GCMIntentService", e);
        }
        return result;
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String messageParam = intent.getStringExtra("message");
        String project = intent.getStringExtra("project");

        // A push with a missing or empty message or project, or any other project name, is dropped
        // with nothing shown.
        if (!TextUtils.isEmpty(messageParam) && !TextUtils.isEmpty(project) && project.equals("ageofwarriors")) {
            String urlStr = intent.getStringExtra("url");
            String needAlert = intent.getStringExtra("need_alert");
            String message = decodeMessage(messageParam);
            // url is optional: it is decoded only when present and otherwise stays null, and the
            // later steps test for that null.
            if (urlStr != null) {
                urlStr = decodeMessage(urlStr);
            }

            // With no activity, or a stopped one, the push is shown outside the game: as a
            // PushMessageActivity when need_alert is true, else as a system notification.
            // Otherwise a dialog opens on the running activity's UI thread.
            if (AppActivity.instance == null || AppActivity.instance.stopped) {
                // parseBoolean is true only for "true" in any letter case, so a value such as "1"
                // or "yes" takes the notification path.
                if (needAlert != null && Boolean.parseBoolean(needAlert)) {
                    Intent activityIntent = new Intent(this, PushMessageActivity.class);
                    // NEW_TASK is needed because the activity is started from a service rather
                    // than from an activity context.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.putExtra("message", message);
                    if (urlStr != null) {
                        activityIntent.putExtra("url", urlStr);
                    }
                    startActivity(activityIntent);
                } else {
                    NotificationUtils.showNotification(this, message, urlStr);
                }
            } else {
                AppActivity.instance.runOnUiThread(new ShowNotificationTask(this, message, urlStr));
            }
        } // end if
    }

    @Override
    protected void onRegistered(Context context, String gcmId) {
        com.lanviren.ageofwarriors.tw.push.GcmUtils.registerDevice(context, gcmId);
    }

    @Override
    protected void onUnregistered(Context context, String gcmId) {
        // The server is asked to drop the id only when GCMRegistrar has it recorded as registered
        // there.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            com.lanviren.ageofwarriors.tw.push.GcmUtils.unregisterDevice(context, gcmId);
        }
    }

    @Override
    public void onError(Context context, String errorId) {
        // Only these two error ids get a dialog, and only while a game activity exists to show it.
        // Every other id is ignored.
        if (!disabled && AppActivity.instance != null) {
            if ("ACCOUNT_MISSING".equals(errorId)) {
                AppActivity.messageHandler.post(new ShowAccountMissingDialogTask(this));
            } else if ("AUTHENTICATION_FAILED".equals(errorId)) {
                AppActivity.instance.runOnUiThread(new ShowAuthFailedDialogTask(this));
            }
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
}
