/*
 * Bridges the location source to the engine: each fix goes straight to NaviEngine.setSharedGpsInfo
 * with its flag, while NMEA sentences are only stored and logged.
 */
package app.location;

import locator.LocationInfo2;

/**
 * Hands each fix to the engine's setSharedGpsInfo and keeps the last NMEA sentence.
 */
public class GpsCallbackImpl implements GpsCallback {
    public final NaviEngine engine;
    public String lastNmea;
    public long lastNmeaTime;

    public GpsCallbackImpl(NaviEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onLocation(int flag, LocationInfo2 location) {
        this.engine.setSharedGpsInfo(flag, location);
    }

    @Override
    public void onNmeaMessage(long timestamp, String message) {
        // Overwritten on each sentence, so only the latest pair is kept.
        this.lastNmeaTime = timestamp;
        this.lastNmea = message;
        NaviLogger.log("GpsCallback", "nmea " + timestamp + " " + message);
    }
}
