package core;

import android.util.Log;

/**
 * Logs caught errors with the class and method where they were caught.
 */
public class ErrorReporter {

    public static void report(Throwable e, String className, String method) {
        Log.e("ErrorReporter", className + "." + method, e);
    }
}
