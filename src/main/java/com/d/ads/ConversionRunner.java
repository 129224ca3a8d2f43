/*
 * Reads the first-launch flag, builds the endpoint URL from the app key and that flag, and starts
 * a ConversionTask with them.
 */
package com.d.ads;

import activation.EndpointUrl;

class ConversionRunner implements Runnable {
    private AdManager manager;

    ConversionRunner(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void run() {
        boolean firstLaunch = FirstLaunchPrefs.isFirstLaunch(manager.context);
        String url = EndpointUrl.buildUrl(manager.appKey, firstLaunch);
        // The argument order url, key, flag must match the casts in ConversionTask.sendConversion.
        new ConversionTask(manager).execute(url, manager.appKey, firstLaunch);
    }
}
