package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Partytrack's install-referrer receiver (ad tracking, not served): it sends nothing;
 * it keeps the store's referrer in the preferences "partytrack" under "referrer" and logs it.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("Partytrack", "referrer " + referrer);
        context.getSharedPreferences("partytrack", Context.MODE_PRIVATE).edit()
                .putString("referrer", referrer).commit();
    }
}
