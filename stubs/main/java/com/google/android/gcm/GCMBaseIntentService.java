package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCM's base intent service (Google's push client, not served). It turns what GCM
 * delivers to the app's service into the callbacks the app overrides: a registration id,
 * an unregistration, an error (a recoverable one when the service is not available), a message,
 * or a count of messages GCM deleted.
 */
public abstract class GCMBaseIntentService extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    /** Messages were deleted on GCM's side; total says how many. */
    protected abstract void onDeletedMessages(Context context, int total);

    /** A message; its extras are the push's fields. */
    protected abstract void onMessage(Context context, Intent intent);

    /** The device got this registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The device was unregistered; the id it had. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** An error that asking again will not mend. */
    protected abstract void onError(Context context, String errorId);

    /** An error that may pass; true asks GCM for a registration id again. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(this, registrationId);
                onRegistered(this, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(this, GCMRegistrar.setRegistrationId(this, ""));
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                if (onRecoverableError(this, error)) {
                    GCMRegistrar.register(this);
                }
            } else if (error != null) {
                onError(this, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(this, Integer.parseInt(intent.getStringExtra("total_deleted")));
            } else {
                onMessage(this, intent);
            }
        }
    }
}
