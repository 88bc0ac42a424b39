package event;

import model.Hint;
import model.Zone;

/**
 * A MessageListener that also hears the position and area events.
 */
public interface DataListener extends MessageListener {

    /** 67: hint. */
    void onHint(Hint hint);

    /** 68: zone. */
    void onZone(Zone zone);

    /** 69: level changed. */
    void onLevelChanged(int level);

    /** 70: start position. */
    void onLocation(double latitude, double longitude);

    /** 71: position. */
    void onCoordinates(double latitude, double longitude);
}
