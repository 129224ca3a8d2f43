/*
 * Builds a map of string parameters for one analytics event, then logs it under a given name on
 * the app's UI thread via LogEventTask.
 */
package com.lanviren.ageofwarriors.tw.flurry;

import com.lanviren.ageofwarriors.push.AppActivity;

import java.util.HashMap;

public class FlurryEvent {
	HashMap<String, String> events = null;

	public FlurryEvent() {
		events = new HashMap<String, String>();
	}

	public void addEvent (String key, String value) {
		this.events.put(key, value);
	}
	
	public void sendEvent(String event){
		AppActivity.instance.runOnUiThread(new LogEventTask(this, event));
	}
}
