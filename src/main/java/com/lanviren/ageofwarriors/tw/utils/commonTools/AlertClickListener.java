/*
 * Forwards a press of the alert's confirm button from the UI thread to native code on the game
 * thread.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import android.content.DialogInterface;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.dialog.MessageDialog;

class AlertClickListener implements DialogInterface.OnClickListener {

    final AlertViewTask alertTask;

    AlertClickListener(AlertViewTask alertTask) {
        this.alertTask = alertTask;
    }
    @Override
    public void onClick(DialogInterface dlg, int which) {
        // The dialog's level, not which, is passed on as the button index.
        int id = ((MessageDialog) dlg).getLevel();
        AppActivity.instance.gameView.runOnGameThread(new CallLuaAlertCanceledTask(this, id));
    }
}
