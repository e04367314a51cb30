/*
 * Immutable holder of three strings, built by LocationHelper. The constructor turns null arguments
 * into "" so that readers need no null checks.
 */
package com.tencent.now.app.start.location;

/**
 * A location fix as sent with the room info: longitude and latitude as decimal strings and the
 * address text. None of the three is null; an unknown value is "".
 */
public class LocationInfo {
    private String lng;
    private String lat;
    private String address;

    /**
     * Example: new LocationInfo(null, "22.5", null) gives lng "", lat "22.5" and address "".
     */
    public LocationInfo(String lng, String lat, String address) {
        this.lng = lng != null ? lng : "";
        this.lat = lat != null ? lat : "";
        this.address = address != null ? address : "";
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getAddress() {
        return address;
    }
}
