/*
 * Exercises the facebookActivity bridge against the client library on the test classpath. The
 * signed-in user's JSON comes from the facebook.user system property, which setUp sets and
 * tearDown clears. setUp starts the activity, waits for its game view, closes any open session and
 * clears EngineCalls, so each test begins logged out. The tests read results from engine calls
 * recorded by EngineCalls and from ShadowLog lines under the Request, AppEventsLogger and
 * facebookActivity.TAG tags. After each bridge call they run the main looper so that posted work
 * finishes.
 */
package com.lanviren.ageofwarriors.tw.utils.sdk.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.c.a.a.callback.ListCallback;
import com.lanviren.ageofwarriors.engine.EngineCalls;
import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.push.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void setUp() throws InterruptedException {
        // The login path reads this as the user who signs in; clearing it makes login fail, as one
        // test checks.
        System.setProperty("facebook.user", "{id:'42', first_name:'Ann', email:'ann@example.com'}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, running main-looper tasks every 10 ms, until the activity has created
        // its game view.
        while (activity.gameView == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        // Closed before each test so that none starts with an open session.
        facebookActivity.FBcloseSession();
        EngineCalls.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.user");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message for the tag, one per line, so a test can match substrings or check the
     * last line's ending.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void loginThenProfileReachesTheEngineAndItsFragmentIsPopped() throws Exception {
        // Login reaches the engine with the id, first name and email from the property; await
        // waits up to 5 s for it.
        facebookActivity.loginFacebook(false, false);
        idle();
        assertEquals(Arrays.asList("42", "Ann", "ann@example.com"),
                EngineCalls.await("OnGetFacebookUserID", 5000).args);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void sessionOpensByRemoteTokenClosesAndNeedsAUser() throws Exception {
        // There is no account until a session opens from the remote token, and closing the session
        // removes it again.
        assertFalse(facebookActivity.HasAvailableFacebookAccount());
        facebookActivity.FBopenSessionRemoteToken(true, "token", "email");
        idle();
        assertTrue(facebookActivity.HasAvailableFacebookAccount());
        facebookActivity.FBcloseSession();
        assertFalse(facebookActivity.HasAvailableFacebookAccount());

        // With no user property, login leaves no account and the last log line under the tag is
        // the login failure.
        System.clearProperty("facebook.user");
        facebookActivity.loginFacebook(false, false);
        idle();
        assertFalse(facebookActivity.HasAvailableFacebookAccount());
        assertTrue(log(facebookActivity.TAG).endsWith("Failed to login\n"));
    }

    @Test
    public void inviteGoesOutAfterLoginOrAtOnceAndItsCallbackGetsTheIds() throws Exception {
        // With no session, the first invite logs in first, so the engine hears
        // OnGetFacebookUserID; the second invite finds the session open and goes out without
        // another login.
        facebookActivity.inviteFriends("7,8", "Join us");
        idle();
        assertNotNull(EngineCalls.await("OnGetFacebookUserID", 5000));
        EngineCalls.clear();
        facebookActivity.inviteFriends("9", "Again");
        idle();
        assertNull(EngineCalls.await("OnGetFacebookUserID", 0));
        String requests = log("Request");
        assertTrue(requests, requests.contains("POST me/apprequests Bundle[{to=7,8, message=Join us}]"));
        assertTrue(requests, requests.contains("to=9,"));

        final List<Object> got = new ArrayList<Object>();
        // Calls the client directly to check that its callback receives the invited ids split at
        // the commas.
        com.c.a.a.FacebookClient.getInstance().invite("7,8", new ListCallback() {
            public void onStart() {
            }

            public void onResult(List<String> ids, String requestId) {
                got.add(ids);
            }

            public void onFailure(String reason) {
                got.add(reason);
            }

            public void onException(Throwable e) {
                got.add(e);
            }
        }, "Hi");
        idle();
        // Only onResult ran, once, with the ids 7 and 8.
        assertEquals(Arrays.asList(Arrays.asList("7", "8")), got);
    }

    @Test
    public void shareAfterLoginPostsTheFeedAndTellsTheEngine() throws Exception {
        // Starts logged out; the engine's OnShareFacebookSucc is awaited for up to 5 s.
        facebookActivity.shareFacebook("Title", "Name", "Desc", "http://img/p.png", "http://game/link");
        idle();
        assertNotNull(EngineCalls.await("OnShareFacebookSucc", 5000));
        String feed = log("Request");
        // The feed request carries every field that was given, plus a fixed message.
        for (String part : new String[] {"POST me/feed", "caption=Title", "name=Name", "description=Desc",
                "picture=http://img/p.png", "link=http://game/link", "message=Say something warrior"}) {
            assertTrue(feed, feed.contains(part));
        }
    }

    @Test
    public void friendsAreAskedForIdAndFirstNameAndAnErrorIsLogged() {
        facebookActivity.loginFacebook(false, false);
        idle();
        // Once the session is closed, getFriends logs the request error instead of sending a
        // request.
        facebookActivity.getFriends();
        idle();
        assertTrue(log("Request").contains("GET me/friends Bundle[{fields=id,first_name}]"));
        facebookActivity.FBcloseSession();
        facebookActivity.getFriends();
        idle();
        assertTrue(log(facebookActivity.TAG).contains("FacebookRequestError: no open session"));
    }

    @Test
    public void appEventsReachTheLoggerWithTheirNamesAndParameters() {
        // When the boolean argument is false the value is logged as null: quest logs 2.5, but tap
        // logs null even though 9 was passed.
        facebookActivity.FBEventDefine("quest", true, 2.5f, "stage", "3");
        facebookActivity.FBEventDefine("tap", false, 9f, "button", "buy");
        // Level-up logs fb_mobile_level_achieved with 7.0 and no parameters.
        facebookActivity.FBEventLevelUp(7);
        // The money sum is logged as fb_mobile_spent_credits, with the currency and content id,
        // while the people sum is logged as fb_mobile_purchase.
        facebookActivity.FBEventPurchaseMoneySum(4.5f, "USD", "gems");
        facebookActivity.FBEventPurchasePeopleSum(1.5f, "pack");
        String id = activity.getString(R.string.facebook_app_id);
        String events = log("AppEventsLogger");
        // The spent-credits line is matched only up to the start of its parameters; its currency
        // and content id are checked separately after the loop.
        for (String line : new String[] {"quest 2.5 Bundle[{stage=3}]", "tap null Bundle[{button=buy}]",
                "fb_mobile_level_achieved 7.0 null", "fb_mobile_purchase 1.5 Bundle[{fb_content_id=pack}]",
                "fb_mobile_spent_credits 4.5 Bundle[{fb_c"}) {
            assertTrue(events, events.contains(id + " " + line));
        }
        assertTrue(events, events.contains("fb_currency=USD") && events.contains("fb_content_id=gems"));
    }
}
