package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;

/**
 * Stand-in for Play services' advertising-id service (not rebuilt): its binder answers call 1
 * with the id from the setting gms.adId and call 2 with the flag gms.limitAdTracking.
 */
public class AdvertisingIdService extends Binder {
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(System.getProperty("gms.adId"));
        } else {
            reply.writeInt(Boolean.getBoolean("gms.limitAdTracking") ? 1 : 0);
        }
        return true;
    }
}
