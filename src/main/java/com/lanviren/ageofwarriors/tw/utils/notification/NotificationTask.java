/*
 * A TimerTask that posts one notification, built by the service, under its fixed id. If its time
 * is at least the service's latestTime, it then stops the service.
 */
package com.lanviren.ageofwarriors.tw.utils.notification;

import java.util.TimerTask;

class NotificationTask extends TimerTask {

    final LocalNotificationService service;
    final String contents;
    final long time;
    final int notificationId;

    NotificationTask(LocalNotificationService service, int id, String contents, long time) {
        super();

        this.service = service;

        this.notificationId = id;
        this.contents = contents;
        this.time = time;
    }

    @Override
    public void run() {
        service.notificationManager.notify(notificationId, service.buildNotification(contents, time));

        if (time >= service.latestTime) {
            service.stopSelf();
        }
    }
}
