// Stand-in for the location SDK's fix listener.
package locator;

public interface LocationListener {
    void onLocationChanged(LocationInfo2 location);
}
