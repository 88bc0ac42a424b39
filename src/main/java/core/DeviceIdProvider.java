package core;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id: Settings.Secure.ANDROID_ID, null when absent.
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
