/*
 * Passes each call to one InternalLocationManager created in its constructor and adds no state of
 * its own. Its only choices are the fixed interval that startLocation passes and the mapping of
 * destroy onto onDestroy.
 */
package app.location;

import locator.LocationInfo2;
import locator.SensorListener;

import android.content.Context;

public class LocationProxy {
    public InternalLocationManager delegate;

    public LocationProxy(Context context){
        this.delegate = new InternalLocationManager(context);
    }

    public float getAngle(double latitude, double longitude){
        return this.delegate.getAngle(latitude, longitude);
    }

    public LocationInfo2 getLastLocation(){
        return this.delegate.getLastLocation();
    }

    public void addSensorListener(SensorListener sensorListener){
        this.delegate.addSensorListener(sensorListener);
    }

    public void setGpsCallback(GpsCallback gpsCallback){
        this.delegate.setGpsCallback(gpsCallback);
    }

    public void destroy(){
        // Stops NMEA monitoring and releases the client. This proxy keeps the same delegate
        // afterward.
        this.delegate.onDestroy();
    }

    public void startLocation(){
        // The interval is fixed at 1000 in InternalLocationManager's option units, and callers
        // cannot change it.
        this.delegate.startLocation(1000);
    }

    public void startLocationOnce() {
        this.delegate.startLocationOnce();
    }

    public void startNmeaMonitor() {
        this.delegate.startNmeaMonitor();
    }

    public void stopLocation(){
        this.delegate.stopLocation();
    }

    public void stopNmeaMonitor() {
        this.delegate.stopNmeaMonitor();
    }
}
