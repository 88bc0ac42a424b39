/*
 * Turns each callback of the four listener interfaces into a record for tests to inspect. Every
 * override hands its own method name and its arguments to rec, which appends the name to events
 * and files the argument array in args under that name. Tests read events for the order and number
 * of calls, and call arg for a value from the most recent call of a name. No override returns a
 * value or passes the call on, so the listener has no effect beyond these two collections.
 */
package testsupport;

import callback.NaviCallback;
import event.DataListener;
import event.ExtendedListener;
import event.ModeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Alert;
import model.Camera;
import model.Cross;
import model.Guide;
import model.Hint;
import model.Landmark;
import model.Lane;
import model.NaviInfo;
import model.Notice;
import model.RouteData;
import model.RouteEvent;
import model.RouteResult;
import model.Segment;
import model.Sound;
import model.Step;
import model.Traffic;
import model.Zone;

/** Records every callback as its name, and the arguments of the last call of each name. */
public class RecordingListener implements NaviCallback, ExtendedListener, DataListener, ModeListener {
    /**
     * Every recorded name in call order with duplicates kept, so a callback fired three times
     * appears three times.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * One entry per name: a later call of the same callback replaces the earlier array, so only
     * the last arguments remain.
     */
    public final Map<String, Object[]> args = new HashMap<>();

    /**
     * Primitive arguments arrive boxed, so an int progress of 5 is stored as Integer 5; a callback
     * with no parameters stores an empty array.
     */
    void rec(String name, Object... values) {
        events.add(name);
        args.put(name, values);
    }

    /**
     * Throws NullPointerException when the name was never recorded, and
     * ArrayIndexOutOfBoundsException for an index past the stored arguments, which is any index
     * for a no-argument callback such as onStart.
     */
    public Object arg(String name, int index) {
        return args.get(name)[index];
    }

    @Override public void onStatus(NaviInfo info) { rec("onStatus", info); }
    @Override public void onInfo(RouteEvent event) { rec("onInfo", event); }
    @Override public void onStart() { rec("onStart"); }
    /**
     * Three arguments are passed, so the Lane array stays one element of the varargs array and is
     * not spread.
     */
    @Override public void onRouteData(Lane[] lanes, byte[] primary, byte[] secondary) { rec("onRouteData", lanes, primary, secondary); }
    @Override public void onStop() { rec("onStop"); }
    /**
     * The cast keeps the Segment array as a single argument. Without it, Java would take the array
     * itself as the varargs array and store each segment as a separate argument, so
     * arg("onSegments", 0) would give the first segment and not the array.
     */
    @Override public void onSegments(Segment[] segments) { rec("onSegments", (Object) segments); }
    @Override public void onFinish() { rec("onFinish"); }
    @Override public void onDone() { rec("onDone"); }
    @Override public void onProgress(int progress) { rec("onProgress", progress); }
    @Override public void onSteps(RouteData[] routeData) { rec("onSteps", (Object) routeData); }
    @Override public void onLog(int type, String text) { rec("onLog", type, text); }
    @Override public void onText(String text) { rec("onText", text); }
    @Override public void onList(Landmark[] landmarks) { rec("onList", (Object) landmarks); }
    @Override public void onFirst(Landmark landmark) { rec("onFirst", landmark); }
    @Override public void onEvent(Alert alert) { rec("onEvent", alert); }
    @Override public void onOther(Notice notice) { rec("onOther", notice); }
    @Override public void onUpdate(Camera camera) { rec("onUpdate", camera); }
    @Override public void onCount(int type) { rec("onCount", type); }
    @Override public void onCheck(Cross cross) { rec("onCheck", cross); }
    @Override public void onInit() { rec("onInit"); }
    @Override public void onLevel(int index) { rec("onLevel", index); }
    /**
     * No cast is needed here because an int array is not an Object array, so Java wraps it as one
     * argument.
     */
    @Override public void onArray(int[] values) { rec("onArray", values); }
    @Override public void onCode(int code) { rec("onCode", code); }
    @Override public void onResume() { rec("onResume"); }
    @Override public void onPrepare() { rec("onPrepare"); }
    @Override public void onPause() { rec("onPause"); }
    @Override public void onRetry() { rec("onRetry"); }
    @Override public void onModeChanged(boolean weak) { rec("onModeChanged", weak); }
    @Override public void onCompare(RouteData newRoute, RouteData oldRoute, int change) { rec("onCompare", newRoute, oldRoute, change); }
    @Override public void onRouteInfo(Lane lane) { rec("onRouteInfo", lane); }
    @Override public void onCalculateRouteSuccess(RouteResult result) { rec("onCalculateRouteSuccess", result); }
    @Override public void onRouteChanged(RouteResult result) { rec("onRouteChanged", result); }
    @Override public void onLaneUpdate(Sound sound) { rec("onLaneUpdate", sound); }
    @Override public void onReset() { rec("onReset"); }
    @Override public void onToggle(boolean flag) { rec("onToggle", flag); }
    @Override public void onTrafficChanged(Traffic traffic) { rec("onTrafficChanged", traffic); }
    @Override public void onReferenceMode(int mode) { rec("onReferenceMode", mode); }
    @Override public void onLoaded() { rec("onLoaded"); }
    @Override public void onGuideChanged(Guide guide) { rec("onGuideChanged", guide); }
    @Override public void onStateChanged(int state) { rec("onStateChanged", state); }
    @Override public void onStepsChanged(Step[] steps) { rec("onStepsChanged", (Object) steps); }
    @Override public void onRoadSaved(long newPathId, long oldPathId, int saveTime, String roadName) { rec("onRoadSaved", newPathId, oldPathId, saveTime, roadName); }
    @Override public void onTrafficArray(Traffic[] traffic) { rec("onTrafficArray", (Object) traffic); }
    @Override public void onRefreshed() { rec("onRefreshed"); }
    @Override public void onHint(Hint hint) { rec("onHint", hint); }
    @Override public void onZone(Zone zone) { rec("onZone", zone); }
    @Override public void onLevelChanged(int level) { rec("onLevelChanged", level); }
    @Override public void onLocation(double latitude, double longitude) { rec("onLocation", latitude, longitude); }
    @Override public void onCoordinates(double latitude, double longitude) { rec("onCoordinates", latitude, longitude); }
    @Override public void onMode(int mode) { rec("onMode", mode); }
}
