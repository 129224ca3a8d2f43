package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for Facebook's graph response: the answer as a graph object, or the error.
 */
public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    public Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return graphObject == null ? null : graphObject.cast(graphObjectClass);
    }
}
