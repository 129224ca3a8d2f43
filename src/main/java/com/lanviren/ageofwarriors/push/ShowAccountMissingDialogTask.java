/*
 * Runnable that PushIntentService.onError posts to AppActivity.messageHandler; running it shows
 * the account-missing dialog.
 */
package com.lanviren.ageofwarriors.push;

class ShowAccountMissingDialogTask implements Runnable {
    final PushIntentService owner;

    ShowAccountMissingDialogTask(PushIntentService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppActivity.instance.showDialog(AppActivity.DIALOG_GCM_ACCOUNT_MISSING);
    }
}
