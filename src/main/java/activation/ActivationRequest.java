/*
 * Gathers device, screen, network, SIM and location details into one JSONObject that describes an
 * activation event for a goal, then passes it to the AdvertisingIdHolder singleton to append the
 * advertising ID. Values are read from DeviceInfo, DeviceIdentifiers and NetworkState at call
 * time. The advertising fields appear only if AdvertisingIdHolder.fetchAdvertisingId ran earlier
 * and stored an ID different from its initial value.
 */
package activation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationRequest
{
  private static String logTag = "ADNET-ATS";
  /**
   * Screen size, coordinates and accuracy are stored as strings, while density stays a number.
   * JSONObject.put throws JSONException for a NaN or infinite density, and that exception reaches
   * the caller.
   */
  public static JSONObject buildActivationPayload(Context context ,double latitude, double longitude, float accuracy, String goalId)
    throws JSONException
  {
    String model = DeviceInfo.getModel();
    String sdkversion = DeviceInfo.getSdkVersion();
    String packagename = DeviceInfo.getPackageName(context);
    String celId = DeviceIdentifiers.getCellId(context);
    String lac = DeviceIdentifiers.getLac(context);
    String mcc = DeviceIdentifiers.getNetworkMcc(context);
    String mnc = DeviceIdentifiers.getNetworkMnc(context);
    String sim_mnc = DeviceIdentifiers.getSimMnc(context);
    String sim_mcc = DeviceIdentifiers.getSimMcc(context);
    String networkOperatorName = DeviceIdentifiers.getNetworkOperatorName(context);
    String status = NetworkState.getNetworkStatus(context);
    DisplayMetrics metrics = DeviceInfo.getDisplayMetrics(context);
    float density = metrics.density;
    int screenHeight = metrics.heightPixels;
    int screenWidth = metrics.widthPixels;

    JSONObject json = new JSONObject();
    json.put("method", "Activation");
    json.put("licensekey", "");
    json.put("screenHeight", String.valueOf(screenHeight));
    json.put("screenWidth", String.valueOf(screenWidth));
    json.put("sdkName", "Android");
    json.put("sdkVersion", "1.0.2");
    json.put("deviceName", model);
    json.put("deviceOsName", "Android");
    json.put("deviceOsVersion", sdkversion);
    json.put("deviceFullName", model);
    json.put("networkInfo", status);
    json.put("density", density);
    // The coordinates passed in are logged as well as sent, so each call writes the raw location
    // to logcat.
    Log.i(logTag, "Using real location gps address");
    json.put("lat", String.valueOf(latitude));
    json.put("lon", String.valueOf(longitude));
    json.put("locationAccuracy", String.valueOf(accuracy));
    Log.i(logTag, "lat:" + String.valueOf(latitude));
    Log.i(logTag, "lon:" + String.valueOf(longitude));
    Log.i(logTag, "locationAccuracy:" + String.valueOf(accuracy));

    json.put("cellId", celId);
    json.put("lac", lac);
    json.put("n_mcc", mcc);
    json.put("n_mnc", mnc);
    json.put("mcc", sim_mcc);
    json.put("mnc", sim_mnc);
    json.put("networkOperatorName", networkOperatorName);
    json.put("goalId", goalId);
    json.put("appPackageNmae", packagename);
    // addAdvertisingId returns the same non-null object it was given, possibly with advertising_id
    // and limit_ad_tracking added.
    AdvertisingIdHolder holder = AdvertisingIdHolder.getInstance();
    json = holder.addAdvertisingId(json);
    return json;
  }

}
