/*
 * Keeps the state of one displayed map in plain fields: listener slots, marker and text lists, a
 * camera controller, the map type and a traffic flag. Engine id and native handle are forwarded to
 * the GL engine. NaviMapView reads the listener fields to deliver touches and the loaded signal,
 * and it saves and restores the map type and camera. addMarker ties each marker to this engine so
 * that MapMarker.remove can take it out of markers.
 */
package app.map;

import app.map.model.MapMarker;
import app.map.model.MapMarkerOptions;
import app.map.model.MapOverlay;
import app.map.model.MapTextOptions;

import android.view.MotionEvent;

import com.autonavi.base.ae.gmap.GLMapEngine;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map shown by a NaviMapView: its listeners, markers, texts, camera and map type, over the
 * GL map engine.
 */
public class MapEngine {
    /**
     * Used here only to answer getEngineId and getNativeHandle.
     */
    public final GLMapEngine glEngine = new GLMapEngine();
    public final CameraController cameraController = new CameraController();
    /**
     * Raw list shared with MapMarker.remove, which deletes a marker from it directly.
     */
    public List markers = new ArrayList<>();
    /**
     * Holds the option objects exactly as passed to addText; nothing shown removes them.
     */
    public List texts = new ArrayList<>();
    /**
     * 4 is the day style, 6 the night style.
     */
    public int mapType = 4;
    public boolean trafficEnabled;
    /**
     * One slot per listener kind: each setter replaces the previous listener, and passing null
     * clears the slot.
     */
    public MapLoadedListener mapLoadedListener;
    public TouchListener touchListener;
    public MarkerListener markerListener;
    public OverlayTapListener overlayTapListener;
    public MapClickListener mapClickListener;
    public FrameListener frameListener;
    public OverlayListener overlayListener;
    public MapEventListener mapEventListener;

    public void setMapLoadedListener(MapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setMarkerListener(MarkerListener listener) {
        this.markerListener = listener;
    }

    public void setOverlayTapListener(OverlayTapListener listener) {
        this.overlayTapListener = listener;
    }

    public void setMapClickListener(MapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    public void setOverlayListener(OverlayListener listener) {
        this.overlayListener = listener;
    }

    public void setMapEventListener(MapEventListener listener) {
        this.mapEventListener = listener;
    }

    /**
     * The marker stays in markers until its remove().
     */
    public MapMarker addMarker(MapMarkerOptions options) {
        // The marker keeps a reference to this engine, which is what lets its remove() reach the
        // markers list.
        MapMarker marker = new MapMarker(this, options);
        this.markers.add(marker);
        return marker;
    }

    public void addText(MapTextOptions options) {
        this.texts.add(options);
    }

    public void moveCamera(CameraUpdates update) {
        // Any kind other than ZOOM is applied as tilt; for example CameraUpdates.changeTilt(30)
        // has kind 1 and sets tilt to 30, leaving zoom unchanged.
        if (update.kind == CameraUpdates.ZOOM) {
            this.cameraController.zoom = update.value;
        } else {
            this.cameraController.tilt = update.value;
        }
    }

    public int getMapType() {
        return this.mapType;
    }

    public void setMapType(int type) {
        // Stored without checking, so any int is accepted here.
        this.mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public CameraController getCameraController() {
        return this.cameraController;
    }

    public int getEngineId() {
        return this.glEngine.getEngineId();
    }

    public long getNativeHandle() {
        return this.glEngine.getNativeHandle();
    }

    /**
     * Told once, when the map view first has a size.
     */
    public interface MapLoadedListener {
        void onMapLoaded();
    }

    /**
     * Gets the map view's touches that the MapEventListener did not claim.
     */
    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    public interface MarkerListener {
        /**
         * The return value says whether the click was handled.
         */
        boolean onMarkerClick(MapMarker marker);
    }

    public interface OverlayTapListener {
        void onOverlayClick(MapOverlay overlay);
    }

    public interface OverlayListener {
        void onOverlaySelected(MapOverlay overlay);
    }

    /**
     * Declares no methods, so a listener of this kind receives nothing through it.
     */
    public interface MapClickListener {
    }

    /**
     * The GL surface and frame callbacks.
     */
    public interface FrameListener {
        void onDrawFrame(GL10 gl);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceCreated(GL10 gl, EGLConfig config);
    }
}
