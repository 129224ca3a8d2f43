package com.c.a.a;

import android.app.Activity;
import android.os.Bundle;

import com.c.a.a.b.Feed;
import com.c.a.a.b.Profile;
import com.c.a.a.callback.AbstractCallback;
import com.c.a.a.callback.ActionCallback;
import com.c.a.a.callback.ListCallback;
import com.c.a.a.util.GraphUtils;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

/**
 * The game's Facebook client, one for the app: login through the active session, then the graph
 * requests for the profile, invites and feed stories. Each answer reaches the given callback.
 */
public class FacebookClient {
    private static FacebookClient instance = null;
    private Activity activity;

    private FacebookClient() {
    }

    /**
     * The client, bound to the activity that logs in.
     */
    public static FacebookClient getInstance(final Activity activity) {
        if (instance == null) {
            instance = new FacebookClient();
        }
        instance.activity = activity;
        return instance;
    }

    public static FacebookClient getInstance() {
        return instance;
    }

    /**
     * Logged in: the active session is open.
     */
    public boolean isLogin() {
        final Session session = getSession();
        return session != null && session.isOpened();
    }

    public Session getSession() {
        return Session.getActiveSession();
    }

    /**
     * Login: opens the active session; onDone once it is open.
     */
    public void login(final ActionCallback callback) {
        callback.onStart();
        Session.openActiveSession(activity, new Session.StatusCallback() {
            @Override
            public void call(final Session session) {
                if (session.isOpened()) {
                    callback.onDone();
                } else {
                    callback.onFailure("The session did not open");
                }
            }
        });
    }

    /**
     * The signed-in user's profile, parsed into the callback's result type.
     */
    public void getProfile(final AbstractCallback<Profile> callback) {
        callback.onStart();
        final Bundle params = new Bundle();
        params.putString("fields", "id,email,first_name");
        new Request(getSession(), "me", params, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(final Response response) {
                final FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onFailure(error.toString());
                } else {
                    callback.onResult(GraphUtils.<Profile>parseResponse(response, callback.getResultType()));
                }
            }
        }).executeAsync();
    }

    /**
     * Invites the friends in to (ids separated by commas); the callback gets the invited ids and
     * the request's id.
     */
    public void invite(final String to, final ListCallback callback, final String message) {
        callback.onStart();
        final Bundle params = new Bundle();
        params.putString("to", to);
        params.putString("message", message);
        new Request(getSession(), "me/apprequests", params, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(final Response response) {
                final FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onFailure(error.toString());
                } else {
                    final GraphObject result = response.getGraphObject();
                    callback.onResult(result.getPropertyAsList("to", String.class),
                            GraphUtils.getStringProperty(result, "request"));
                }
            }
        }).executeAsync();
    }

    /**
     * Posts the story to the user's feed; the callback gets the new post's id. No app chooser
     * exists beside the graph, so allowAppChooser changes nothing.
     */
    public void publish(final Feed content, final boolean allowAppChooser,
                        final AbstractCallback<? super String> callback) {
        callback.onStart();
        new Request(getSession(), "me/feed", content.getBundle(), HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(final Response response) {
                final FacebookRequestError error = response.getError();
                if (error != null) {
                    callback.onFailure(error.toString());
                } else {
                    callback.onResult(GraphUtils.getStringProperty(response.getGraphObject(), "id"));
                }
            }
        }).executeAsync();
    }
}
