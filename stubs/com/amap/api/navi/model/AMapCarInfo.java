// Stand-in for the navigation SDK's car info.
package com.amap.api.navi.model;

public class AMapCarInfo {
    public String carNumber;

    public String c() {
        return carNumber;
    }
}
