package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import com.c.a.a.b.r;
import com.c.a.a.callback.AbstractCallback;
import com.lanviren.ageofwarriors.push.AppActivity;

class FacebookUserInfoCallback extends AbstractCallback<r>{

	final FacebookUserFragment owner;
	
	FacebookUserInfoCallback(final FacebookUserFragment pOwner) {		
		owner = pOwner;
	}
	
	
	
	@Override
	public void onStart() {

	}

	@Override
	public void onResult(r result) {
		
		// Argument order follows the native signature: result.a() is userId, result.c() is
		// fistName, result.b() is email.
		facebookActivity.OnGetFacebookUserID(result.a(), result.c(),result.b());
		AppActivity.instance.popFragment();
	}

	@Override
	public void onFailure(String s) {

		
	}

	@Override
	public void onException(Throwable e) {

		
	}
	
}
