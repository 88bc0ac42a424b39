package app.map;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The view that shows a MapEngine. It hands its touches to the engine's listeners and reports the
 * map as loaded the first time it is laid out with a size.
 */
public class NaviMapView extends FrameLayout {
    public final MapEngine map = new MapEngine();
    public boolean resumed;
    public boolean loaded;

    public NaviMapView(Context context) {
        super(context);
    }

    public MapEngine getMap() {
        return this.map;
    }

    /**
     * Restores what onSaveInstanceState kept; a null bundle keeps the defaults.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        CameraController camera = this.map.getCameraController();
        this.map.setMapType(savedInstanceState.getInt("map.type", this.map.getMapType()));
        camera.zoom = savedInstanceState.getInt("map.zoom", camera.zoom);
        camera.tilt = savedInstanceState.getInt("map.tilt", camera.tilt);
    }

    public void onResume() {
        this.resumed = true;
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("map.type", this.map.getMapType());
        outState.putInt("map.zoom", this.map.getCameraController().zoom);
        outState.putInt("map.tilt", this.map.getCameraController().tilt);
    }

    /**
     * Every touch is consumed here and reaches the touch listener. A drag that the map-event
     * listener does not claim moves the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MapEventListener listener = this.map.mapEventListener;
        boolean claimed = listener != null && listener.interceptTouch(event);
        if (!claimed && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            this.map.getCameraController().setMapMoving(true);
        }
        if (this.map.touchListener != null) {
            this.map.touchListener.onTouch(event);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.loaded && right > left && bottom > top) {
            this.loaded = true;
            if (this.map.mapLoadedListener != null) {
                this.map.mapLoadedListener.onMapLoaded();
            }
        }
    }
}
