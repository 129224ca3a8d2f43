/*
 * Broadcast receiver bound to the game activity. On each broadcast it pauses the activity's
 * notifications, then hands the same context and intent to the partytrack SDK's referrer receiver.
 */
package com.lanviren.ageofwarriors.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.partytrack.sdk.ReferrerReceiver;

class InstallReferrerReceiver extends BroadcastReceiver {
    final AppActivity activity;

    InstallReferrerReceiver(AppActivity activity) {
        this.activity = activity;
    }

    private void trackReferrer(Context context, Intent intent) {
        // A new SDK receiver is built for each broadcast, so no state carries between calls.
        new ReferrerReceiver().onReceive(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.pauseNotifications();
        trackReferrer(context, intent);
    }
}
