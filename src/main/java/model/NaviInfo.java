/*
 * Bundles navigation state for listeners: the overlay item lists, the way points, and the start
 * both as a GeoPoint and as separate coordinates. Nothing here fills the fields, so the lists and
 * the start point stay null until they are assigned.
 */
package model;

import java.util.List;

/**
 * Navigation state: the overlay items drawn on the map, the start and the way points.
 */
public class NaviInfo {
    public List arrowItems;
    public List markerItems;
    public List cameraItems;
    public List wayPoints;
    public GeoPoint startPoint;
    public double startLatitude;
    public double startLongitude;

    /**
     * Each getter returns the stored list itself, so a caller's changes to that list show up in
     * this object.
     */
    public List getArrowItems() {
        return arrowItems;
    }

    public List getMarkerItems() {
        return markerItems;
    }

    public List getCameraItems() {
        return cameraItems;
    }

    public List getWayPoints() {
        return wayPoints;
    }

    public GeoPoint getStartPoint() {
        return startPoint;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }
}
