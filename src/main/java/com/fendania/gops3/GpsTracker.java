/*
 * Reads the device position from the platform LocationManager and copies every fix into the shared
 * Singleton as latitude and longitude. The constructor does all the work. It checks for fine or
 * coarse permission, registers this object for updates on each enabled provider (GPS first, then
 * network), and pushes the first cached fix it finds. canGetLocation tells whether any provider
 * was enabled, and showSettingsAlert offers the system location settings. Updates continue until
 * stopUsingGPS unregisters the listener.
 */
package com.fendania.gops3;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Odczyt pozycji z LocationManager; ostatnia znana pozycja trafia do Singletonu (getLocation w MainActivity).
 */
public class GpsTracker implements LocationListener {

    private static final String TAG = "GPS";
    /**
     * Together with MIN_DISTANCE_M this is passed to requestLocationUpdates, which asks for
     * updates at least a minute and 10 metres apart.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private boolean canGetLocation = false;

    public GpsTracker(Context context) {
        mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // With no location service or neither permission, it returns with nothing registered
            // and canGetLocation still false.
            if (locationManager == null || !permitted) return;

            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                // This is set as soon as one provider is enabled, even if that provider has no
                // cached fix.
                canGetLocation = true;
                // Callbacks run on the main looper, so onLocationChanged is called on the main
                // thread whichever thread built the tracker.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    onLocationChanged(location);
                    // The loop stops at the first provider with a cached fix. If GPS has one, the
                    // network provider is never registered; if GPS has none, both providers end up
                    // registered.
                    return;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Brak uprawnień do lokalizacji", e);
            // Permission can still be refused at the call itself, and the tracker then reports
            // that it cannot get a location.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("Lokalizacja wyłączona");
        alertDialog.setMessage("Włączyć lokalizację w ustawieniach?");
        alertDialog.setPositiveButton("Ustawienia", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Anuluj", null);
        alertDialog.show();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // This removes this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the previous coordinates, so the Singleton holds only the latest
        // one.
        Singleton singleton = Singleton.getInstance();
        singleton.setLatitude(location.getLatitude());
        singleton.setLongitude(location.getLongitude());
    }
}
