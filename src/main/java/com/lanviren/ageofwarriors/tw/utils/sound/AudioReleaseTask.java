package com.lanviren.ageofwarriors.tw.utils.sound;

/**
 * AudioEngine.release queues this on the game view to run releaseJNI there.
 */
final class AudioReleaseTask implements Runnable {
    @Override
    public void run() {
        AudioEngine.releaseJNI();
    }
}
