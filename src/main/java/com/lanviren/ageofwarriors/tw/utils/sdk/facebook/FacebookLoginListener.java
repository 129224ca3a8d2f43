package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import android.util.Log;

import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

/**
 * Created by handleLogin when sessionManager.c() is false. b() repeats the steps handleLogin takes
 * when it is true, so the two paths must stay in step.
 */
class FacebookLoginListener implements com.c.a.a.c.d{
	final facebookActivity activity;

	FacebookLoginListener(facebookActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void a() {
	}

	@Override
	public void a(com.c.a.a.b_2 template) {

	}

	@Override
	public void a(String s) {
		Log.w(facebookActivity.TAG, "Failed to login");
	}

	@Override
	public void a(Throwable e) {
		Log.e(facebookActivity.TAG, "Bad thing happened", e);
	}

	@Override
	public void b() {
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
