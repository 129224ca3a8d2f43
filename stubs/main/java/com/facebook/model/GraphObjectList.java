package com.facebook.model;

import org.json.JSONArray;

import java.util.AbstractList;

/**
 * Stand-in for Facebook's graph object list: a JSON array from the graph, read as items of one
 * type.
 */
public class GraphObjectList<T> extends AbstractList<T> {
    private final JSONArray array;
    private final Class<T> itemClass;

    GraphObjectList(JSONArray array, Class<T> itemClass) {
        this.array = array;
        this.itemClass = itemClass;
    }

    @Override
    public T get(int index) {
        return GraphObject.wrap(array.opt(index), itemClass);
    }

    @Override
    public int size() {
        return array.length();
    }

    public <U> GraphObjectList<U> castToListOf(Class<U> itemClass) {
        return new GraphObjectList<U>(array, itemClass);
    }
}
