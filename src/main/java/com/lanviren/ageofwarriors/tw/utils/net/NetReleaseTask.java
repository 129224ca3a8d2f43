package com.lanviren.ageofwarriors.tw.utils.net;

/**
 * Posted to the GL thread by NetUtils.release, so native teardown runs there.
 */
final class NetReleaseTask implements Runnable {
    @Override
    public void run() {
        NetUtils.releaseJNI();
    }
}
