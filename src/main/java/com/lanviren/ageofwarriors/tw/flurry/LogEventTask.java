/*
 * Runnable that passes a stored event name and the FlurryEvent's parameter map to
 * FlurryAgent.logEvent when run.
 */
package com.lanviren.ageofwarriors.tw.flurry;

import com.flurry.android.FlurryAgent;

class LogEventTask implements Runnable {
	final FlurryEvent event;
	final String eventName;
	
	LogEventTask(FlurryEvent event, String eventName){
		this.event = event;
		this.eventName = eventName;
	}
	
	@Override
	public void run() {
		FlurryAgent.logEvent(eventName, event.events);
	}

}
