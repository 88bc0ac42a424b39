// Stand-in for the map SDK's coordinate.
package com.amap.api.maps.model;

public class LatLng {
    /** Latitude, longitude. */
    public final double a, b;

    /**
     * Unlike AMap's LatLng, this one stores the values without clamping or wrapping them.
     */
    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && Double.compare(((LatLng) o).a, a) == 0 && Double.compare(((LatLng) o).b, b) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(a) * 31 + Double.hashCode(b);
    }
}
