/*
 * Runnable that calls NotificationUtils.releaseJNI on whichever thread runs it.
 */
package com.lanviren.ageofwarriors.tw.utils.notification;

final class ReleaseJniTask implements Runnable {

    @Override
    public void run() {
        NotificationUtils.releaseJNI();
    }

}
