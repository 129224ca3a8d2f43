package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import java.util.List;

final class FacebookInviteCallback implements com.c.a.a.c.c {
    @Override
    public void a() {

    }

    @Override
    public void a(String s) {

    }

    @Override
    public void a(Throwable e) {

    }

    /**
     * Only this path reports anything. The invited ids and request id are not passed on.
     */
    @Override
    public void a(List<String> invitedFriends, String requestId) {
        System.out.println("invite suce");
    }
}
