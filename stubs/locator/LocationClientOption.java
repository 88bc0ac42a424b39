// Stand-in for the location SDK's request options.
package locator;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public LocationMode locationMode;
    public boolean needAddress, sensorEnable, locationCacheEnable, onceLocation, continuousLocation;
    /** Update interval, ms. */
    public long interval = 1000;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setSensorEnable(boolean enable) {
        sensorEnable = enable;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setContinuousLocation(boolean continuous) {
        continuousLocation = continuous;
    }

    public void setInterval(long millis) {
        interval = millis;
    }
}
