// Stand-in for the location SDK's sensor listener.
package locator;

public interface SensorListener {
    void onAccelerometer(long timestamp, int accuracy, float x, float y, float z, float x2, float y2, float z2);

    void onSpeedChanged(long timestamp, int accuracy, float speed);

    void onHeadingChanged(long timestamp, int accuracy, float angle);

    void onGyroscope(long timestamp, int accuracy, float x, float y, float z, float x2, float y2, float z2);

    void onLightChanged(long timestamp, int accuracy, float lux);

    void onMagneticChanged(long timestamp, int accuracy, float x, float y, float z);

    void onOrientationChanged(long timestamp, int accuracy, float azimuth, float pitch, float roll, float x2, float y2, float z2);
}
