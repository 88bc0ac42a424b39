package event;

import model.Alert;
import model.Camera;
import model.Cross;
import model.Landmark;
import model.Lane;
import model.NaviInfo;
import model.Notice;
import model.RouteData;
import model.RouteEvent;
import model.RouteResult;
import model.Segment;
import model.Sound;

/**
 * Receives the navigation events MessageDispatcher delivers on the main thread. The number before
 * each method is the message code that triggers it.
 */
public interface MessageListener {

    /** 1: navigation status. */
    void onStatus(NaviInfo info);

    /** 2: route event. */
    void onInfo(RouteEvent event);

    /** 3: cross image hidden. */
    void onStart();

    /** 4: lanes with the primary and secondary lane bytes. */
    void onRouteData(Lane[] lanes, byte[] primary, byte[] secondary);

    /** 5: lane info hidden. */
    void onStop();

    /** 8: service areas ahead. */
    void onSegments(Segment[] segments);

    /** 9 with type 2: navigation finished. */
    void onFinish();

    /** 9 with type 1: navigation done. */
    void onDone();

    /** 10: way point progress. */
    void onProgress(int progress);

    /** 11: cameras ahead. */
    void onSteps(RouteData[] routeData);

    /** 17: voice text with its sound type. */
    void onLog(int type, String text);

    /** 17: voice text. */
    void onText(String text);

    /** 18: cruise facilities (null allowed). */
    void onList(Landmark[] landmarks);

    /** 18: the first cruise facility. */
    void onFirst(Landmark landmark);

    /** 19: alert. */
    void onEvent(Alert alert);

    /** 20: notice (null allowed). */
    void onOther(Notice notice);

    /** 22: camera update. */
    void onUpdate(Camera camera);

    /** 23: ring played. */
    void onCount(int type);

    /** 24: cross. */
    void onCheck(Cross cross);

    /** 25: model cross hidden. */
    void onInit();

    /** 26: navigation started with this index. */
    void onLevel(int index);

    /** 28: int values. */
    void onArray(int[] values);

    /** 29: error code. */
    void onCode(int code);

    /** 30: rerouting. */
    void onResume();

    /** 31: rerouting for another reason. */
    void onPrepare();

    /** 32: engine initialised. */
    void onPause();

    /** 63: traffic status refreshed. */
    void onRetry();

    /** 36: true when the GPS signal is not strong. */
    void onModeChanged(boolean weak);

    /** 37: route compared with the previous one. */
    void onCompare(RouteData newRoute, RouteData oldRoute, int change);

    /** 39: lane info. */
    void onRouteInfo(Lane lane);

    /** 40: route calculated. */
    void onCalculateRouteSuccess(RouteResult result);

    /** 41: route calculation failed. */
    void onRouteChanged(RouteResult result);

    /** 44: lane update. */
    void onLaneUpdate(Sound sound);

    /** 34: engine initialisation failed. */
    void onReset();

    /** 35: flag toggled. */
    void onToggle(boolean flag);
}
