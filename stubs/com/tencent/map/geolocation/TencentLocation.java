// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which is not served on
// Maven Central. A fix here is a location reported by Android's LocationManager.
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The address line of the fix; null when no address is known. */
    String getAddress();
}
