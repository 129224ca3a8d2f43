/*
 * Base callback that keeps the request it answers and gives empty lifecycle hooks, so subclasses
 * override only the hooks they need.
 */
package com.c.a.a.callback;

import com.social.graph.client.request.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class AbstractCallback<T> implements Callback {

    private Request<T> request;

    @Override
    public void onStart() {
    }

    public void setRequest(Request<T> request) {
        this.request = request;
    }

    public void onResult(T result) {
    }

    @Override
    public void onFailure(final String reason) {
    }

    @Override
    public void onException(Throwable exception) {
    }

    // type argument given by the concrete subclass
    public Type getResultType() {
        // This cast needs the runtime class's direct superclass to be parameterized, as in new
        // AbstractCallback<Foo>() {...}, which yields Foo.
        return ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }
}
