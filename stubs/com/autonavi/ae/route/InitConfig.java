// Stand-in for the native navigation core's init configuration.
package com.autonavi.ae.route;

public class InitConfig {
    public String a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, y, z, B, H, I;
    public int u, F;
    public boolean v, w, x, C, D, E, G;
}
