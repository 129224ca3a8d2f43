/*
 * Reads device identifiers for reporting. The static helpers ask TelephonyManager for the GSM cell
 * id and area code, and split the network and SIM operator codes into MCC and MNC. of() binds the
 * advertising-id service, makes two raw binder calls, and returns an immutable holder of the id
 * and the flag. The telephony helpers return an empty string when there is no GSM cell, no
 * permission, or an operator code too short to split. of() unbinds on every path that got past
 * binding.
 */
package activation;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The phone's cell and operator codes, and the advertising id with its limit-ad-tracking flag
 * from Play services' advertising-id service.
 */
public final class DeviceIdentifiers {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    /**
     * Written as the interface token at the head of every transaction in call().
     */
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String advertisingId;
    private final boolean limitAdTracking;

    private DeviceIdentifiers(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    /**
     * Binds the advertising-id service and asks it for the id and the flag. It waits for the
     * binder, which arrives on the main thread, so it must be called from another thread.
     */
    public static DeviceIdentifiers of(Context context) {
        ServiceBinderWaiter waiter = new ServiceBinderWaiter((byte) 0);
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // A false return means nothing was bound, so the method throws here without reaching the
        // unbind in finally.
        if (!context.bindService(intent, waiter, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("advertising id service not found");
        }
        try {
            IBinder binder = waiter.awaitBinder();
            // Transaction 1 is sent with no argument and its reply is read as a string.
            // Transaction 2 is sent with one extra int, 1, and any non-zero int in its reply
            // counts as limited.
            Parcel reply = call(binder, 1, false);
            String id = reply.readString();
            // Each reply is read fully before it is recycled, since a recycled parcel may be
            // reused by the pool.
            reply.recycle();
            reply = call(binder, 2, true);
            boolean limit = reply.readInt() != 0;
            reply.recycle();
            return new DeviceIdentifiers(id, limit);
        } catch (Exception e) {
            throw new IllegalStateException("advertising id service failed", e);
        } finally {
            context.unbindService(waiter);
        }
    }

    /**
     * Transacts synchronously with flags 0, and readException rethrows an exception the service
     * reported. Only the request parcel is recycled here; the reply is returned positioned after
     * its header, and the caller must read it and recycle it.
     */
    private static Parcel call(IBinder binder, int code, boolean withArgument) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            if (withArgument) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public static String getCellId(Context context) {
        GsmCellLocation cell = gsmCell(context);
        // Gives the decimal text of getCid, or an empty string rather than null when there is no
        // GSM cell.
        return cell == null ? "" : String.valueOf(cell.getCid());
    }

    public static String getLac(Context context) {
        GsmCellLocation cell = gsmCell(context);
        return cell == null ? "" : String.valueOf(cell.getLac());
    }

    public static String getNetworkMcc(Context context) {
        return mcc(telephony(context).getNetworkOperator());
    }

    public static String getNetworkMnc(Context context) {
        return mnc(telephony(context).getNetworkOperator());
    }

    public static String getSimMcc(Context context) {
        return mcc(telephony(context).getSimOperator());
    }

    public static String getSimMnc(Context context) {
        return mnc(telephony(context).getSimOperator());
    }

    public static String getNetworkOperatorName(Context context) {
        return telephony(context).getNetworkOperatorName();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The serving GSM cell, or null when there is none or the location permission is missing. */
    private static GsmCellLocation gsmCell(Context context) {
        try {
            CellLocation location = telephony(context).getCellLocation();
            // A non-GSM location, such as a CDMA one, is treated like no location and gives null.
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** An operator code is the 3-digit MCC followed by the MNC. */
    private static String mcc(String operator) {
        // Example: operator "310260" gives MCC "310" here and MNC "260" in mnc(). A code of three
        // characters or fewer, or null, gives an empty string from both.
        return operator != null && operator.length() > 3 ? operator.substring(0, 3) : "";
    }

    private static String mnc(String operator) {
        return operator != null && operator.length() > 3 ? operator.substring(3) : "";
    }
}
