/*
 * Turns LocationClient fixes into GpsCallback calls and gives a bearing for points near the last
 * kept fix. The constructor registers this object as the client's listener, fetches the system
 * LocationManager and prepares a single option object. startLocation and startLocationOnce each
 * rewrite that option for continuous or one-shot mode before starting the client.
 * onLocationChanged handles successful fixes: it updates AltitudeTracker, keeps type-1 fixes for
 * getAngle and forwards each fix to gpsCallback when one is set. NMEA monitoring runs separately
 * through LocationManager, and onDestroy stops it before unregistering from and destroying the
 * client.
 */
package app.location;

import core.GeoUtils;
import core.ThrowableUtils;

import locator.LocationClient;
import locator.LocationClientOption;
import locator.LocationInfo2;
import locator.LocationListener;
import locator.LocationLogListener;
import locator.SensorListener;

import model.GeoPoint;

import android.content.Context;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Wraps LocationClient. It keeps the last type-1 fix for bearing lookups and passes fixes and NMEA
 * messages to gpsCallback.
 */
public class InternalLocationManager implements LocationListener {
    /**
     * Stays null if the LocationClient constructor threw, so every method that uses it checks for
     * null first.
     */
    public LocationClient locationClient;
    /**
     * Shared by both start methods. Whichever ran last decides whether the client is in once or
     * continuous mode.
     */
    public LocationClientOption clientOption;

    /**
     * Written only by onLocationChanged, for fixes with error code 0 and location type 1.
     */
    public LocationInfo2 lastLocation = null;

    public GpsCallback gpsCallback;
    public SensorListener sensorListener;

    public OnNmeaMessageListener nmeaListener;
    public LocationManager locationManager;

