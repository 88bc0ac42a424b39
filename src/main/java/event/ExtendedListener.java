package event;

import model.Guide;
import model.Step;
import model.Traffic;

/**
 * A MessageListener that also hears the traffic, path and state events.
 */
public interface ExtendedListener extends MessageListener {

    /** 27: traffic changed. */
    void onTrafficChanged(Traffic traffic);

    /** 36: the raw GPS signal strength, before onModeChanged. */
    void onReferenceMode(int mode);

    /** 38: navigation stopped. */
    void onLoaded();

    /** 42: guide changed. */
    void onGuideChanged(Guide guide);

    /** 43: state changed. */
    void onStateChanged(int state);

    /** 47: backup paths (null allowed). */
    void onStepsChanged(Step[] steps);

    /** 50: the route was switched to save time. */
    void onRoadSaved(long newPathId, long oldPathId, int saveTime, String roadName);

    /** 60: traffic segments. */
    void onTrafficArray(Traffic[] traffic);

    /** 61: refreshed. */
    void onRefreshed();
}
