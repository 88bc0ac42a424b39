// Stand-in for the native GL map engine: numbers its instances and draws nothing.
package com.autonavi.base.ae.gmap;

public class GLMapEngine {
    private static int count;
    public final int engineId;

    public GLMapEngine() {
        synchronized (GLMapEngine.class) {
            engineId = ++count;
        }
    }

    public int getEngineId() {
        return engineId;
    }

    /** There is no native engine; its id serves as handle. */
    public long getNativeHandle() {
        return engineId;
    }

    /** Map engine configuration. */
    public static class d_2 {
        public String a, c, e, f;
    }
}
