// Stand-in for the native route arrow style.
package com.autonavi.ae.maps;

public class CoreRouteArrowStyle {
    public boolean a;
    /** Width, color, distance. */
    public int b, c, d;
}
