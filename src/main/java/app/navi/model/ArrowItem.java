package app.navi.model;

/**
 * A turn arrow on the route; types 81 (left) and 82 (right) get a marker.
 */
public class ArrowItem {
    public byte type;
    public double latitude;
    public double longitude;

    public ArrowItem(int type, double latitude, double longitude) {
        this.type = (byte) type;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
