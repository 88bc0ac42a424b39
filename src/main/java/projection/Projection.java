package projection;

/**
 * Spherical Mercator in screen orientation: x grows east, y grows south.
 */
public class Projection {
    public static final double RADIUS = 6378137.0;

    public static void project(double lon, double lat, PlanarPoint out) {
        out.x = RADIUS * Math.toRadians(lon);
        out.y = -RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
