package com.c.a.a.b;

import android.os.Bundle;

/**
 * Builds a feed story: a(name) the name, b the message, c the caption (the title), d the picture,
 * e the description, f the link; a() makes the story.
 */
public class h {
    private final Bundle params = new Bundle();

    public h a(final String name) {
        params.putString("name", name);
        return this;
    }

    public h b(final String message) {
        params.putString("message", message);
        return this;
    }

    public h c(final String caption) {
        params.putString("caption", caption);
        return this;
    }

    public h d(final String picture) {
        params.putString("picture", picture);
        return this;
    }

    public h e(final String description) {
        params.putString("description", description);
        return this;
    }

    public h f(final String link) {
        params.putString("link", link);
        return this;
    }

    public f a() {
        return new f(new Bundle(params));
    }
}
