/*
 * Shows a message dialog on the UI thread, then wakes the thread waiting in showAlertView. The
 * dialog cannot be cancelled and has one OK button. That caller resumes once the dialog is shown,
 * not when it is dismissed; the press arrives later through AlertClickListener.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;
import com.lanviren.ageofwarriors.tw.utils.dialog.MessageDialog;

final class AlertViewTask implements Runnable {
    final int alertType;
    final String message;

    AlertViewTask(int alertType, String message) {
        this.alertType = alertType;
        this.message = message;
    }

    @Override
    public void run() {
        synchronized (CommonUtils.lock) {
            MessageDialog builder = new MessageDialog(AppActivity.instance);
            builder.setLevel(alertType).showMessage(message == null ? "" : message).setConfirmButton(AppActivity.instance.getString(R.string.ok), new AlertClickListener(this))
                    .setCancelable(false);

            builder.show();
            CommonUtils.uiTaskDone = true;
            CommonUtils.lock.notify();
        }
    }
}
