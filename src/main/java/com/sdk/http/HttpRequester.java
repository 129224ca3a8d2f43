/*
 * Sends a URL-encoded form POST and hands the outcome to a ResponseHandler. request starts a new
 * thread that runs send, which writes the RequestParams body, reads the status and body through
 * read, and calls the handler before disconnecting.
 */
package com.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {
	/**
	 * In milliseconds, applied separately to connecting and to reading, so one request can take up
	 * to about 30 seconds.
	 */
	private static int TIMEOUT = 15000;

	/**
	 * POSTs the params as a form to the url on a new thread, then tells the handler on that thread.
	 */
	public void request(final String url, final RequestParams params, final ResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(url, params, handler);
			}
		}).start();
	}

	private static void send(String url, RequestParams params, ResponseHandler handler) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			// Statuses from 400 up have their body on the error stream, which can be null; read
			// turns a null stream into an empty string.
			String body = read(status < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream());
			// Integer division keeps the hundreds digit: 204 gives 2 and succeeds, while 302 gives
			// 3 and goes to onFailure with its body.
			if (status / 100 == 2) {
				handler.onSuccess(body);
			} else {
				handler.onFailure(new IOException("HTTP status " + status), body);
			}
		} catch (IOException e) {
			// A failed connect, write or read has no body, so the exception text becomes the
			// message.
			handler.onFailure(e, e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// No stream means an empty body, not an error.
		if (in != null) {
			byte[] chunk = new byte[4096];
			int count;
			while ((count = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, count);
			}
			in.close();
		}
		return buffer.toString("UTF-8");
	}
}
