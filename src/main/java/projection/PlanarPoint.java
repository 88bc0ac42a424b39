package projection;

/**
 * A point on the projection plane, in metres.
 */
public class PlanarPoint {
    public double x;
    public double y;
}
