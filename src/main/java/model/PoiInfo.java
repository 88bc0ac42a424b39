package model;

import com.amap.api.maps.model.LatLng;

/**
 * A route end or way point: a POI id, a location, or both.
 */
public class PoiInfo {
    public String id;
    public LatLng location;
    public int category;
    /** Heading in degrees; 0.1111F means none. */
    public float direction;

    public PoiInfo(String id, LatLng location, int category, float direction) {
        this.id = id;
        this.location = location;
        this.category = category;
        this.direction = direction;
    }

    public String getId() {
        return id;
    }

    public LatLng getLocation() {
        return location;
    }

    public int getCategory() {
        return category;
    }

    public float getDirection() {
        return direction;
    }
}
