/*
 * A lazily created singleton over one SharedPreferences file, read by index through getSwitch;
 * nothing here writes the switches.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Numbered on/off switches kept in SharedPreferences "navi_config" as "switch_<n>" (false when
 * unset).
 */
public class ConfigStore {
    public static ConfigStore instance;
    public SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getSharedPreferences("navi_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one instance is made; the first caller's context opens the file and
     * later contexts are ignored.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public boolean getSwitch(int index) {
        // Index 3 reads the key switch_3.
        return prefs.getBoolean("switch_" + index, false);
    }
}
