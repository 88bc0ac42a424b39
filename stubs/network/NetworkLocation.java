// Stand-in for the location SDK's network-positioned fix.
package network;

import locator.LocationInfo2;

public class NetworkLocation extends LocationInfo2 {
    public NetworkLocation(String provider) {
        super(provider);
    }
}
