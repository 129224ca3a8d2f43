/*
 * Receives the profile requested by FacebookUserFragment and forwards the id, first name and email
 * to native code through facebookActivity.OnGetFacebookUserID. Failures and exceptions are
 * ignored, and popFragment is not called for them.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import com.c.a.a.b.Profile;
import com.c.a.a.callback.AbstractCallback;
import com.lanviren.ageofwarriors.push.AppActivity;

class FacebookUserInfoCallback extends AbstractCallback<Profile>{

	final FacebookUserFragment owner;
	
	FacebookUserInfoCallback(final FacebookUserFragment pOwner) {		
		owner = pOwner;
	}
	
	
	
	@Override
	public void onStart() {

	}

	@Override
	public void onResult(Profile result) {
		
		// Argument order follows the native signature: userId, fistName, email.
		facebookActivity.OnGetFacebookUserID(result.getId(), result.getFirstName(),result.getEmail());
		// The fragment is popped only after the native call returns.
		AppActivity.instance.popFragment();
	}

	@Override
	public void onFailure(String s) {

		
	}

	@Override
	public void onException(Throwable e) {

		
	}
	
}
