package com.c.a.a.b;

import android.os.Bundle;

/**
 * A feed story built by FeedBuilder; getBundle() gives its fields as the parameters of a post to me/feed.
 */
public class Feed {
    private final Bundle params;

    Feed(final Bundle params) {
        this.params = params;
    }

    public Bundle getBundle() {
        return new Bundle(params);
    }
}
