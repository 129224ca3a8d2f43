/*
 * Binds AbstractCallback's result type to Result for callbacks that expect a Result.
 */
package com.c.a.a.callback;

import com.social.graph.client.model.Result;

public abstract class ResponseCallback extends AbstractCallback<Result> {
}
