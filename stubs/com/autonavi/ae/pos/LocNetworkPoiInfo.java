// Stand-in for the native navigation core's network POI hint.
package com.autonavi.ae.pos;

public class LocNetworkPoiInfo {
    /** Tick time. */
    public long a;
    /** Building id, floor, semantics. */
    public String c, d, e;
}
