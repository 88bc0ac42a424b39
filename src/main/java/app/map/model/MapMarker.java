package app.map.model;

import app.map.MapEngine;

/**
 * A marker of a MapEngine, made by addMarker from its options.
 */
public class MapMarker {
    public final MapEngine engine;
    public final MapMarkerOptions options;
    public boolean visible = true;
    /**
     * The caller's data for this marker.
     */
    public Object object;

    public MapMarker(MapEngine engine, MapMarkerOptions options) {
        this.engine = engine;
        this.options = options;
    }

    /**
     * Takes the marker off its engine.
     */
    public void remove() {
        this.engine.markers.remove(this);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
