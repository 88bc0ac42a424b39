package app.map.model;

import com.amap.api.maps.model.LatLng;

/**
 * Where and how a marker is drawn. The anchor is the icon point, as fractions of its size, that
 * sits on the position; by default the middle of its bottom edge.
 */
public class MapMarkerOptions {
    public LatLng position;
    public float anchorU = 0.5F;
    public float anchorV = 1.0F;
    public IconDescriptor icon;

    public MapMarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MapMarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MapMarkerOptions icon(IconDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