    /**
     * A failure creating the client is logged and swallowed. The object is still built, with its
     * LocationManager, options and NMEA listener set, but without a client.
     */
    public InternalLocationManager(Context context){
        try{
            this.locationClient = new LocationClient(context);
            this.locationClient.setLocationListener(this);
        }catch (Throwable tr) {
            LocationLogger.error("InternalLocation init ## Throwable getError : " + ThrowableUtils.getErrorMessage(tr));
            tr.printStackTrace();
        }
        this.locationManager = (LocationManager)(context.getSystemService(Context.LOCATION_SERVICE));
        this.clientOption = new LocationClientOption();
        this.clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        this.clientOption.setNeedAddress(false);
        this.clientOption.setSensorEnable(true);
        this.clientOption.setLocationCacheEnable(true);
        logInfo("InternalLocation init Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
        // Removal must pass this same instance.
        // The callback receives the timestamp before the message.
        this.nmeaListener = new OnNmeaMessageListener() {
            @Override
            public void onNmeaMessage(String message, long timestamp) {
                // gpsCallback is read when each message arrives, so a callback set after
                // monitoring starts still gets messages.
                if(gpsCallback!=null){
                    gpsCallback.onNmeaMessage(timestamp,message);
                }
            }
        };
    }

    /**
     * Compares the given point with the last kept fix. If calculateDistance gives less than 50,
     * the fix's bearing is returned. For example, a point 10 away returns that bearing, while one
     * 80 away returns 0.1111f, the same value returned when no fix is kept.
     */
    public float getAngle(double latitude, double longitude){
        if(this.lastLocation == null){
            logInfo("action:getAngle ## lastLocation is null");
            return 0.1111f;
        }
        logInfo("action:getAngle ## lastLocation is not null , latitude=" + latitude + " , longitude=" + longitude);
        float distance = GeoUtils.calculateDistance(new GeoPoint(latitude, longitude), new GeoPoint(this.lastLocation.getLatitude(), this.lastLocation.getLongitude()));
        if(distance < 50f){
            return this.lastLocation.getBearing();
        }else{
            return 0.1111f;
        }
    }

    /** Get the last known location. */
    public LocationInfo2 getLastLocation(){
        // Comes from the client, not from lastLocation, so it may be a fix of another type than
        // the one getAngle uses.
        return this.locationClient != null ? this.locationClient.getLastKnownLocation() : null;
    }

    /** Start continuous GPS location updates. */
    public void startLocation(long time){
        if (this.locationClient != null){
            logInfo("action:startLocation ## time=" + time + " , callbackNull=" + (this.gpsCallback == null) + " , sensorListenerNull=" + (this.sensorListener == null));
            // The option has to be rewritten and handed to the client before startLocation,
            // because a previous startLocationOnce may have left it in one-shot mode.
            this.clientOption.setOnceLocation(false);
            this.clientOption.setContinuousLocation(true);
            this.clientOption.setInterval(time);
            this.locationClient.setLocationOption(this.clientOption);
            this.locationClient.startLocation();
            logInfo("action:startLocation ## startLocation called, time=" + time);
        }else{
            logInfo("action:startLocation ## ignored, locationClient is null, time=" + time);
        }
    }

    /** Add a sensor listener. */
    public void addSensorListener(SensorListener listener){
        logInfo("action:addSensorListener ## listenerNull=" + (listener == null) + " , locationClientNull=" + (this.locationClient == null));
        // Stored even when the client is null, so onDestroy later removes exactly the instance
        // that was added.
        this.sensorListener = listener;
        if(this.locationClient != null){
            this.locationClient.addSensorListener(this.sensorListener);
        }
    }

    /** Set the GPS callback for receiving location updates. */
    public void setGpsCallback(GpsCallback callback){
        logInfo("action:setGpsCallback ## callbackNull=" + (callback == null));
        this.gpsCallback = callback;
    }

    /** Release all location resources. */
    public void onDestroy(){
        // Called before the client check, so NMEA monitoring stops even when the client was never
        // created.
        this.stopNmeaMonitor();
        if(this.locationClient != null){
            logInfo("action:onDestroy");
            // Only startLocationOnce adds this log listener, but it is removed here on every
            // destroy.
            this.locationClient.removeLogListener(this.logCallback);
            this.locationClient.removeSensorListener(this.sensorListener);
            this.locationClient.removeLocationListener(this);
            this.locationClient.onDestroy();
        }
    }

    /** Start a single-shot location request. */
    public void startLocationOnce(){
        logInfo("action:startLocationOnce ## locationClientNull=" + (this.locationClient == null));
        if(this.locationClient == null){
            return;
        }
        this.clientOption.setOnceLocation(true);
        this.clientOption.setContinuousLocation(false);
        this.locationClient.setLocationOption(this.clientOption);
        // Client log messages go to logInfo only in one-shot mode.
        this.locationClient.addLogListener(this.logCallback);
        this.locationClient.startLocation();
        logInfo("action:startLocationOnce ## startLocation called");
    }

    /** Start NMEA raw message monitoring from GPS. */
    public void startNmeaMonitor() {
        try {
            if(this.locationManager != null){
                logInfo("startNmeaMonitor ## Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                // The main-looper Handler makes onNmeaMessage run on the main thread. The
                // Throwable catch keeps errors such as missing location permission from reaching
                // the caller.
                this.locationManager.addNmeaListener(this.nmeaListener,new Handler(Looper.getMainLooper()));
            }
        } catch (Throwable tr) {
            LocationLogger.error("InternalLocation startNmeaMonitor ## Throwable getError : " + ThrowableUtils.getErrorMessage(tr));
            tr.printStackTrace();
        }
    }

    /** Stop continuous GPS location updates. */
    public void stopLocation(){
        if(this.locationClient != null){
            logInfo("action:stopLocation ## locationClientNull=false");
            this.locationClient.stopLocation();
            logInfo("action:stopLocation ## stopLocation called");
        }else{
            logInfo("action:stopLocation ## ignored, locationClient is null");
        }
    }

    /** Stop NMEA raw message monitoring. */
    public void stopNmeaMonitor() {
        try {
            if(this.locationManager != null){
                logInfo("stopNmeaMonitor ## Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ## Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                // The same listener instance that startNmeaMonitor registered is passed here.
                this.locationManager.removeNmeaListener(this.nmeaListener);
            }
        } catch (Throwable tr) {
            LocationLogger.error("InternalLocation stopNmeaMonitor ## Throwable getError : " + ThrowableUtils.getErrorMessage(tr));
            tr.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(LocationInfo2 location) {
        // This message reads every field of the fix before the error code is checked, so failed
        // fixes are logged in full too.
        String msg = "action:onLocationChanged ## received " +
                ("lat=" + location.getLatitude() + " , lon=" + location.getLongitude()
                        + " , speed=" + location.getSpeed() + " , bearing=" + location.getBearing()
                        + " , accuracy=" + location.getAccuracy() + " , locationType=" + location.getLocationType()
                        + " , errorCode=" + location.getErrorCode() + " , provider=" + location.getProvider()
                        + " , time=" + location.getTime() + " , utcTime=" + location.getUtcTime())
                + " , callbackNull=" + (this.gpsCallback == null);

        logInfo(msg);

        // Only error code 0 counts as a usable fix. Other codes are logged with their error info
        // and reach neither AltitudeTracker nor the callback.
        if(location.getErrorCode() == 0){
            logInfo("onLocationChanged ## latitude=" + location.getLatitude() + " , longitude=" + location.getLongitude());
            AltitudeTracker.updateAltitude(location.getAltitude());
            // Fixes of other types still go to the callback but never change the bearing used by
            // getAngle.
            if(location.getLocationType() == 1){
                this.lastLocation = location;
            }
            if(this.gpsCallback != null){
                logInfo("action:onLocationChanged ## dispatch callback offset=GPS_OFFSET_AFTER");
                // The first argument is always the constant 2, which the log line above labels
                // GPS_OFFSET_AFTER.
                this.gpsCallback.onLocation(2, location);
            }else{
                logInfo("action:onLocationChanged ## dropped, callback is null");
            }
        }else{
            String errorMsg = "onLocationChanged 定位失败, " + location.getErrorCode() + ": " +  location.getErrorInfo();
            logInfo("action:onLocationChanged ## " + errorMsg);
        }
    }

    private static void logInfo(String detail){
        LocationLogger.debug("InternalLocation", detail);
    }

    /**
     * Final and created with each instance, so addLogListener and removeLogListener always receive
     * the same object.
     */
    public final LocationLogListener logCallback = new LocationLogListener() {
        @Override
        public void onLog(String info, long timeStamp) {
            logInfo("locationLogCallback ## timeStamp=" + timeStamp + " , info=" + info);
        }
    };
}
