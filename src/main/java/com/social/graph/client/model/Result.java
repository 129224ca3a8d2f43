package com.social.graph.client.model;

/**
 * The result a ResponseCallback receives.
 */
public interface Result {
}
