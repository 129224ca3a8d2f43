package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's graph user: a graph object that is a user.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }
}
