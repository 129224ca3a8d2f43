package com.social.graph.client;

/**
 * The template an action hands to its ActionCallback.
 */
public interface Template {
}
