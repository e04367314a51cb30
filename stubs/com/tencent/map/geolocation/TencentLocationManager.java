// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served on
// Maven Central. It hands the work to Android's LocationManager: the last known and the updated
// locations are the ones Android reports, and the address comes from Android's Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<TencentLocationListener, LocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * The newest of the providers' last known locations, or null when there is none or the
     * location permission is missing.
     */
    public TencentLocation getLastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best != null ? new Fix(best, null) : null;
    }

    /**
     * Returns 0 when updates were started, 1 when no provider is enabled and 2 when the location
     * permission is missing.
     */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (locationManager == null || listener == null) {
            return 1;
        }
        removeUpdates(listener);
        String provider = null;
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (!providers.isEmpty()) {
            provider = providers.get(0);
        }
        if (provider == null) {
            return 1;
        }
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String address = request.getRequestLevel() > TencentLocationRequest.REQUEST_LEVEL_GEO ? lookUpAddress(location) : null;
                // Every fix is reported with ERROR_OK and "OK"; the Tencent SDK also uses this
                // callback's error code to report failed fixes, which this stub never does.
                listener.onLocationChanged(new Fix(location, address), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, null);
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, 0L, 0.0F, androidListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return 2;
        }
        synchronized (listeners) {
            listeners.put(listener, androidListener);
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener;
        synchronized (listeners) {
            androidListener = listeners.remove(listener);
        }
        if (androidListener != null && locationManager != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    private String lookUpAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no address for this fix
        }
        return null;
    }

    private static class Fix implements TencentLocation {
        private final Location location;
        private final String address;

        Fix(Location location, String address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
