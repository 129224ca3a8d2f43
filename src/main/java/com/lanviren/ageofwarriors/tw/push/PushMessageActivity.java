package com.lanviren.ageofwarriors.tw.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.lanviren.ageofwarriors.tw.utils.notification.NotificationUtils;

/**
 * The alert screen for a push that arrives while the game is not on screen: shows the intent's
 * message and url in the push dialog and finishes when the dialog is dismissed.
 */
public class PushMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog dialog = NotificationUtils.createDialog(this, getIntent().getStringExtra("message"),
                getIntent().getStringExtra("url"));
        dialog.setOnDismissListener(new FinishOnDismissListener(this));
        dialog.show();
    }
}
