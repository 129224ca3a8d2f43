/*
 * Completion callback for facebookActivity.sendShare's publish call: a result is cast to String
 * and reported through the native OnShareFacebookSucc, while failures and exceptions are ignored.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import com.c.a.a.callback.AbstractCallback;

final class FacebookShareCallback extends AbstractCallback<Object> {
    @Override
    public void onResult(Object o) {
        onShareResult((String) o);
    }

    @Override
    public void onFailure(String s) {

    }

    @Override
    public void onException(Throwable throwable) {


    }

    public void onShareResult(String string) {
        facebookActivity.OnShareFacebookSucc();
    }
}
