package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Facebook's graph requests. Nothing leaves the device: each request is logged under
 * the tag "Request" and answered from the session's user and the setting (system property)
 * facebook.friends, a JSON array of the user's friends. GET me and me/friends give the fields asked
 * for; POST me/feed gives the new post's id; POST me/apprequests the request's id and the invited
 * ids. Without an open session the answer is an error.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private static int lastId = 0;

    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphMultiResult result = response.getGraphObjectAs(GraphMultiResult.class);
                callback.onCompleted(result == null ? null : result.getData().castToListOf(GraphUser.class), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The SDK's executeAsync returns a RequestAsyncTask; this one returns nothing, so a caller
     * gets no task to wait on.
     */
    public void executeAsync() {
        RequestBatch batch = new RequestBatch();
        batch.add(this);
        batch.executeAsync();
    }

    void run() {
        callback.onCompleted(answer());
    }

    private Response answer() {
        Log.i("Request", httpMethod + " " + graphPath + " " + parameters);
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("no open session"));
        }
        String call = httpMethod + " " + graphPath;
        JSONObject answer = new JSONObject();
        try {
            if (call.equals("GET me")) {
                answer = fields(session.user());
            } else if (call.equals("GET me/friends")) {
                JSONArray friends = (JSONArray) Session.setting("facebook.friends");
                JSONArray data = new JSONArray();
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    data.put(fields(friends.getJSONObject(i)));
                }
                answer.put("data", data);
            } else if (call.equals("POST me/feed")) {
                answer.put("id", session.user().optString("id") + "_" + (++lastId));
            } else if (call.equals("POST me/apprequests")) {
                answer.put("request", String.valueOf(++lastId));
                answer.put("to", new JSONArray(Arrays.asList(parameters.getString("to").split(","))));
            } else {
                return new Response(null, new FacebookRequestError("unknown request " + call));
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.toString()));
        }
        return new Response(new GraphObject(answer), null);
    }

    private JSONObject fields(JSONObject source) throws JSONException {
        String fields = parameters.getString("fields");
        // Without a fields parameter the whole stored object comes back, whereas the Graph API
        // gives its own default fields.
        if (fields == null) {
            return source;
        }
        JSONObject result = new JSONObject();
        for (String name : fields.split(",")) {
            if (source.has(name)) {
                result.put(name, source.get(name));
            }
        }
        return result;
    }
}
