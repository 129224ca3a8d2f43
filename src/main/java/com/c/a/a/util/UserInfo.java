/*
 * Immutable User implementation holding the name and id that GraphUtils.toUser reads from a graph
 * object.
 */
package com.c.a.a.util;

import com.social.graph.client.model.User;

final class UserInfo implements User{

    final String name;
    final String id;

    UserInfo(final String name, final String id) {
        this.name = name;
        this.id = id;
    }
}
