package com.amap.api.navi;

import android.graphics.Rect;

/**
 * The navigation view's camera and widget settings, read by EyrieView.
 */
public class a_2 {
    /**
     * Camera zoom level.
     */
    public int zoom = 16;
    /**
     * Camera tilt in degrees.
     */
    public int tilt;
    public boolean trafficLine = true;
    /**
     * true while the zoom is chosen automatically, so the view applies no zoom of its own.
     */
    public boolean zoomLocked;
    /**
     * true when the view places widget 3 itself.
     */
    public boolean widgetFrameManaged = true;
    /**
     * Frames for widget 3; null means the view computes one.
     */
    public Rect landscapeFrame;
    public Rect portraitFrame;

    public int w() {
        return this.zoom;
    }

    public void C0(int zoom) {
        this.zoom = zoom;
    }

    public int t() {
        return this.tilt;
    }

    public void y0(int tilt) {
        this.tilt = tilt;
    }

    public void z0(boolean visible) {
        this.trafficLine = visible;
    }

    public boolean y() {
        return this.zoomLocked;
    }

    public boolean E() {
        return this.widgetFrameManaged;
    }

    public Rect e() {
        return this.landscapeFrame;
    }

    public Rect f() {
        return this.portraitFrame;
    }
}
