package app.location;

import android.util.Log;

/**
 * Debug log lines of the map view.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
