/*
 * Game-thread runnable, queued by postRelease, that calls native releaseJNI.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

final class ReleaseTask implements Runnable {
    @Override
    public void run() {
        CommonUtils.releaseJNI();
    }
    
}
