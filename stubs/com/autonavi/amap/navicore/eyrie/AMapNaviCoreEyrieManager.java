// Stand-in for the native map-overlay (eyrie) manager: gives the image names of its resource ids.
package com.autonavi.amap.navicore.eyrie;

public class AMapNaviCoreEyrieManager {
    /** JSON object from numeric resource id to image name. */
    public String getResourceIdImageJson() {
        return "{\"1\":\"Car\",\"2\":\"Compass\",\"3\":\"Start\",\"4\":\"End\"}";
    }

    /** JSON array of the image names that have language variants. */
    public String getI18NResourceIdImageJson() {
        return "[\"Start\",\"End\"]";
    }
}
