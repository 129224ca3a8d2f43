package com.c.a.a.b;

import com.c.a.a.util.GraphUtils;
import com.facebook.model.GraphObject;

/**
 * The signed-in user's profile: a() the id, b() the email, c() the first name.
 */
public class r {
    private final String id;
    private final String email;
    private final String firstName;

    r(final String id, final String email, final String firstName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
    }

    /**
     * Called through GraphUtils.parseResponse with the "me" request's answer.
     */
    public static r create(final GraphObject obj) {
        return new r(GraphUtils.getStringProperty(obj, "id"), GraphUtils.getStringProperty(obj, "email"),
                GraphUtils.getStringProperty(obj, "first_name"));
    }

    public String a() {
        return id;
    }

    public String b() {
        return email;
    }

    public String c() {
        return firstName;
    }
}
