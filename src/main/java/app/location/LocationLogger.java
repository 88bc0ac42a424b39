package app.location;

import android.util.Log;

/**
 * Log lines of the location classes.
 */
public class LocationLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e("InternalLocation", msg);
    }
}
