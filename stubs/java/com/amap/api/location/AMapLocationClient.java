/*
 * Stand-in for AMap's location client (com.amap.api.location, not served here). It hands on to
 * Android: the newest last-known fix of the enabled providers (else the first update they send) from
 * LocationManager, then the Geocoder for its province (admin area), city (locality) and district (sub
 * locality). The result reaches the listener on the main thread. Error codes: 12 no location
 * permission, 13 no fix (no provider enabled, or none sent a fix within 30 s), 14 no address for it.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long FIX_TIMEOUT_MS = 30_000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;
    private final Runnable timeout = () -> report(new AMapLocation(13, "no location fix"));
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            stopUpdates();
            geocode(fix);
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
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * This stub reports one result per start and leaves started true, so a later call does nothing
     * until stopLocation. AMap's client, by default, keeps reporting fixes at an interval until
     * stopped.
     */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> report(new AMapLocation(12, "no location permission")));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        Location newest = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest != null) {
            geocode(newest);
        } else if (providers.isEmpty()) {
            main.post(timeout);
        } else {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
            main.postDelayed(timeout, FIX_TIMEOUT_MS);
        }
    }

    public void stopLocation() {
        started = false;
        stopUpdates();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void stopUpdates() {
        main.removeCallbacks(timeout);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
    }

    private void geocode(Location fix) {
        new Thread(() -> {
            AMapLocation location = new AMapLocation(fix);
            try {
                List<Address> found = Geocoder.isPresent()
                        ? new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1)
                        : null;
                if (found == null || found.isEmpty()) {
                    location = new AMapLocation(14, "no address for the fix");
                } else {
                    Address address = found.get(0);
                    location.province = address.getAdminArea();
                    location.city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    location.district = address.getSubLocality();
                }
            } catch (IOException e) {
                location = new AMapLocation(14, String.valueOf(e.getMessage()));
            }
            AMapLocation result = location;
            main.post(() -> report(result));
        }).start();
    }

    private void report(AMapLocation location) {
        if (started && listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
