package app.navi.model;

/**
 * A road camera on the route; types 0 to 3 get a marker.
 */
public class CameraItem {
    public int type;
    public double latitude;
    public double longitude;

    public CameraItem(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getType() {
        return this.type;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
