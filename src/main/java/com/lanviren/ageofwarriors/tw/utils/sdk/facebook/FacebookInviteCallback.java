/*
 * Completion callback for facebookActivity.sendInvite's invite call: start, failure and exception
 * are ignored, and a result only prints a line to standard output.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import com.c.a.a.callback.ListCallback;

import java.util.List;

final class FacebookInviteCallback implements ListCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(String s) {

    }

    @Override
    public void onException(Throwable e) {

    }

    @Override
    public void onResult(List<String> invitedFriends, String requestId) {
        System.out.println("invite suce");
    }
}
