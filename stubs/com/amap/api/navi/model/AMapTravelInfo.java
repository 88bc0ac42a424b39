// Stand-in for the navigation SDK's travel info.
package com.amap.api.navi.model;

public class AMapTravelInfo {
}
