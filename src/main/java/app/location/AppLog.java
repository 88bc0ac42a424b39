/*
 * Thin wrappers over android.util.Log; error lines always carry the tag MessageDispatcher.
 */
package app.location;

import android.util.Log;

/**
 * Log lines of the dispatcher.
 */
public class AppLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String msg) {
        Log.e("MessageDispatcher", msg);
    }
}
