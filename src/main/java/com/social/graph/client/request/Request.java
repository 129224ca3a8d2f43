package com.social.graph.client.request;

/**
 * The request an AbstractCallback answers for.
 */
public interface Request<T> {
}
