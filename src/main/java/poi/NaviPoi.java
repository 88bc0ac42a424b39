/*
 * Describes a resolved route point on the POI side. The constructor sets only the id, location,
 * type and sub-type.
 */
package poi;

/**
 * A resolved route point: POI id, location, optional entrance, priority and type.
 */
public class NaviPoi {
    public String id;
    public LatLonPoint location;
    public LatLonPoint entrance;
    public int priority;
    public int type;
    public int subType;

    public NaviPoi(String id, LatLonPoint location, int type, int subType) {
        this.id = id;
        this.location = location;
        this.type = type;
        this.subType = subType;
    }

    public String getId() {
        return id;
    }

    public LatLonPoint getLocation() {
        return location;
    }

    /**
     * Because the constructor leaves them unset, entrance is null and priority is 0 unless they
     * are assigned directly.
     */
    public LatLonPoint getEntrance() {
        return entrance;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
