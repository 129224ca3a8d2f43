package com.c.a.a.b;

import android.os.Bundle;

/**
 * Builds a feed story: the name, the message, the caption (the title), the picture, the
 * description and the link; build() makes the story.
 */
public class FeedBuilder {
    private final Bundle params = new Bundle();

    public FeedBuilder setName(final String name) {
        params.putString("name", name);
        return this;
    }

    public FeedBuilder setMessage(final String message) {
        params.putString("message", message);
        return this;
    }

    public FeedBuilder setCaption(final String caption) {
        params.putString("caption", caption);
        return this;
    }

    public FeedBuilder setPicture(final String picture) {
        params.putString("picture", picture);
        return this;
    }

    public FeedBuilder setDescription(final String description) {
        params.putString("description", description);
        return this;
    }

    public FeedBuilder setLink(final String link) {
        params.putString("link", link);
        return this;
    }

    public Feed build() {
        return new Feed(new Bundle(params));
    }
}
