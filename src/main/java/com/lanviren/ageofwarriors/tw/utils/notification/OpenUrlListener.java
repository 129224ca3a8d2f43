/*
 * Dialog button listener that opens its URL with an ACTION_VIEW intent from the stored context.
 * Any exception from startActivity, such as no app to handle the URL, is logged instead of thrown.
 */
package com.lanviren.ageofwarriors.tw.utils.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

final class OpenUrlListener implements DialogInterface.OnClickListener {
    final String url;
    final Context context;

    OpenUrlListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logException("NotificationUtils", e);
        }
    }

}
