package core;

import android.content.Context;

/**
 * Traffic update state of the engine: switched on or off, status, started, paused, destroyed.
 */
public class SensorHelper {
    public Context context;
    public boolean enabled;
    public int status;
    public boolean started;
    public boolean paused;
    public boolean destroyed;

    public SensorHelper(Context context) {
        this.context = context;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void start() {
        started = true;
    }

    /** Stops and clears the state; the helper is not used again. */
    public void destroy() {
        enabled = false;
        started = false;
        paused = false;
        destroyed = true;
        context = null;
    }
}
