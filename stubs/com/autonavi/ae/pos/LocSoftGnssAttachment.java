// Stand-in for the native navigation core's soft GNSS attachment.
package com.autonavi.ae.pos;

public class LocSoftGnssAttachment {
    /** Tick time. */
    public long a;
    /** Satellite count, valid satellites, soft GNSS type. */
    public short b, c, e;
    /** Speed confidence. */
    public double d;
}
