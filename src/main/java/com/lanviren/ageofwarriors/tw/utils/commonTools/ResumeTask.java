/*
 * Game-thread runnable, queued by postResume, that calls the native resume callback.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

final class ResumeTask implements Runnable {
    @Override
    public void run() {
        CommonUtils.callLuaOnResume();
    }
}
