// Stand-in for the native navigation core's route point.
package com.autonavi.ae.route;

import model.GeoPoint;

public class CorePoiInfo {
    /** Id. */
    public String a;
    /** Location and entrance. */
    public GeoPoint b, c;
    /** Sub type, priority, type. */
    public int d, e, g;
    /** Heading; 0.1111F when not set. */
    public float f = 0.1111F;
}
