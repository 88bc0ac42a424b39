package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import model.GeoPoint;

/**
 * Keeps the altitude of the latest fix; reset before each route request with its strategy.
 */
public class AltitudeTracker {
    public static double altitude;
    public static int strategy;

    public static void updateAltitude(double value) {
        altitude = value;
    }

    public static void reset(int type) {
        strategy = type;
        altitude = 0;
    }

    /**
     * The current position: the last GPS fix Android knows, or null without one or without
     * permission.
     */
    public static GeoPoint getPosition(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location == null ? null : new GeoPoint(location.getLatitude(), location.getLongitude());
        } catch (SecurityException e) {
            return null;
        }
    }
}
