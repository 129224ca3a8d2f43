package com.c.a.a.util;

import com.facebook.model.GraphObject;

/**
 * Turns one graph object of a list into an item of GraphUtils.getObjectList's result.
 */
public interface GraphObjectConverter<T> {
    T convert(GraphObject obj);
}
