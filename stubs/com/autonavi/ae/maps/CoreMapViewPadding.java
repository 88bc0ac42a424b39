// Stand-in for the native map view padding.
package com.autonavi.ae.maps;

public class CoreMapViewPadding {
    /** Left, top, right, bottom, screen width, screen height. */
    public int a, b, c, d, g, h;
    /** Anchor ratios. */
    public float e, f;
}
