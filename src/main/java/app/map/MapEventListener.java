package app.map;

import app.map.model.MapEvent;

import android.view.MotionEvent;

/**
 * Map events, and the first look at each touch: a touch claimed by interceptTouch goes no further.
 */
public interface MapEventListener {
    void onMapEvent(MapEvent event);

    boolean interceptTouch(MotionEvent event);
}
