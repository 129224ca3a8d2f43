/*
 * Fragment that fetches the player's profile as soon as its view is created. setupSession binds
 * the static client to AppActivity.instance and hands FacebookUserInfoCallback the request, which
 * reports the result to native code and then pops the fragment.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.a.FacebookClient;
import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;

public class FacebookUserFragment extends Fragment{

	
	protected final static String TAG = FacebookUserFragment.class.getName();
	private static FacebookClient sessionManager = null;
	
	public FacebookUserFragment(){
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same game_layout as facebookActivity is inflated; the view has no logic of its own.
        View view = inflater.inflate(R.layout.game_layout, container, false);
		
		setupSession();
		
		return view;
	}	
	
	/**
	 * Runs on every view creation, so a recreated view asks for the profile again.
	 */
	private void setupSession(){
		sessionManager = FacebookClient.getInstance(AppActivity.instance);
		sessionManager.getProfile(new FacebookUserInfoCallback(this));
	}
	
}
