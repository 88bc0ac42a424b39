package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Engine settings: the app key from the manifest and the static offline switch and mode.
 */
public class NaviSettings {
    public static boolean offlineEnabled;
    public static int mode;

    /** Meta-data "app.navi.apikey" of the application; null when absent. */
    public static String getAppKey(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("app.navi.apikey");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 1: Android. */
    public static int getPlatform() {
        return 1;
    }

    public static boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public static int getMode() {
        return mode;
    }
}
