/*
 * Keeps one application-wide holder of the most recent location. getInstance creates the tracker,
 * startUpdates registers it with the currently enabled providers, and the platform then calls
 * onLocationChanged, which overwrites the stored fix. getLastLocation and onLocationChanged both
 * synchronize on the tracker.
 */
package activation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** Keeps the latest location fix of the enabled providers. */
public final class LocationTracker implements LocationListener {
    private static LocationTracker instance;
    private final Context context;
    private Location lastLocation;

    private LocationTracker(Context context) {
        this.context = context;
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            // Holding the application context lets the singleton outlive whichever activity first
            // asked for it.
            instance = new LocationTracker(context.getApplicationContext());
        }
        return instance;
    }

    /** Throws SecurityException without the location permission, as the platform does. */
    public void startUpdates() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("No android.permission.ACCESS_FINE_LOCATION");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only providers enabled at the time of this call are asked, so one that is switched on
        // later gets no request until startUpdates runs again.
        for (String provider : manager.getProviders(true)) {
            // At most one update per 60000 ms, with no minimum distance, delivered on the main
            // looper whatever thread called this.
            manager.requestLocationUpdates(provider, 60000, 0, this, context.getMainLooper());
        }
    }

    /** The latest fix, or null before the first one. */
    public synchronized Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // The latest report wins, whichever provider sent it; accuracy and age are not compared.
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
