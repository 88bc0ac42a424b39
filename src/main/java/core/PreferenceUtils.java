/*
 * Looks up a boolean in the app's default shared preferences and falls back to the caller's
 * default when the key is absent.
 */
package core;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's default SharedPreferences.
 */
public class PreferenceUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
