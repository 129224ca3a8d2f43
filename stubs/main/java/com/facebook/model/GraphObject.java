package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's graph object: a JSON object from the graph. Properties come back as
 * their JSON values (a nested object as a JSONObject), JSON null as null.
 */
public class GraphObject {
    private final JSONObject json;

    public GraphObject(JSONObject json) {
        this.json = json;
    }

    public Object getProperty(String propertyName) {
        Object value = json.opt(propertyName);
        return value == JSONObject.NULL ? null : value;
    }

    public <T extends GraphObject> T getPropertyAs(String propertyName, Class<T> graphObjectClass) {
        return wrap(getProperty(propertyName), graphObjectClass);
    }

    public <T> GraphObjectList<T> getPropertyAsList(String propertyName, Class<T> itemClass) {
        Object value = getProperty(propertyName);
        return value instanceof JSONArray ? new GraphObjectList<T>((JSONArray) value, itemClass) : null;
    }

    /**
     * The same JSON seen as the given kind of graph object.
     */
    public <T extends GraphObject> T cast(Class<T> graphObjectClass) {
        try {
            return graphObjectClass.getConstructor(JSONObject.class).newInstance(json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(graphObjectClass + " cannot hold a graph object", e);
        }
    }

    /**
     * A JSON value as the given type; objects become graph objects when a graph object type is asked
     * for.
     */
    static <T> T wrap(Object value, Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (GraphObject.class.isAssignableFrom(type)) {
            return type.cast(new GraphObject((JSONObject) value).cast(type.asSubclass(GraphObject.class)));
        }
        return type.cast(value);
    }
}
