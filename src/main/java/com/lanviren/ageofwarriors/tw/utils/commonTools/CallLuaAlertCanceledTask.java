/*
 * Game-thread runnable that passes the clicked alert's index to the native
 * callLuaOnAlertViewCanceled callback.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

class CallLuaAlertCanceledTask implements Runnable {

    final AlertClickListener clickListener;
    final int buttonIndex;

    CallLuaAlertCanceledTask(AlertClickListener clickListener, int buttonIndex) {
        this.clickListener = clickListener;
        this.buttonIndex = buttonIndex;
    }

    @Override
    public void run() {
        CommonUtils.callLuaOnAlertViewCanceled(buttonIndex);
    }
}
