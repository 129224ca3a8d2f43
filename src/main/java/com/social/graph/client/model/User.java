package com.social.graph.client.model;

/**
 * A Facebook user as GraphUtils.toUser gives it.
 */
public interface User {
}
