// Stand-in for the native navigation core's position fix.
package com.autonavi.ae.pos;

public class LocationInfo {
    /** Longitude, latitude. */
    public double a, b;
    /** Speed, course, altitude, accuracy, angle, speed/bearing/vertical accuracy, lateral/longitudinal accuracy. */
    public float c, d, e, f, j, q, r, s, K, L;
    public boolean g, C;
    /** Source type, sub type, satellite count, year to second, diagnosis, coordinate system, scene, confidence. */
    public int h, i, w, k, l, m, n, o, p, H, J, D, E;
    /** Tick time and UTC time, ms. */
    public long t, I;
    public char u, v, A, B;
    /** HDOP, VDOP, PDOP. */
    public double x, y, z;
    /** City and district codes. */
    public String F, G;
}
