package com.sdk.http;

/**
 * Told the outcome of an HttpRequester request, on the request's own thread.
 */
public abstract class ResponseHandler {
	/**
	 * The server answered with a 2xx status; the argument is the response body.
	 */
	public abstract void onSuccess(String successMsg);

	/**
	 * The request failed or the server answered with another status; the message is the response
	 * body, or the error's text when there is none.
	 */
	public abstract void onFailure(Throwable e, String failureMsg);
}
