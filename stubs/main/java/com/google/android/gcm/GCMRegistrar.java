package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;

import java.util.UUID;

/**
 * Stand-in for GCM's registrar (Google's push client, not served). It keeps the device's
 * registration id and whether the game's server knows it in the app's preferences. Asked for a
 * registration id, it answers as GCM does: it delivers the device's id (made once) to the app's
 * service for GCM's registration intent.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "gcm";

    private GCMRegistrar() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Asks GCM for this device's registration id. */
    public static void register(Context context) {
        String registrationId = preferences(context).getString("registration_id", "");
        if (registrationId.length() == 0) {
            registrationId = UUID.randomUUID().toString();
        }
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName());
        ServiceInfo service = context.getPackageManager().resolveService(intent, 0).serviceInfo;
        intent.setClassName(service.packageName, service.name);
        context.startService(intent.putExtra("registration_id", registrationId));
    }

    /** Stores the id and gives the one it replaces. */
    static String setRegistrationId(Context context, String registrationId) {
        String old = preferences(context).getString("registration_id", "");
        preferences(context).edit().putString("registration_id", registrationId).commit();
        return old;
    }

    /** Whether the game's server knows this device. */
    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean("on_server", false);
    }

    public static void setRegisteredOnServer(Context context, boolean onServer) {
        preferences(context).edit().putBoolean("on_server", onServer).commit();
    }
}
