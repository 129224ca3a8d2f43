package com.c.a.a.b;

import android.os.Bundle;

/**
 * A feed story built by h; a() gives its fields as the parameters of a post to me/feed.
 */
public class f {
    private final Bundle params;

    f(final Bundle params) {
        this.params = params;
    }

    public Bundle a() {
        return new Bundle(params);
    }
}
