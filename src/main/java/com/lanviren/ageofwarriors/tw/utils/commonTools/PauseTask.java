/*
 * Game-thread runnable, queued by postPause, that calls the native pause callback.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

final class PauseTask implements Runnable {

    @Override
    public void run() {
        CommonUtils.callLuaOnPause();
    }
}
