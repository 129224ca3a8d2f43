package com.lanviren.ageofwarriors.tw.push;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final PushMessageActivity owner;

	
    /**
     * Finish activity when dialog is dismissed
     * 
     * @param owner Activity that opened the dialog
     */
	FinishOnDismissListener(PushMessageActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.finish();
	}

}
