/*
 * On construction, tries the GPS provider and then the network provider, and keeps the first
 * non-null last known location from an enabled one. The getters return that single snapshot and
 * never refresh it. The activity is kept for the settings dialog and for the intent that dialog
 * starts.
 */
package SyraVan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * The device's last known position, from the GPS or the network provider, whichever is on.
 */
public class GPSTracker {
    private final AppCompatActivity activity;
    private Location location;
    /**
     * Set as soon as any provider is enabled, even when that provider has no last known location.
     */
    private boolean canGetLocation;

    public GPSTracker(AppCompatActivity activity) {
        this.activity = activity;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first. The loop stops at the first enabled provider that returns a location,
        // so the network provider is asked only when GPS is off or has no fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                if (location != null) {
                    break;
                }
            }
        }
    }

    /**
     * True when a location provider is on.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 while no position is known.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Asks the user to turn location on, and opens the location settings on Settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
