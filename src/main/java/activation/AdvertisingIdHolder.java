/*
 * Keeps one process-wide advertising ID and limit-ad-tracking flag. fetchAdvertisingId fills them,
 * and addAdvertisingId reads them when a request payload is built. Each field is read and written
 * only through synchronized accessors, under the instance lock.
 */
package activation;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class AdvertisingIdHolder
{
  private static AdvertisingIdHolder instance = new AdvertisingIdHolder();
  /**
   * This initial value marks "not fetched yet": while it is still set, addAdvertisingId adds
   * neither field.
   */
  private String advertisingId = "00000000-0000-0000-0000-000000000000";
  private boolean limitAdTracking = false;

  private AdvertisingIdHolder()
  {
  }

  private synchronized void setAdvertisingId(String id)
  {
    Log.d("ADNET-ATS", "set advertisingId:" + id);
    this.advertisingId = id;
  }

  private synchronized String getAdvertisingId()
  {
    return this.advertisingId;
  }

  private synchronized void enableLimitAdTracking()
  {
    this.limitAdTracking = true;
  }

  private synchronized void disableLimitAdTracking()
  {
    this.limitAdTracking = false;
  }

  private synchronized boolean isLimitAdTracking()
  {
    return this.limitAdTracking;
  }

  public static AdvertisingIdHolder getInstance()
  {
    return instance;
  }

  /**
   * A null argument yields a fresh object. Any exception from put is logged, and the partly filled
   * object is returned rather than thrown.
   */
  public final JSONObject addAdvertisingId(JSONObject json)
  {    
    JSONObject result = json;
    try
    {
      if (json == null)
        result = new JSONObject();
      String advertisingId = getAdvertisingId();
      if ("00000000-0000-0000-0000-000000000000".equals(advertisingId)) {
        Log.e("ADNET-ATS", "NOT_GET_ADVERTISTIN_ID_VALUE.equals(advertisingId)");
        return result;
      } 
      result.put("advertising_id", advertisingId);
      result.put("limit_ad_tracking", isLimitAdTracking());
     
      return result;
    }
    catch (Exception e)
    {

      Log.e("ADNET-ATS", "addAdvertisingId throw Exception:" + e.getMessage(), e);
    }
    return result;
  }

  public final void fetchAdvertisingId(Context context)
  {
    Log.d("ADNET-ATS", "createThreadToGetAdvertisingId");
    DeviceIdentifiers deviceIdentifiers = DeviceIdentifiers.of(context);
    // Both values come from the DeviceIdentifiers instance created just above. This must run
    // before payloads are built, or they go out without the ID.
    setAdvertisingId(deviceIdentifiers.getAdvertisingId());
    if (deviceIdentifiers.isLimitAdTracking())
      enableLimitAdTracking();
    else
      disableLimitAdTracking();
  }
}
