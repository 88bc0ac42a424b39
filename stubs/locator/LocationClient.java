// Stand-in for the location SDK's client: works through Android's own LocationManager (GPS provider).
package locator;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

public class LocationClient {
    public final LocationManager manager;
    public LocationClientOption option = new LocationClientOption();
    public LocationListener locationListener;
    public SensorListener sensorListener;
    public LocationLogListener logListener;
    /** Receives the Android fixes and hands them on. */
    public final android.location.LocationListener gpsListener = fix -> {
        LocationListener listener = locationListener;
        if (listener != null) {
            listener.onLocationChanged(convert(fix));
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A copy of the Android fix, error code 0, location type 1. */
    static LocationInfo2 convert(Location fix) {
        LocationInfo2 info = new LocationInfo2(fix);
        info.locationType = 1;
        info.utcTime = fix.getTime();
        info.tickTime = fix.getElapsedRealtimeNanos();
        return info;
    }

    private void log(String line) {
        Log.i("LocationClient", line);
        if (logListener != null) {
            logListener.onLog(line, System.currentTimeMillis());
        }
    }

    public void setLocationOption(LocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public void removeLocationListener(LocationListener listener) {
        if (locationListener == listener) {
            locationListener = null;
        }
    }

    public void addSensorListener(SensorListener listener) {
        sensorListener = listener;
    }

    public void removeSensorListener(SensorListener listener) {
        if (sensorListener == listener) {
            sensorListener = null;
        }
    }

    public void addLogListener(LocationLogListener listener) {
        logListener = listener;
    }

    public void removeLogListener(LocationLogListener listener) {
        if (logListener == listener) {
            logListener = null;
        }
    }

    /** Once or continuous at the option's interval, on the main looper. */
    public void startLocation() {
        log("startLocation once=" + option.onceLocation + " interval=" + option.interval);
        try {
            if (option.onceLocation) {
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, gpsListener, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0F, gpsListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            log("startLocation denied: " + e.getMessage());
        }
    }

    public void stopLocation() {
        manager.removeUpdates(gpsListener);
    }

    /** The last GPS fix, or null when there is none or no permission. */
    public LocationInfo2 getLastKnownLocation() {
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix == null ? null : convert(fix);
        } catch (SecurityException e) {
            log("getLastKnownLocation denied: " + e.getMessage());
            return null;
        }
    }

    public void onDestroy() {
        stopLocation();
        locationListener = null;
        sensorListener = null;
        logListener = null;
    }
}
