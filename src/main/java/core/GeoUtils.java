package core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.map.MapEngine;

import com.amap.api.maps.model.LatLng;

import model.GeoPoint;

import java.io.File;
import java.util.Locale;

/**
 * Geometry, directory and view helpers.
 */
public class GeoUtils {
    /** Engine keys; no key is made, so they stay null. */
    public static String defaultKey;
    public static String primaryKey;
    public static String secondaryKey;

    /** A directory under the files dir, created on demand, with a trailing separator. */
    public static String getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Would prepare the keys; none are made, so there is nothing to do. */
    public static void prepare() { }

    /** Non-null, within range and not (0, 0). */
    public static boolean isValid(GeoPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
                && (p.getLatitude() != 0 || p.getLongitude() != 0);
    }

    /** Great-circle (haversine) distance in metres. */
    public static float calculateDistance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Unwraps context wrappers down to an Activity; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Tells the activity that the user touched the map. */
    public static void dispatchTouch(Activity activity, MapEngine mapEngine, MotionEvent event) {
        if (activity != null) {
            activity.onUserInteraction();
        }
    }

    /** The point as a LatLng (null for null); the flag changes nothing. */
    public static LatLng toLatLng(GeoPoint p, boolean flag) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }
}
