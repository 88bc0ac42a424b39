/*
 * Holds a mutable latitude/longitude pair. The constructor stores both values as given, with no
 * range check or normalisation.
 */
package model;

/**
 * A latitude/longitude pair in degrees.
 */
public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
