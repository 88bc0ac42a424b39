package app.navi.model;

/**
 * A point marker on the route: 0 start, 1 straight, 2 destination, 3 lane, 4 exit.
 */
public class MarkerItem {
    public int type;
    public double latitude;
    public double longitude;

    public MarkerItem(int type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
