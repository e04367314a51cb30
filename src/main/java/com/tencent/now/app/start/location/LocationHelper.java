/*
 * Wraps the Tencent location SDK for a single page, and init must run first to obtain the manager.
 * Each requestLocation first adopts the SDK's last known fix, then starts an update whose listener
 * stores a good result and removes itself. getLocation converts whatever is held at that moment
 * into a LocationInfo. A fix from the request it has just fired therefore only appears on a later
 * call.
 */
package com.tencent.now.app.start.location;

import android.app.Activity;

import com.tencent.component.core.log.Logger2;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * Keeps the latest location fix for the start-live page. init asks for one fix; every
 * getLocation asks again and returns what is known so far, never null.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    private TencentLocationManager locationManager;
    /**
     * The last good fix, written by the listener and by requestLocation; it stays null until one
     * arrives.
     */
    private TencentLocation location;
    private TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation locale, int errno, String reason) {
            // Only a good fix replaces the one held; updates stop after the first answer.
            if (errno == TencentLocation.ERROR_OK && locale != null) {
                location = locale;
            } else {
                Logger2.warn(TAG, "location failed, errno " + errno + " " + reason);
            }
            // The listener is removed on failure too, so a failed attempt is not retried until the
            // next requestLocation.
            locationManager.removeUpdates(locationListener);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };

    public void init(Activity activity) {
        locationManager = TencentLocationManager.getInstance(activity.getApplicationContext());
        requestLocation();
    }

    public LocationInfo getLocation() {
        requestLocation();
        if (location == null) {
            return new LocationInfo("", "", "");
        }
        return new LocationInfo(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), location.getAddress());
    }

    private void requestLocation() {
        // Before init there is no manager, and the empty location is reported.
        if (locationManager == null) {
            return;
        }
        TencentLocation last = locationManager.getLastKnownLocation();
        if (last != null) {
            location = last;
        }
        TencentLocationRequest request = TencentLocationRequest.create();
        // The name request level is used so that the fix can carry the address text that
        // getLocation reads.
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_NAME);
        // A non-zero return means the request was not registered. It is only logged, and the
        // location already held stays in place.
        int ret = locationManager.requestLocationUpdates(request, locationListener);
        if (ret != 0) {
            Logger2.warn(TAG, "requestLocationUpdates failed: " + ret);
        }
    }
}
