// Stand-in for the location SDK's client: works through Android's own LocationManager (GPS provider),
// and takes sensor values from Android's own SensorManager.
package locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class LocationClient {
    public final LocationManager manager;
    public LocationClientOption option = new LocationClientOption();
    public LocationListener locationListener;
    public SensorListener sensorListener;
    public LocationLogListener logListener;
    public final SensorManager sensorManager;
    /** True while continuous location runs: from startLocation to stopLocation. */
    public boolean running;
    /** Receives the Android fixes and hands them on, with their speed and bearing as sensor values. */
    public final android.location.LocationListener gpsListener = fix -> {
        LocationListener listener = locationListener;
        if (listener != null) {
            listener.onLocationChanged(convert(fix));
        }
        SensorListener sensors = sensorListener;
        if (sensors != null && option.sensorEnable) {
            if (fix.hasSpeed()) {
                sensors.onSpeedChanged(fix.getElapsedRealtimeNanos(), 0, fix.getSpeed());
            }
            if (fix.hasBearing()) {
                sensors.onHeadingChanged(fix.getElapsedRealtimeNanos(), 0, fix.getBearing());
            }
        }
    };
    /** Hands each Android sensor event to the listener's method of its kind. */
    public final SensorEventListener sensorEvents = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorListener sensors = sensorListener;
            if (sensors == null) {
                return;
            }
            float[] v = Arrays.copyOf(event.values, 6);
            long time = event.timestamp;
            int accuracy = event.accuracy;
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    sensors.onAccelerometer(time, accuracy, v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    sensors.onGyroscope(time, accuracy, v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    sensors.onMagneticChanged(time, accuracy, v[0], v[1], v[2]);
                    break;
                case Sensor.TYPE_LIGHT:
                    sensors.onLightChanged(time, accuracy, v[0]);
                    break;
                case Sensor.TYPE_ORIENTATION:
                    sensors.onOrientationChanged(time, accuracy, v[0], v[1], v[2], v[3], v[4], v[5]);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Registers for the device's sensors while location runs with the sensor option on and a
     * listener set, and unregisters otherwise.
     */
    @SuppressWarnings("deprecation")
    private void updateSensors() {
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(sensorEvents);
        if (!running || !option.sensorEnable || sensorListener == null) {
            return;
        }
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
                Sensor.TYPE_LIGHT, Sensor.TYPE_ORIENTATION};
        for (int type : types) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(sensorEvents, sensor, SensorManager.SENSOR_DELAY_GAME,
                        new Handler(Looper.getMainLooper()));
            }
        }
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
        updateSensors();
    }

    public void removeSensorListener(SensorListener listener) {
        if (sensorListener == listener) {
            sensorListener = null;
            updateSensors();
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
        running = !option.onceLocation;
        updateSensors();
    }

    public void stopLocation() {
        manager.removeUpdates(gpsListener);
        running = false;
        updateSensors();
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
