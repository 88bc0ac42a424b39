// Stand-in for the native navigation core's indoor position.
package com.autonavi.ae.pos;

public class LocDoorIn {
    /** Longitude, latitude. */
    public double a, b;
    public int c, g, h;
    /** Building id, floor. */
    public String d, e;
    /** UTC time. */
    public long f;
}
