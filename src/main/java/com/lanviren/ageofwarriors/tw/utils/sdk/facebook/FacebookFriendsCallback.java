/*
 * Callback for the friends request that facebookActivity.requestFriends runs in a batch; when the
 * response carries an error, its text is logged under facebookActivity.TAG.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

class FacebookFriendsCallback implements Request.GraphUserListCallback{
	/**
	 * The fragment that issued the friends request.
	 */
	final facebookActivity activity;

	FacebookFriendsCallback(final facebookActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public void onCompleted(List<GraphUser> users, Response response) {
		// getError() is non-null when the Graph request failed.
		FacebookRequestError error = response.getError();
		if(error != null){
			Log.e(facebookActivity.TAG, error.toString());
		}else if(facebookActivity.sessionManager.getSession() == Session.getActiveSession()){
		}
	}
	
}
