/*
 * Background task that sends one activation report and routes the outcome to the listener.
 * doInBackground copies the tracker's last location into the shared AdManager fields, builds the
 * JSON payload, changes its method to Conversion on the first launch, posts it, and reads the
 * status from the X-ADON-STATUS response header. onPostExecute, on the main thread, treats zero or
 * above as success and records that the first launch is done; negative values are reported as
 * errors.
 */
package com.d.ads;

import android.os.AsyncTask;
import android.util.Log;

import activation.ActivationRequest;
import activation.AdHttpClient;
import activation.GoalIdValidator;
import activation.LocationTracker;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.json.JSONObject;

class ConversionTask extends AsyncTask<Object, Integer, Integer> {
    private AdManager manager;

    ConversionTask(AdManager adManager)
    {
        this.manager = adManager;
    }

    /**
     * Params must be the url, the key and a Boolean first-launch flag in that order, as
     * ConversionRunner passes them.
     */
    private Integer sendConversion(Object[] params) {
        String url = (String)params[0];
        String key = (String)params[1];
        Boolean firstLaunch = (Boolean) params[2];

        try {
            // Without a known location all three fields are reset to zero, so values from an
            // earlier run are not sent again.
            if (LocationTracker.getInstance(this.manager.context).getLastLocation() != null) {
                this.manager.latitude = LocationTracker.getInstance(this.manager.context).getLastLocation().getLatitude();
                this.manager.longitude = LocationTracker.getInstance(this.manager.context).getLastLocation().getLongitude();
                this.manager.accuracy = LocationTracker.getInstance(this.manager.context).getLastLocation().getAccuracy();
            } else {
                this.manager.latitude = 0.0D;
                this.manager.longitude = 0.0D;
                this.manager.accuracy = 0.0F;
            }

            JSONObject payload = ActivationRequest.buildActivationPayload(this.manager.context, this.manager.latitude, this.manager.longitude, this.manager.accuracy, key);
            // the first launch is reported as a conversion
            if (firstLaunch) {
                payload.remove("method");
                payload.put("method", "Conversion");
            }
            Log.i("AD-ATS", "JSON:" + payload.toString() + "\n");
            Log.i("AD-ATS", "url: " + url + "\n");
            Log.i("AD-ATS", "key: " + key + "\n");
            HttpResponse response = AdHttpClient.getInstance().sendData(payload.toString(), url, "1.0.2");
            for (Header h : response.getAllHeaders()) {
                Log.i("AD-ATS", "response header:" + h.getValue());
            }
            // A missing header makes getLastHeader return null and a non-numeric value throws;
            // both reach the catch-all and give -1002.
            return Integer.valueOf(response.getLastHeader("X-ADON-STATUS").getValue());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AdException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // status used when the request failed
        return Integer.valueOf(-1002);
    }

    @Override
    protected Integer doInBackground(Object... params)
    {
        return sendConversion(params);
    }

    @Override
    protected void onPostExecute(Integer status)
    {
        // Success clears the first-launch flag, so later runs keep the payload's own method; after
        // a failure the flag stays set and the next run sends Conversion again.
        if (status.intValue() >= 0) {
            if (FirstLaunchPrefs.isFirstLaunch(this.manager.context)) {
                FirstLaunchPrefs.markLaunched(this.manager.context);
            }
            if (this.manager.listener != null)
                this.manager.listener.onSuccess(String.valueOf(status));
        }
        else {
            GoalIdValidator.reportError(status.intValue());
            if (this.manager.listener != null)
                this.manager.listener.onError(String.valueOf(status));
        }
    }
}
