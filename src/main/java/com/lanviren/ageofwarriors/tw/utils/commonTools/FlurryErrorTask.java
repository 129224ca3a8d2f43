/*
 * UI-thread runnable, posted by addFlurryError, that forwards an error id, message and class name
 * to FlurryAgent.onError.
 */
package com.lanviren.ageofwarriors.tw.utils.commonTools;

import com.flurry.android.FlurryAgent;

final class FlurryErrorTask implements Runnable {
    final String errorId;
    final String errorMessage;
    final String errorClass;

    FlurryErrorTask(String errorId, String errorMessage, String errorClass) {
        this.errorId = errorId;
        this.errorMessage = errorMessage;
        this.errorClass = errorClass;
    }

    @Override
    public void run() {
        FlurryAgent.onError(errorId, errorMessage, errorClass);
    }
}
