package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import com.c.a.a.b.r;
import com.lanviren.ageofwarriors.push.AppActivity;

class FacebookUserInfoCallback extends com.c.a.a.c.f{

	final FacebookUserFragment owner;
	
	FacebookUserInfoCallback(final FacebookUserFragment pOwner) {		
		owner = pOwner;
	}
	
	
	
	@Override
	public void a() {

	}

	@Override
	public void a(r result) {
		
		// Argument order follows the native signature: result.a() is userId, result.c() is
		// fistName, result.b() is email.
		facebookActivity.OnGetFacebookUserID(result.a(), result.c(),result.b());
		AppActivity.instance.popFragment();
	}

	@Override
	public void a(String s) {

		
	}

	@Override
	public void a(Throwable e) {

		
	}
	
}
