/*
 * Runnable that PushIntentService.onError runs on the activity's UI thread to show the
 * authentication-failed dialog.
 */
package com.lanviren.ageofwarriors.push;

class ShowAuthFailedDialogTask implements Runnable {
    final PushIntentService owner;

    ShowAuthFailedDialogTask(PushIntentService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppActivity.instance.showDialog(AppActivity.DIALOG_GCM_AUTHENTICATION_FAILED);
    }
}
