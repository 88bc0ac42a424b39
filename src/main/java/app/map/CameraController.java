/*
 * Plain holder of camera state. MapEngine.moveCamera writes zoom or tilt, NaviMapView saves and
 * restores them in a Bundle and sets mapMoving on unclaimed drags, and the other setters only
 * store values.
 */
package app.map;

/**
 * The map camera: its zoom and tilt (set by MapEngine.moveCamera) and the settings that shape it.
 */
public class CameraController {
    /**
     * Starts at 16, and tilt at 0, until moveCamera or a restored bundle changes them.
     */
    public int zoom = 16;
    public int tilt;
    public boolean controlsEnabled = true;
    public int leftMargin;
    public int topMargin;
    public float cameraOffset;
    public boolean mapMoving;
    public boolean rtl;

    public void setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
    }

    public void setLeftMargin(int margin) {
        this.leftMargin = margin;
    }

    public void setTopMargin(int margin) {
        this.topMargin = margin;
    }

    public void setCameraOffset(float offset) {
        this.cameraOffset = offset;
    }

    public void setMapMoving(boolean moving) {
        this.mapMoving = moving;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }
}
