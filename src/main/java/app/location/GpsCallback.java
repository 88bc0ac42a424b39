package app.location;

import locator.LocationInfo2;

/**
 * Receives the fixes and NMEA sentences of the InternalLocationManager.
 */
public interface GpsCallback {
    void onLocation(int flag, LocationInfo2 location);

    void onNmeaMessage(long timestamp, String message);
}
