package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

final class FacebookShareCallback extends com.c.a.a.c.g {
    @Override
    public void a(Object o) {
        // The cast assumes the result is a String or null. Any other type throws
        // ClassCastException.
        onShareResult((String) o);
    }

    @Override
    public void a(String s) {

    }

    @Override
    public void a(Throwable throwable) {


    }

    /**
     * The result string is not passed on to native code.
     */
    public void onShareResult(String string) {
        facebookActivity.OnShareFacebookSucc();
    }
}
