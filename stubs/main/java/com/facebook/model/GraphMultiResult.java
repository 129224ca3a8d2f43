package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for Facebook's list answer: a graph object whose "data" array holds the items.
 */
public class GraphMultiResult extends GraphObject {
    public GraphMultiResult(JSONObject json) {
        super(json);
    }

    public GraphObjectList<GraphObject> getData() {
        return getPropertyAsList("data", GraphObject.class);
    }
}
