package com.google.android.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for GCM's base intent service (Google's push client, not served). It turns what GCM
 * delivers to the app's service into the callbacks the app overrides: a registration id,
 * an unregistration, an error (a recoverable one when the service is not available), a message,
 * or a count of messages GCM deleted.
 */
public abstract class a_2 extends IntentService {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected a_2() {
        super("GCMIntentService");
    }

    /** Messages were deleted on GCM's side; total says how many. */
    protected abstract void a(Context context, int total);

    /** A message; its extras are the push's fields. */
    protected abstract void a(Context context, Intent intent);

    /** The device got this registration id. */
    protected abstract void a(Context context, String registrationId);

    /** The device was unregistered; the id it had. */
    protected abstract void b(Context context, String registrationId);

    /** An error that asking again will not mend. */
    protected abstract void c(Context context, String errorId);

    /** An error that may pass; true asks GCM for a registration id again. */
    protected boolean d(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                c.setRegistrationId(this, registrationId);
                a(this, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                b(this, c.setRegistrationId(this, ""));
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                if (d(this, error)) {
                    c.register(this);
                }
            } else if (error != null) {
                c(this, error);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                a(this, Integer.parseInt(intent.getStringExtra("total_deleted")));
            } else {
                a(this, intent);
            }
        }
    }
}
