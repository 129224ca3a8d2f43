package com.lanviren.ageofwarriors.tw.push;

import static com.lanviren.ageofwarriors.tw.utils.system.LogUtils.logDebug;
import static com.lanviren.ageofwarriors.tw.utils.system.LogUtils.logError;
import static com.lanviren.ageofwarriors.tw.utils.system.LogUtils.logInfo;
import static com.lanviren.ageofwarriors.tw.utils.system.LogUtils.logVerbose;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class GcmUtils {

    /**
     * Tag for logs
     */
    private static final String TAG = "GCMUtils";

    private static final int MAX_ATTEMPTS = 10;

    private static final int BACKOFF_MILLI_SECONDS = 2000;

    private static final String SERVER_URL = "http://push.gateway.example/gcm/register.json";

    private static final String UNREGISTRATION_URL = "http://push.gateway.example/gcm/unregister.json";
    
    /**
     * Random generator
     */
    private static final Random random = new Random();

    private static AsyncTask<Void, Void, Void> registrationTask = null;

    /**
     * Current context
     */
    private static Context context = null;

    /**
     * POST to an URL with parameters, or DELETE when there are no parameters. Only supports
     * {@code application/x-www-form-urlencode}
     * 
     * @param url URL to post params
     * @param params params
     * @return status code
     * 
     * @throws IOException When an error occurs
     * @throws IllegalArgumentException If the url is not valid
     */
    private static int post(String url, Map<String, String> params) throws IOException {
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + url);
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) parsedUrl.openConnection();
            conn.addRequestProperty("udid", DeviceInfo.getUdid());

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            if (params != null) {
                // post the request
                byte[] bytes = encodeParams(params);
                conn.setDoOutput(true);
                // disable chunked requests because we know the content-length
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            } else {
                conn.setRequestMethod("DELETE");
            }

            return conn.getResponseCode();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Register device to Gateway server.
     * 
     * @param context Current context
     * @param regId New registerId from Google Cloud Message
     * @return Successful register server or not
     */
    public static boolean registerDevice(Context context, String regId) {
        logInfo(TAG, "registering device (regId = " + regId + ")");

        Map<String, String> params = new HashMap<String, String>();
        params.put("register_id", regId);
        params.put("language", DeviceInfo.getLanguage());
        params.put("locale", DeviceInfo.getCountry2());
        params.put("project", "ageofwarriors");

        // Once GCM returns a registration id, we need to register it in the
        // server. As the server might be down, we will retry it a couple
        // times.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            logDebug(TAG, "Attempt #" + i + " to register");
            int statusCode = 0;
            try {
                statusCode = post(SERVER_URL, params);
            } catch (IOException e) {
                logError(TAG, "Failed to register on attempt " + i);
                LogUtils.logException(TAG, e);
            }

            if (statusCode == HttpURLConnection.HTTP_OK) {
                logDebug(TAG, "Register on server successfully");
                GCMRegistrar.setRegisteredOnServer(context, true);
                return true;
            }

            logError(TAG, String.format("Failed to register on attemp %d, statusCode: %d", i, statusCode));
            // Here we are simplifying and retrying on any error.
            if (i == MAX_ATTEMPTS) {
                break;
            }
            try {
                logDebug(TAG, "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
                backoff *= 2;
            } catch (InterruptedException e1) {
                // Interrupted - exit.
                logDebug(TAG, "Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
                return false;
            }
        }

        return false;
    }

    /**
     * Encode parameters in format of {@code application/x-www-form-urlencode}
     * 
     * @param params params
     * @return Bytes hold encoded parameters
     */
    private static byte[] encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> param = iterator.next();
            builder.append(param.getKey()).append('=').append(param.getValue());
            if (iterator.hasNext()) {
                builder.append('&');
            }
        }
        final String body = builder.toString();

        logVerbose(TAG, "Posting: " + body);

        return body.getBytes();
    }

    /**
     * Unregister device from the Gateway Server.
     * 
     * @param context Current Android context
     * @param regId RegisterId device
     */
    public static void unregisterDevice(Context context, String regId) {

        logInfo(TAG, "unregistering device (regId = " + regId + ")");
        Map<String, String> params = new HashMap<String, String>();
        params.put("register_id", regId);
        params.put("project", "ageofwarriors");

        try {
            int statusCode = post(UNREGISTRATION_URL, params);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                logDebug(TAG, "unregister on our server successfully");
            }

            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {
            LogUtils.logException(TAG, e);
        }
    }

}
