/*
 * Holds the device's latest location fix from the map location library. onCreate gets the manager
 * and starts a request. Each start first stores the last known location, then registers the
 * listener. The listener's first callback, whatever its error code, stores the new fix and
 * unregisters, so every start asks for one fresh fix. getLocation restarts that cycle and returns
 * whatever is stored at that moment, and onDestroy unregisters, clears the state and cancels this
 * owner's background tasks.
 */
package com.tencent.now.app.component;

import android.content.Context;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.now.app.start.location.LocationInfo;

public class LbsComponent implements LoginPlatform, BackgroundTaskRunner.TaskOwner
{
    private TencentLocationManager locationManager;
    private TencentLocation location;
    public LocationInfo locationInfo;
    public long lastLocationTime = 0;
    private TencentLocationListener locationListener = new TencentLocationListener()
    {
        @Override
        public void onLocationChanged(TencentLocation locale, int errno, String reason)
        {
            LbsComponent.this.location = locale;
            stopLocationUpdates();
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1)
        {
        }
    };

    @Override
    public void onCreate(Context context)
    {
        locationManager = TencentLocationManager.getInstance(context);
        try
        {
            startLocationUpdates();
        }
        catch (NoClassDefFoundError e)
        {
            Logger2.error("LbsComponent", e.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {
        locationManager.removeUpdates(locationListener);
        locationManager = null;
        location = null;
        BackgroundTaskRunner.cancelAll(this);
    }

    /**
     * Returns the last known location read by the restart, not the fix it requests, which arrives
     * later through the listener; after onDestroy the manager is null, so this returns null.
     */
    public TencentLocation getLocation()
    {
        startLocationUpdates();
        return location;
    }

    private void startLocationUpdates()
    {
        if (locationManager != null)
        {
            location = locationManager.getLastKnownLocation();

            TencentLocationRequest request = TencentLocationRequest.create();
            request.setRequestLevel(0);
            locationManager.requestLocationUpdates(request, locationListener);
        }
    }

    private void stopLocationUpdates()
    {
        locationManager.removeUpdates(locationListener);
    }
}
