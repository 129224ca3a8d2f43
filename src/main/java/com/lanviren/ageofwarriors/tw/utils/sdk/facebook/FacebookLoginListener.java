package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import android.util.Log;

import com.c.a.a.callback.ActionCallback;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;
import com.social.graph.client.Template;

/**
 * Created by handleLogin when sessionManager.isLogin() is false. onDone() repeats the steps handleLogin takes
 * when it is true, so the two paths must stay in step.
 */
class FacebookLoginListener implements ActionCallback{
	final facebookActivity activity;

	FacebookLoginListener(facebookActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void setTemplate(Template template) {

	}

	@Override
	public void onFailure(String s) {
		Log.w(facebookActivity.TAG, "Failed to login");
	}

	@Override
	public void onException(Throwable e) {
		Log.e(facebookActivity.TAG, "Bad thing happened", e);
	}

	@Override
	public void onDone() {
		//login successful.
		LogUtils.logDebug(this.activity.TAG, "onLogin succ");		
		// The invite and share flags and fields are static and read here, after login. They must
		// be set before login starts.
		activity.getFacebookInfo();
		if(activity.inviteOnLogin){
			activity.sendInvite(activity.inviteTo, activity.inviteMessage);
		}
		if(activity.shareOnLogin){
			activity.sendShare(activity.shareTitle, activity.shareName, activity.shareDescription, activity.shareImageUrl, activity.shareLinkUrl);
		}

		
	}
}
