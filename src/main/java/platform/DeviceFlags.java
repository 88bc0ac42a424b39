package platform;

import android.os.Build;

/**
 * Device capabilities the engine asks for.
 */
public class DeviceFlags {

    /** True on a device with a 64-bit ABI. */
    public static boolean isSupported() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
