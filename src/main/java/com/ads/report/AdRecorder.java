/*
 * Sends one ad record to a fixed HTTP endpoint as a GET query and reports how it went in two ways:
 * the returned string and the lastStatus field. sendRecord percent-encodes each caller value
 * through encodeParam, adds fixed query values, runs the request on a new client made for that
 * call, logs the body, and turns each kind of failure into a short code. lastStatus is instance
 * state that each call overwrites and never resets at the start.
 */
package com.ads.report;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AdRecorder {
	public static short STATUS_UNSET = -1;
	public static short STATUS_SUCCESS = (short) HttpStatus.SC_OK;
	public static short STATUS_CODE_1001 = 1001;
	public static short STATUS_ERROR = 1002;
	public static short STATUS_CODE_1003 = 1003;
	public static short STATUS_CODE_1004 = 1004;
	public static short STATUS_CODE_1005 = 1005;
	public static short STATUS_CODE_1006 = 1006;
	public static short STATUS_TIMEOUT = 1007;
	public static short STATUS_CONNECT_FAILED = 1008;
	
	/**
	 * Holds the HTTP status of the last response, or one of the 100x codes on failure; it stays
	 * STATUS_UNSET until the first call.
	 */
	public short lastStatus = STATUS_UNSET;
	
	public String sendRecord(String adid, String deviceId, String mac, String time){
		String requestUrl = "http://api.records.example/record.php?ver=1.0&dt=2";
		requestUrl = requestUrl + "&adid=" + encodeParam(adid);
		requestUrl = requestUrl + "&deviceid=" + encodeParam(deviceId);
		requestUrl = requestUrl + "&time=" + encodeParam(time);
		requestUrl = requestUrl + "&actiontype=" + "4";
		requestUrl = requestUrl + "&mac=" + encodeParam(mac);
		requestUrl = requestUrl + "&cy=" + "4";
		requestUrl = requestUrl + "&SDKI=" + "1.2";
		requestUrl = requestUrl + "&ext=" + "5";
		requestUrl = requestUrl.replaceAll(" ", "%20");
		
		Log.d("requestURL", "requestURL = "+requestUrl);
		// On success the request URL is returned, otherwise an error code
		String status = requestUrl;
		HttpClient httpClient = null;
		try {
			HttpGet httpGet = new HttpGet(requestUrl);
			
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 15000 ms and the read timeout is 30000 ms; a timeout during
			// the read reaches the SocketTimeoutException branch.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
			
			httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			if(null != httpResponse) {
				lastStatus = (short) httpResponse.getStatusLine().getStatusCode();
			} else {
				lastStatus = STATUS_ERROR;
			}

			String resultString = EntityUtils.toString(httpResponse.getEntity());
			// Drops the first three characters of the body; a body shorter than three characters
			// throws here, so the generic catch makes the call return "0".
			String content = resultString.substring(3, resultString.length());

			String TAG = "URL_CONNECTION_ADStarus";
			ReportLog.debug(TAG, "--------------------");
			ReportLog.debug(TAG, "install response status: " + httpResponse.getStatusLine().getStatusCode());
			ReportLog.debug(TAG, "install response size: " + content.length());
			ReportLog.debug(TAG, "install response: ");
			ReportLog.debug(TAG, content + "");
			ReportLog.debug(TAG, "--------------------");

			} catch (HttpHostConnectException e) {
				lastStatus = STATUS_CONNECT_FAILED;
				status = "2";

			} catch (SocketTimeoutException e) {
				lastStatus = STATUS_TIMEOUT;
				status = "1";

			} catch (Exception e) {
				lastStatus = STATUS_ERROR;

				ReportLog.error("URL_CONNECTION_ADStarus", "install Exception: " + e.toString());
				System.out.println("Exception: " + e.toString());
				status = "0";
			} finally {
				// Each call makes its own client, so its connections are shut down here.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		return status;
	}
	
	/**
	 * A null value becomes the text "null" through String.valueOf. URLEncoder writes spaces as
	 * "+", so these are turned into %20 (for example, "a b" becomes "a+b" and then "a%20b"), while
	 * a literal "+" has already become %2B. The catch returns the value unencoded, but every Java
	 * platform must support UTF-8.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
