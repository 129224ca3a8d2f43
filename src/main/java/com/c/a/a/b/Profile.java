package com.c.a.a.b;

import com.c.a.a.util.GraphUtils;
import com.facebook.model.GraphObject;

/**
 * The signed-in user's profile: the id, the email and the first name.
 */
public class Profile {
    private final String id;
    private final String email;
    private final String firstName;

    Profile(final String id, final String email, final String firstName) {
        this.id = id;
        this.email = email;
        this.firstName = firstName;
    }

    /**
     * Called through GraphUtils.parseResponse with the "me" request's answer.
     */
    public static Profile create(final GraphObject obj) {
        return new Profile(GraphUtils.getStringProperty(obj, "id"), GraphUtils.getStringProperty(obj, "email"),
                GraphUtils.getStringProperty(obj, "first_name"));
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }
}
