package core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.autonavi.ae.route.InitConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Language and asset helpers for the engine's localized files.
 */
public class LanguageAssets {

    /** The device language, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Reads a UTF-8 asset fully. */
    public static String readAssetText(Context context, String path) throws IOException {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The synced assets follow the package: its last update time, "0" when unknown. */
    public static String getAssetVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public static void applyTo(Context context, InitConfig init) {
        init.z = getLanguage();
    }

    /** True when files/navi exists and holds something. */
    public static boolean hasCache(Context context) {
        String[] names = new File(context.getFilesDir(), "navi").list();
        return names != null && names.length > 0;
    }
}
