/*
 * Runnable that onMessage queues on the running activity's UI thread to show a decoded push as a
 * dialog.
 */
package com.lanviren.ageofwarriors.push;

import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;

class ShowNotificationTask implements Runnable {
    final PushIntentService owner;
    final String message;
    final String url;

    ShowNotificationTask(PushIntentService owner, String message, String url) {
        this.owner = owner;
        this.message = message;
        this.url = url;
    }

    @Override
    public void run() {
        // url is null when the push carried no url extra.
        NotificationUtils.createDialog(AppActivity.instance, message, url).show();
    }
}
