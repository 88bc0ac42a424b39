// Stand-in for the native navigation core's voice prompt.
package com.autonavi.ae.guide;

public class SoundInfo {
    /** Text. */
    public String a;
    /** Sound code. */
    public int b;
}
