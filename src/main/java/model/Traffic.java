package model;

/**
 * Traffic state at a position, sent as messages 27, 60, 70 and 71.
 */
public class Traffic extends NaviInfo {
    public double latitude;
    public double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
