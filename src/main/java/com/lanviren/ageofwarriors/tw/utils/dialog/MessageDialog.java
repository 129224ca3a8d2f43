package com.lanviren.ageofwarriors.tw.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Simple dialog with a confirm button. Extend android.app.AlertDialog. Additionally, keep
 * severity level of the message.
 */
public class MessageDialog extends AlertDialog {
    private int level = 0;

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Get severity level of the dialog message
     * 
     * @return Severity level of message
     */
    public int getLevel() {
        return level;
    }

    /**
     * Set severity level to dialog
     * 
     * @param level Severity level
     * @return Same dialog
     */
    public MessageDialog setLevel(int level) {
        this.level = level;
        return this;
    }

    /**
     * Set message text of the dialog.
     * 
     * @param msg Message text to show
     * @return the dialog to chain
     */
    public MessageDialog showMessage(String msg) {
        super.setMessage(msg);
        return this;
    }

    public MessageDialog setConfirmButton(String buttonText, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, buttonText, listener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
