// Stand-in for the native map-overlay (eyrie) view manager: keeps what it is handed and draws nothing.
package com.autonavi.amap.navicore.eyrie;

import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteArrowStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapNaviCoreEyrieViewManager {
    public Object callback;
    public long nativeHandle;
    public boolean active;
    /** Top-right corner of the eagle map; NaN until set, so nothing hits it. */
    public float eagleX = Float.NaN, eagleY = Float.NaN;
    /** The view's height, from the screen size in the last padding handed in. */
    public int showMode, trackingMode, frames, viewHeight;
    public CoreMapViewPadding padding, pagePadding;
    public CoreRouteArrowStyle arrowStyle;
    public List routeStatusColors;
    /** The last 200 calls, each as its name followed by its arguments. */
    public final List<String> calls = new ArrayList<>();

    private synchronized void log(String name, Object... args) {
        if (calls.size() == 200) {
            calls.remove(0);
        }
        calls.add(name + Arrays.deepToString(args));
    }

    public void nativeInit(Object callback, float density, int engineId, boolean alternateColors, String assetPath) {
        log("nativeInit", density, engineId, alternateColors, assetPath);
        this.callback = callback;
    }

    public void activate(long handle) {
        log("activate", handle);
        nativeHandle = handle;
        active = true;
    }

    public void deactivate() {
        log("deactivate");
        active = false;
    }

    public void setEaglePosition(float x, float y) {
        log("setEaglePosition", x, y);
        eagleX = x;
        eagleY = y;
    }

    /**
     * True when the point lies in the eagle map square below and left of its position, its side
     * reaching from the position down to the view's bottom.
     */
    public boolean isClickEagleMap(float x, float y) {
        float side = viewHeight - eagleY;
        return x >= eagleX - side && x <= eagleX && y >= eagleY && y <= viewHeight;
    }

    public void switchShowMode(int mode) {
        log("switchShowMode", mode);
        showMode = mode;
    }

    public void switchTrackingMode(int mode) {
        log("switchTrackingMode", mode);
        trackingMode = mode;
    }

    public void updateMapViewPadding(CoreMapViewPadding padding) {
        log("updateMapViewPadding", padding.a, padding.b, padding.c, padding.d, padding.e, padding.f, padding.g, padding.h);
        this.padding = padding;
        viewHeight = padding.h;
    }

    public void setPagePadding(CoreMapViewPadding padding) {
        log("setPagePadding", padding.g, padding.h);
        pagePadding = padding;
        viewHeight = padding.h;
    }

    public void setRouteArrowStyle(CoreRouteArrowStyle style) {
        log("setRouteArrowStyle", style.a, style.b, style.c, style.d);
        arrowStyle = style;
    }

    public void setRouteStatusColor(List colors) {
        log("setRouteStatusColor", colors);
        routeStatusColors = colors;
    }

    public void beginAnimationTask() {
        log("beginAnimationTask");
    }

    public void endAnimationTask() {
        log("endAnimationTask");
    }

    /** Counted, not logged: it comes once a frame. */
    public void performTasksBeforeFrameRendering() {
        frames++;
    }

    public void updateNaviPath() {
        log("updateNaviPath");
    }

    public void onClick(float x, float y) {
        log("onClick", x, y);
    }

    public void onLongPress(float x, float y) {
        log("onLongPress", x, y);
    }

    public void onTouchEvent(float x, float y, int action) {
        log("onTouchEvent", x, y, action);
    }

    public void setScreenScale(float scale) {
        log("setScreenScale", scale);
    }

    public void setCarCompassRadius(int radius) {
        log("setCarCompassRadius", radius);
    }

    public void setVectorlineWidth(int width) {
        log("setVectorlineWidth", width);
    }

    public void setVectorlineColor(int color) {
        log("setVectorlineColor", color);
    }

    public void setLineWidth(float width) {
        log("setLineWidth", width);
    }

    public void setTMCStyle(long color, int a, int b, int c, int d, int e, int f) {
        log("setTMCStyle", color, a, b, c, d, e, f);
    }

    public void setTMCRouteStatusColor(long unknown, long smooth, long slow, long congested, long severe, long block) {
        log("setTMCRouteStatusColor", unknown, smooth, slow, congested, severe, block);
    }

    public void setShowRouteAnnotation(boolean a, boolean b, boolean c, boolean d, boolean e) {
        log("setShowRouteAnnotation", a, b, c, d, e);
    }

    public void setCustomRouteImage(int type, byte[] data, int length, float width, float height) {
        log("setCustomRouteImage", type, length, width, height);
    }

    public void setCustomCameraImage(int type, byte[] data, int length, float width, float height) {
        log("setCustomCameraImage", type, length, width, height);
    }

    public void setWidgetFrame(int widget, int left, int top, int right, int bottom) {
        log("setWidgetFrame", widget, left, top, right, bottom);
    }

    public void updateMapViewScreenAnchor(float x, float y) {
        log("updateMapViewScreenAnchor", x, y);
    }

    public void updateMapViewIsNight(boolean night) {
        log("updateMapViewIsNight", night);
    }

    public void setIsLandscapeScreen(boolean landscape) {
        log("setIsLandscapeScreen", landscape);
    }

    public void switchAutoZoomMapLevel(boolean on) {
        log("switchAutoZoomMapLevel", on);
    }

    public void switchShowBackupRoute(boolean on) {
        log("switchShowBackupRoute", on);
    }

    public void switchTravelLaneNavi(boolean on) {
        log("switchTravelLaneNavi", on);
    }

    public void switchTMCBarShowWholeTravel(boolean on) {
        log("switchTMCBarShowWholeTravel", on);
    }

    public void setShowTrafficLightView(boolean on) {
        log("setShowTrafficLightView", on);
    }

    public void setShowTrafficLights(boolean on) {
        log("setShowTrafficLights", on);
    }

    public void setShowTurnArrow(boolean on) {
        log("setShowTurnArrow", on);
    }

    public void setShowVectorline(boolean on) {
        log("setShowVectorline", on);
    }

    public void setShowGreyAfterPass(boolean on) {
        log("setShowGreyAfterPass", on);
    }

    public void setShowCamera(boolean on) {
        log("setShowCamera", on);
    }

    public void setShowCameraDistance(boolean on) {
        log("setShowCameraDistance", on);
    }

    public void setShowCar(boolean on) {
        log("setShowCar", on);
    }

    public void setShowDriveCongestion(boolean on) {
        log("setShowDriveCongestion", on);
    }

    public void setShowMultiplePathBubbles(boolean on) {
        log("setShowMultiplePathBubbles", on);
    }

    public void setShowRoute(boolean on) {
        log("setShowRoute", on);
    }

    public void setDriveGuideNaviAnimation(boolean on) {
        log("setDriveGuideNaviAnimation", on);
    }

    public void setWidgetCrossEffective(boolean on) {
        log("setWidgetCrossEffective", on);
    }

    public void setWidgetEagleMapffective(boolean on) {
        log("setWidgetEagleMapffective", on);
    }

    public void setWidgetOverSpeedPulseEffective(boolean on) {
        log("setWidgetOverSpeedPulseEffective", on);
    }

    public void setWidgetSpeedEffective(boolean on) {
        log("setWidgetSpeedEffective", on);
    }

    public void setWidgetTMCEffective(boolean on) {
        log("setWidgetTMCEffective", on);
    }
}
