package engine;

import android.content.Context;

import com.autonavi.base.ae.gmap.GLMapEngine;

/**
 * The engine's file paths under files/navi/: a the root (config), c styles, e icons, f data.
 */
public class MapConfigProvider {

    public static GLMapEngine.d_2 load(Context context) {
        GLMapEngine.d_2 config = new GLMapEngine.d_2();
        config.a = context.getFilesDir().getAbsolutePath() + "/navi/";
        config.c = config.a + "style/";
        config.e = config.a + "icon/";
        config.f = config.a + "data/";
        return config;
    }
}
