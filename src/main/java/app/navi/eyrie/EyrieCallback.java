package app.navi.eyrie;

import app.map.model.MapEvent;
import app.map.model.MapMarker;
import app.map.model.MapOverlay;

import android.view.MotionEvent;

/**
 * What EyrieView tells its owner about the map.
 */
public interface EyrieCallback {
    void onMapEvent(MapEvent event);

    void onMapLoaded();

    void onTouch(MotionEvent event);

    /**
     * Returns whether the click was handled.
     */
    boolean onMarkerClick(MapMarker marker);

    void onOverlayClick(MapOverlay overlay);

    void onOverlaySelected(MapOverlay overlay);

    void onShowModeChanged(int showMode);
}
