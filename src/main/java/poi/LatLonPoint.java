package poi;

import model.GeoPoint;

/**
 * A latitude/longitude pair in degrees, as the POI search gives it.
 */
public class LatLonPoint extends GeoPoint {
    public LatLonPoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
