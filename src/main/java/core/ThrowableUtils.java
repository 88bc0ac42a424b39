package core;

import android.util.Log;

/**
 * Text helpers for throwables and hidden values.
 */
public class ThrowableUtils {

    /** The throwable with its stack trace. */
    public static String describe(Throwable e) {
        return Log.getStackTraceString(e);
    }

    public static String getErrorMessage(Throwable e) {
        return e.getMessage();
    }

    /** Returns the value as given; nothing is decoded. */
    public static String resolveValue(String value) {
        return value;
    }
}
