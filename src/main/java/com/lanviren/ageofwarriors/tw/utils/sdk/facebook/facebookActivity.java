/*
 * Static bridge between native game code and a Facebook client, hosted in a Fragment. Each public
 * request (login, invite, share, friends) stores its arguments and a FacebookState in static
 * fields, then calls AppActivity.instance.showFacebookFragment(false). When this fragment's view
 * is created, onCreateView reads the state and runs the matching handler. Handlers that need a
 * session log in first and set inviteOnLogin or shareOnLogin, so the login path sends the stored
 * invite or share afterwards. App Events logging goes through the static eventLogger, and results
 * reach native code through OnGetFacebookUserID and OnShareFacebookSucc.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.a.FacebookClient;
import com.c.a.a.b.Feed;
import com.c.a.a.b.FeedBuilder;
import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;

public class facebookActivity extends Fragment {

	protected final static String TAG = facebookActivity.class.getName();
	/**
	 * Shared by every instance and by FacebookFriendsCallback, and reassigned by each initSession.
	 */
	static FacebookClient sessionManager = null;
	private static AppEventsLogger eventLogger = null;
	
	/**
	 * Arguments of the last invite and share requests are kept here so they can still be sent
	 * after a deferred login.
	 */
	static String inviteTo = "";
	static String inviteMessage = "";
	static String shareTitle = "";
	static String shareName = "";
	static String shareDescription = "";
	static String shareLinkUrl = "";
	static String shareImageUrl = "";
	/**
	 * Request waiting for the next onCreateView.
	 */
	private static FacebookState state = FacebookState.FB_STATE_INIT;

	/**
	 * When true, a completed login sends the stored invite, in handleLogin or in
	 * FacebookLoginListener.onDone.
	 */
	protected static boolean inviteOnLogin = false;
	/**
	 * When true, a completed login sends the stored share in the same two places.
	 */
	protected static boolean shareOnLogin = false;
	
	/**
	 * eventLogger is assigned in initSession, which AppActivity.startGame and the constructor call.
	 */
	public static void FBEventDefine(String eventName,boolean hasValue,float valueToSum, String key,String value){		
		// Only one custom parameter is attached. With hasValue set, valueToSum is logged as the
		// event's summed value; otherwise the event has no value.
		Bundle params = new Bundle();
        params.putString(key, value);
        
        if(hasValue){
        	eventLogger.logEvent(eventName, valueToSum, params);
        }else{
        	eventLogger.logEvent(eventName, params);
        }
		
	}
	public static void FBEventLevelUp(int value){		
		// The level number is logged as the summed value of the achieved-level event.
		eventLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, value);
	}
    public static void FBEventPurchaseMoneySum(float price, String currency, String contentId){

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,currency);
        // price is the summed value, with currency and content id as parameters.
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, price, params);
    }
    public static void  FBEventPurchasePeopleSum(float price,String contentId){
    	Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        // Logged as a purchase summing price, with only a content id and no currency.
        eventLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, price, params);
	}

	/**
	 * sessionManager is assigned in initSession too.
	 */
	public static void FBcloseSession(){

		if(sessionManager.isLogin()){			
			// closeAndClearTokenInformation also drops the cached token, so the next login has to
			// authenticate again.
			sessionManager.getSession().closeAndClearTokenInformation();
		}
	}
	public static void FBopenSessionRemoteToken(boolean enable,
			String tokenKey, String permissions) {

		// Any logged-in session is closed first and both follow-up flags are cleared. The queued
		// LOGIN therefore finds no session, logs in, and onDone only fetches the profile.
		FBcloseSession();
		
		inviteOnLogin = false;
		shareOnLogin = false;
		state = FacebookState.FB_STATE_LOGIN;
		AppActivity.instance.showFacebookFragment(false);
		
	}

	public static boolean HasAvailableFacebookAccount() {
		return sessionManager.isLogin();
	}

	public static native void OnGetFacebookUserID(String userId,
			String fistName, String email);

	public static native void OnShareFacebookSucc();

	/**
	 * Runs when the game starts and from every constructor call. It rebinds sessionManager and
	 * eventLogger to AppActivity.instance, after initJNI.
	 */
	public static void initSession() {
		initJNI();
		sessionManager = FacebookClient.getInstance(AppActivity.instance);		
		eventLogger = AppEventsLogger.newLogger(AppActivity.instance.getApplicationContext());
	}

	static void sendInvite(String to, String message) {
		inviteTo = to;
		inviteMessage = message;
		// inviteTo and inviteMessage are stored again so a later login retry sends the same
		// values.
		FacebookInviteCallback callback = new FacebookInviteCallback();

		FacebookClient.getInstance(AppActivity.instance).invite(to, callback, message);

	}

	static void sendShare(String pTitle, String name, String description, String pImageUrl, String pLinkUrl) {
		// The post text is always the fixed message; pTitle becomes the caption and name becomes
		// the post name.
		final FeedBuilder builder = new FeedBuilder();
		// The image URL goes to setPicture and the link URL to setLink. Both are Strings, so swapping them at
		// a call site still compiles.
		final Feed content = builder.setMessage("Say something warrior").setName(name)
				
				.setDescription(description).setLink(pLinkUrl).setPicture(pImageUrl).setCaption(pTitle).build();
		final boolean allowAppChooser = true;
		FacebookClient.getInstance().publish(content, allowAppChooser,
				new FacebookShareCallback());
	}

	public static void getFacebookInfo() {
		// This is the one place that passes true; every queued request passes false.
		AppActivity.instance.showFacebookFragment(true);
	}
	
	public static void getFriends(){
		// The friends request is only queued here; requestFriends sends it when the view is
		// created.
		state = FacebookState.FB_STATE_GET_FRIENDS;
		AppActivity.instance.showFacebookFragment(false);
	}

	static native void initJNI();

	/**
	 * The invite is deferred. handleInvite sends it when the view is created, or after login when
	 * sessionManager.isLogin() is false.
	 */
	public static void inviteFriends(String to, String message) {

		inviteTo = to;
		inviteMessage = message;
		state = FacebookState.FB_STATE_INVITE;
		AppActivity.instance.showFacebookFragment(false);
	}
	
	/**
	 * When sessionManager.isLogin() is true, the follow-ups run at once. Otherwise
	 * FacebookLoginListener.onDone() runs the same steps later.
	 */
	private void handleLogin(){
		if(sessionManager.isLogin()){
			getFacebookInfo();
			if(inviteOnLogin){
				sendInvite(inviteTo, inviteMessage);
			}
			if(shareOnLogin){
				sendShare(shareTitle, shareName, shareDescription, shareImageUrl, shareLinkUrl);
			}		
		}else{
			// The login result arrives in FacebookLoginListener, whose onDone sends whatever the
			// two flags request.
			FacebookLoginListener callback = new FacebookLoginListener(this);
			sessionManager.login(callback);
		}
	}

	
	private void handleInvite(){	
		if(sessionManager.isLogin()){
			sendInvite(inviteTo, inviteMessage);
		}else{
			// The flags are set before handleLogin so onDone sends the invite and not a stale
			// share; handleLogin then finds no session and starts the login.
			inviteOnLogin = true;
			shareOnLogin = false;
			handleLogin();
		}		
	}
	private void handleShare(){
		if(sessionManager.isLogin()){
			sendShare(shareTitle, shareName, shareDescription, shareImageUrl, shareLinkUrl);
		}else{
			// Mirrors handleInvite: after login, only the stored share is sent.
			inviteOnLogin = false;
			shareOnLogin = true;
			handleLogin();
		}		
	}
	
	public static void loginFacebook(boolean enabled, boolean isReadPermissions){
		
		// The first argument decides whether the stored invite is sent after login, the second
		// whether the stored share is. The stored values are whatever earlier inviteFriends or
		// shareFacebook calls left.
		inviteOnLogin = enabled;
		shareOnLogin = isReadPermissions;
		state = FacebookState.FB_STATE_LOGIN;
		AppActivity.instance.showFacebookFragment(false);
	}
	
	public facebookActivity() {
		// Each new instance rebinds the client and logger before its view is created.
		initSession();
	}
	private void requestFriends(){
		 // A batch holding one my-friends request runs asynchronously, and FacebookFriendsCallback
		 // receives the result.
		 RequestBatch requestBatch = new RequestBatch();
		 Request request = Request.newMyFriendsRequest(sessionManager.getSession(),
		  new FacebookFriendsCallback(this));				
		 Bundle parameters = new Bundle();
		 // Only the id and first_name fields of each friend are requested.
		 parameters.putString("fields", "id,first_name");
		 request.setParameters(parameters);
		 requestBatch.add(request);
		 requestBatch.executeAsync();
	}
	
	public static void shareFacebook(String title, String name, String description, String imageUrl, String linkUrl){

		// The share arguments are stored first so handleShare, or a deferred login, can read them.
		shareTitle = title;
		shareName = name;
		shareDescription = description;
		shareImageUrl = imageUrl;
		shareLinkUrl = linkUrl;
		
		state = FacebookState.FB_STATE_SHARE;
		
		AppActivity.instance.showFacebookFragment(false);
	}
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.game_layout, container, false);
		
			// Each request runs once: state goes back to INIT below, so a recreated view repeats
			// nothing.
			switch(state){
			case FB_STATE_LOGIN:
				handleLogin();
				break;
				
			case FB_STATE_INVITE:			
				handleInvite();
				break;
			case FB_STATE_SHARE:			
				handleShare();break;
			case FB_STATE_GET_FRIENDS:
				requestFriends();
			default:break;
		}
		state = FacebookState.FB_STATE_INIT;
		
		
		

		return view;
	}

}
