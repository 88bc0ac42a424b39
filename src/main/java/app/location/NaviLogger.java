package app.location;

import android.util.Log;

/**
 * Log lines of the navigation engine.
 */
public class NaviLogger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String msg) {
        Log.e("NaviEngine", msg);
    }
}
