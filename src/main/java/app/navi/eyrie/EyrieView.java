/*
 * Hosts a map view inside a frame layout and drives a native navigation renderer over it. It
 * creates the map, registers itself for the map's load, touch, marker, overlay, click and frame
 * events, and forwards display settings, padding, widget frames and touches to the native view
 * manager. Native drawing starts only when onMapLoaded activates that manager with the map's
 * native handle, and release deactivates it under the same class-wide lock. Touches switch the
 * show mode to 3 and eagle-map taps toggle it between 2 and 1. A delayed handler message later
 * returns it to 1. Layout size changes move the eagle map, recompute widget frames and retry any
 * padding that was held back while the view had no size.
 */
package app.navi.eyrie;

import app.common.BaseContextWrapper;
import app.common.DeviceUtils;
import app.common.EngineType;
import core.ErrorReporter;
import core.GeoUtils;
import util.ResourceHelper;
import core.StatsReporter;

import app.location.LocationCallback;
import app.location.Logger;

import app.map.CameraController;
import app.map.CameraUpdates;
import app.map.MapEngine;
import app.map.MapEventListener;
import app.map.NaviMapView;

import app.map.model.IconDescriptor;
import app.map.model.IconDescriptorFactory;
import app.map.model.MapEvent;
import app.map.model.MapMarker;
import app.map.model.MapMarkerOptions;
import app.map.model.MapOverlay;
import app.map.model.MapTextOptions;

import app.navi.core.NaviManager;
import app.navi.core.ShowModeListener;

import app.navi.model.ArrowItem;
import app.navi.model.CameraItem;
import model.GeoPoint;
import app.navi.model.MarkerItem;
import model.NaviInfo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.autonavi.ae.maps.CoreMapViewPadding;
import com.autonavi.ae.maps.CoreRouteArrowStyle;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责地图显示
 */
public class EyrieView extends FrameLayout implements MapEventListener,
        MapEngine.MapLoadedListener, MapEngine.TouchListener, MapEngine.MarkerListener,
        MapEngine.OverlayTapListener, MapEngine.MapClickListener,
        MapEngine.FrameListener, MapEngine.OverlayListener {
    /**
     * Static, so every instance shares it. It is filled once per process, in initialize, from the
     * native resource JSON: each key is parsed as an integer id and each image name is stored in
     * lower case.
     */
    public static SparseArray<String> resourceImageNames = new SparseArray<>();
    /**
     * Static list filled in the same one-time pass as resourceImageNames, from the native i18n
     * JSON array, in array order.
     */
    public static ArrayList<String> i18nResourceImageNames = new ArrayList<>();
    public MapEngine aMap;
    public EyrieHandler handler;
    public boolean showPointMarkers;
    public boolean showItemMarkers;
    public Bitmap startMarker;
    public Bitmap wayMarker;
    public IconDescriptor leftTurnMarker;
    public IconDescriptor rightTurnMarker;
    public IconDescriptor exitMarker;
    public IconDescriptor itemStartMarker;
    public IconDescriptor straightMarker;
    public IconDescriptor destinationMarker;
    /**
     * Counts every allowLog call and is never reset. Once it passes 5, it only lets a call through
     * when more than 3000 ms have passed since lastLogTime.
     */
    public int logCallCount;
    public IconDescriptor laneMarker;
    /**
     * Time in milliseconds of the last call allowLog let through. It starts at 0, so the first
     * calls always pass the time check anyway.
     */
    public long lastLogTime;
    public IconDescriptor cameraMarker;
    /**
     * A copy of a padding rect that applyMapViewPadding could not send because neither the given
     * nor the current size was positive. It is cleared on the next successful apply, and it is
     * retried after layout, after attach and from a posted runnable.
     */
    public Rect pendingPadding;
    public Context context;
    public NaviManager aMapNaviCore;
    public Activity activity;
    public GestureDetector gestureDetector;
    public AMapNaviCoreEyrieViewManager eyrieViewManager;
    public AMapNaviCoreEyrieManager eyrieManager;
    public LocationCallback eyrieCallback;
    public NaviMapView mapView;
    public Resources resources;
    /**
     * Last size onLayout acted on. Both start at 0, so the first layout with a real size always
     * runs the frame and eagle-map setup.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * The four custom bounds for widget 1 start at -1. onLayout uses them only when all four are 0
     * or more, and otherwise falls back to a computed default frame.
     */
    public int widgetLeft;
    public int widgetTop;
    public int widgetRight;
    public int widgetBottom;
    /**
     * Lock-center anchor as fractions of the view size, defaulting to 0.5 and 0.75.
     * applyMapViewPadding copies them into the padding and mirrors the horizontal one in
     * right-to-left layouts.
     */
    public float anchorX;
    public float anchorY;
    public com.amap.api.navi.a_2 aMapNaviCameraInfo;
    /**
     * Zoom and tilt last handled by changeCamera. Both start at Integer.MAX_VALUE so the first
     * changeCamera call sees a difference and records the config's values.
     */
    public int lastCameraZoom;
    public int lastCameraTilt;
    /**
     * Lifecycle flags are volatile because map callbacks, the main-thread handler and lifecycle
     * calls all read them. activated is also changed only inside the EyrieView.class lock.
     */
    public volatile boolean released;
    public volatile boolean stopped;
    public volatile boolean paused;
    public volatile boolean eagleMapEnabled;
    public volatile boolean activated;
    public volatile boolean isLaneNaviZoomIn;
    /**
     * Cached so a value set before the native manager is activated can be pushed again from
     * onMapLoaded.
     */
    public boolean crossEffective;
    /**
     * Current show mode, starting at 1. It is changed only through updateMapShowMode, which also
     * keeps the native manager and listeners in step.
     */
    public int showMode;
    /**
     * One shared style object. setRouteArrowStyle, setRouteArrowColor and setRouteArrowDistance
     * each change their own fields and send the whole object, so every send also carries the
     * values last set by the other two.
     */
    public CoreRouteArrowStyle arrowStyle;
    public List<ShowModeListener> listeners;
    public boolean autoZoom;
    /**
     * Delay before handler message 1001 switches the show mode back to 1. It defaults to 7000 ms
     * and is changed by setAutoZoomDelay.
     */
    public long messageDelayMillis;
    /**
     * Every marker made by addMarker is kept here so clearMarkers can remove it from the map.
     */
    public List<MapMarker> markers;
    public final EyrieCallback callback;

    /**
     * Sets every default before initialize runs, because initialize and the callbacks it registers
     * read fields such as the flags and anchors.
     */
    public EyrieView(Context context, EyrieCallback callback) {
        super(context);

        this.viewWidth = 0;
        this.viewHeight = 0;
        this.widgetLeft = -1;
        this.widgetTop = -1;
        this.widgetRight = -1;
        this.widgetBottom = -1;
        this.anchorX = 0.5F;
        this.anchorY = 0.75F;
        this.aMapNaviCameraInfo = new com.amap.api.navi.a_2();
        this.lastCameraZoom = Integer.MAX_VALUE;
        this.lastCameraTilt = Integer.MAX_VALUE;
        this.released = false;
        this.stopped = false;
        this.paused = false;
        this.eagleMapEnabled = false;
        this.activated = false;
        this.isLaneNaviZoomIn = false;
        this.crossEffective = true;
        this.showMode = 1;
        this.arrowStyle = new CoreRouteArrowStyle();

        this.listeners = new ArrayList<>();
        this.autoZoom = true;
        this.messageDelayMillis = 7000L;
        this.markers = new ArrayList<>();
        this.callback = callback;
        this.initialize(context);
    }

    /**
     * These static helpers give the nested handler, the gesture listener and posted runnables one
     * entry point into an instance.
     */
    public static boolean handleEagleClick(EyrieView view, float x, float y) {
        return view.handleEagleMapClick(x, y);
    }

    public static boolean isEagleMapEnabled(EyrieView view) {
        return view.eagleMapEnabled;
    }

    /**
     * Handler messages 1002 and 1003 land here. Animation tasks are started or ended only while
     * the native manager is activated, so nothing reaches it before onMapLoaded or after release.
     */
    public static void startAnimationTask(EyrieView view) {
        if (view.activated && null != view.eyrieViewManager) {
            view.eyrieViewManager.beginAnimationTask();
        }

    }

    public static void stopAnimationTask(EyrieView view) {
        if (view.activated && null != view.eyrieViewManager) {
            view.eyrieViewManager.endAnimationTask();
        }

    }

    public static void switchShowModeWithCallback(EyrieView view, int mode) {
        view.switchShowModeWithCallback(mode);
    }

    public static void retryPadding(EyrieView view, String reason) {
        view.retryMapViewPaddingSize(reason);
    }

    /**
     * An empty colour list is ignored, so the last list sent stays in effect.
     */
    public void setRouteStatusColor(List colors) {
        if (this.eyrieViewManager != null && !colors.isEmpty()) {
            this.eyrieViewManager.setRouteStatusColor(colors);
        }

    }

    /**
     * Called by updateMapShowMode before each real mode change so work the navigation core has
     * pending does not run under the old mode.
     */
    public boolean cancelPendingAction() {
        if (this.aMapNaviCore != null) {
            this.aMapNaviCore.cancelPending();
        }
        return false;
    }

    /**
     * Repeating the current value returns at once and logs nothing. While the flag is true,
     * changeCamera skips all zoom and tilt updates.
     */
    public void setLaneNaviZoomIn(boolean isLaneNavi) {
        if (this.isLaneNaviZoomIn == isLaneNavi) {
            return;
        }
        this.isLaneNaviZoomIn = isLaneNavi;
        this.logDebug(
                "laneNaviZoomInStateChanged isLanenavi=" + isLaneNavi
                        + ", travelLaneNaviEnabled=false, activated=" + this.activated + ", "
                        + this.describeView("eyrieView", this)
        );
    }

    public void showTrafficLightView(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTrafficLightView(visible);
        }

    }

    public void updateWidgetFrames(boolean isLandscape, int widgetWidth, int widgetHeight) {
        // If the camera config's E() check is false, widget 3 keeps whatever frame it already has.
        if (!this.aMapNaviCameraInfo.E()) {
            return;
        }
        Rect rect;
        if (isLandscape) {
            rect = this.aMapNaviCameraInfo.e();
        } else {
            rect = this.aMapNaviCameraInfo.f();
        }

        // A rect supplied by the camera config for the current orientation wins over both computed
        // layouts.
        if (rect != null) {
            this.setWidgetFrame(3, rect.left, rect.top, rect.right, rect.bottom);
            return;
        }
        // Landscape frame: starts 4dp in from the edge and 81dp from the top, is half the width
        // plus 2dp wide, and is the height minus 82dp tall. For example, with widgetWidth 2000 the
        // frame is 1000 pixels plus 2dp wide.
        if (isLandscape) {
            int margin = GeoUtils.dpToPx(this.context, 4);
            int halfWidth = widgetWidth / 2;
            int frameWidth = GeoUtils.dpToPx(this.context, 2) + halfWidth;
            int top = GeoUtils.dpToPx(this.context, 81);
            int frameHeight = widgetHeight - GeoUtils.dpToPx(this.context, 82);
            // In right-to-left layouts the frame is mirrored to the far edge. If 4dp were 12px and
            // the frame 1006px wide in a 2000px view, left would be 2000 - 12 - 1006 = 982.
            if (GeoUtils.isRtl()) {
                this.setWidgetFrame(3, widgetWidth - margin - frameWidth, top, frameWidth, frameHeight);
                return;
            }
            this.setWidgetFrame(3, margin, top, frameWidth, frameHeight);
            return;
        }
        // Portrait frame: 5dp from the left, 50dp from the top, the full width minus 10dp, and 40%
        // of the height minus 1dp. A 2000px height gives 800px before that 1dp is taken off.
        this.setWidgetFrame(
                3, GeoUtils.dpToPx(this.context, 5), GeoUtils.dpToPx(this.context, 50),
                widgetWidth - GeoUtils.dpToPx(this.context, 10),
                (int) (widgetHeight * 0.4) - GeoUtils.dpToPx(this.context, 1)
        );
    }

    /**
     * Safe to call more than once: the released flag returns early and also makes a later
     * onMapLoaded do nothing. Deactivation uses the EyrieView.class lock that onMapLoaded uses to
     * activate, so the two never run into each other, even across instances.
     */
    public void release() {
        try {
            if (this.released) {
                return;
            }
            this.released = true;
            synchronized (EyrieView.class) {
                if (this.activated) {
                    if (this.eyrieViewManager != null) {
                        this.eyrieViewManager.deactivate();
                    }
                    this.activated = false;
                    // Clearing lane zoom-in here lets changeCamera work again if this instance is
                    // used after release.
                    this.setLaneNaviZoomIn(false);
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a failing native deactivate still leaves released set.
            e.printStackTrace();
        }
    }

    public void setAutoZoomDelay(boolean enable, long delay) {
        // Takes effect at the next updateMapShowMode. An already scheduled 1001 message keeps its
        // old delay.
        this.autoZoom = enable;
        this.messageDelayMillis = delay;
    }

    public void showTrafficLights(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTrafficLights(visible);
        }

    }

    /**
     * Does nothing and returns false while the eagle map is off. A tap on the eagle map toggles
     * between modes 2 and 1. Any other tap switches to mode 3 and returns false, so
     * onSingleTapConfirmed also passes that tap to onMapClick.
     */
    public final boolean handleEagleMapClick(float x, float y) {
        boolean isEagleMapClick = false;
        if (this.eagleMapEnabled) {
            if (this.eyrieViewManager != null) {
                isEagleMapClick = this.eyrieViewManager.isClickEagleMap(x, y);
            }
            if (isEagleMapClick) {
                if (this.showMode != 2) {
                    this.switchShowModeWithCallback(2);
                    return isEagleMapClick;
                }
                this.switchShowModeWithCallback(1);
                return isEagleMapClick;
            }
            this.switchShowModeWithCallback(3);
        }
        return isEagleMapClick;
    }

    /**
     * Failures are printed and swallowed, so a pause never throws into the host lifecycle.
     */
    public void pauseNavi() {
        try {
            this.mapView.onPause();
            AMapNaviCoreManager.I(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the mode actually changed (or isForce was set). The auto-return timer
     * and the camera moving state are updated before the same-mode check, so repeated requests for
     * mode 3 keep pushing back the return to mode 1.
     */
    public final boolean updateMapShowMode(int newShowMode, boolean needCallBack, boolean isForce) {
        // Mode 1, or auto zoom switched off, means no return timer is needed: a pending 1001 is
        // dropped only when auto zoom is off. Otherwise the timer is restarted, and scheduled only
        // when the navigation core reports a navi type other than -1.
        if (newShowMode == 1 || !this.autoZoom) {
            if (!this.autoZoom && this.handler.hasMessages(1001)) {
                this.handler.removeMessages(1001);
            }
        } else {
            this.handler.removeMessages(1001);
            if (this.aMapNaviCore.getNaviType() != -1) {
                this.handler.sendEmptyMessageDelayed(1001, this.messageDelayMillis);
            }
        }

        // Mode 3 marks the camera as moving; updateCameraState schedules message 1005 to clear
        // that flag one second later.
        this.updateCameraState(newShowMode == 3);
        if (this.showMode == newShowMode && !isForce) {
            this.logDebug(
                    "updateMapShowMode_ignore_same showMode=" + newShowMode + ", currentShowMode="
                            + this.showMode + ", needCallBack=" + needCallBack + ", isForce=" + isForce
            );
            return false;
        }
        this.logDebug(
                "updateMapShowMode " + this.describeThread() + ", oldMode=" + this.showMode
                        + ", newMode=" + newShowMode + ", needCallBack=" + needCallBack
                        + ", isForce=" + isForce + ", naviType=" + this.aMapNaviCore.getNaviType()
                        + ", engineType=" + this.aMapNaviCore.getEngineType() + ", "
                        + this.describeView("eyrieView", this)
        );
        // The pending action is cancelled and pending state cleared before the new mode is stored
        // and sent to native, so nothing queued for the old mode survives.
        this.cancelPendingAction();
        this.clearPendingState();
        this.showMode = newShowMode;
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.switchShowMode(newShowMode);
        }

        // With engine type -1 the mode is still stored and sent to native, but the camera is not
        // moved and no listener is told.
        if (-1 != this.aMapNaviCore.getEngineType()) {
            this.changeCamera();
            if (needCallBack) {
                for (ShowModeListener listener : this.listeners) {
                    listener.onShowModeChanged(newShowMode);
                }
            }
        }
        return true;
    }

    public void showTurnArrow(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowTurnArrow(visible);
        }

    }

    public void resumeNavi() {
        try {
            this.mapView.onResume();
            AMapNaviCoreManager.I(true);
            this.logDebug(
                    "onResume " + this.describeThread() + ", showMode=" + this.showMode
                            + ", activated=" + this.activated + ", anchor=" + this.anchorX + ","
                            + this.anchorY + ", " + this.describeView("eyrieView", this) + ", "
                            + this.describeView("mapView", this.mapView)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. The result feeds setCustomIconImage
     * as raw bytes plus their length.
     */
    public final byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public void showVectorLine(boolean visible) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setShowVectorline(visible);
        }

    }

    /**
     * Looper.myLooper is null on a thread with no looper, which also reports mainThread=false.
     */
    public final String describeThread() {
        String threadName = Thread.currentThread().getName();
        Looper currentLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        boolean isMainThread = currentLooper == mainLooper;

        StringBuilder builder = new StringBuilder();
        builder.append("thread=");
        builder.append(threadName);
        builder.append(", mainThread=");
        builder.append(isMainThread);
        return builder.toString();
    }

    /**
     * Runs on the main thread through handler message 1004, which onDrawFrame sends for each
     * frame. It is skipped before activation and after release.
     */
    public void performPendingTasks() {
        if (this.activated && null != this.eyrieViewManager) {
            this.eyrieViewManager.performTasksBeforeFrameRendering();
        }

    }

    public void setLineWidth(float width) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setLineWidth(width);
        }

    }

    public void setTrafficLine(boolean visible) {
        try {
            // The flag is stored in the camera config as well as applied to the map, so both
            // record the same traffic state. Failures are reported, not thrown.
            this.aMapNaviCameraInfo.z0(visible);
            this.aMap.setTrafficEnabled(visible);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "EyrieView", "setTrafficLine");
        }

    }

    public void setTilt(int tilt) {
        // Only a change reaches changeCamera. The new value is written into the camera config
        // first, because changeCamera reads the tilt from there.
        if (tilt != this.aMapNaviCameraInfo.t()) {
            this.aMapNaviCameraInfo.y0(tilt);
            this.changeCamera();
        }
    }

    public void clearMarkers() {
        try {
            // Each tracked marker is removed from the map before the list is emptied, so markers
            // added later start a fresh list.
            Iterator iterator = this.markers.iterator();

            while (iterator.hasNext()) {
                MapMarker marker = (MapMarker) iterator.next();
                marker.remove();
            }

            this.markers.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setCameraMargins(int left, int top) {
        // Both margins go straight to the camera controller and are not stored here, so they are
        // not reapplied after layout.
        this.aMap.getCameraController().setLeftMargin(left);
        this.aMap.getCameraController().setTopMargin(top);
    }

    public void setCrossEffective(boolean effective) {
        // The value is always cached, but it reaches native only when activated. Before that,
        // onMapLoaded pushes the cached value once activation is done.
        this.crossEffective = effective;
        if (null != this.eyrieViewManager && this.activated) {
            this.eyrieViewManager.setWidgetCrossEffective(effective);
        }

    }

    /**
     * Callers choose the type: setMapBitmap passes 0, setCameraBitmap 1, setCarBitmap 3,
     * setEagleBitmap 4 and setTrafficBitmap 5. The display size passed is the bitmap's pixel size.
     */
    public void setCustomIconImage(
            int type, byte[] data, int imageLength, float displayWidth,
            float displayHeight
    ) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setCustomRouteImage(
                    type, data, imageLength, displayWidth, displayHeight
            );
        }
    }

    public void setEagleMapEnabled(boolean enabled) {
        // The flag is stored even without a manager, so touch handling follows it at once.
        this.eagleMapEnabled = enabled;
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetEagleMapffective(enabled);
            // The TMC widget is always set to the opposite of the eagle map, so the two are never
            // switched on together from here.
            this.setTMCWidgetEffective(!enabled);
            if (enabled) {
                // Only the screen size fields g and h are filled before setPagePadding; every
                // other field keeps the CoreMapViewPadding default.
                CoreMapViewPadding padding = new CoreMapViewPadding();
                padding.g = this.viewWidth;
                padding.h = this.viewHeight;
                if (this.eyrieViewManager != null) {
                    this.eyrieViewManager.setPagePadding(padding);
                }

                // The same orientation-dependent dimension and edge offsets as onLayout are used,
                // so enabling the eagle map and a later resize put it in the same place.
                int eagleMapSize = (int) this.resources.getDimension(this.isLandscape() ? 2131165234 : 2131165238);
                if (GeoUtils.isRtl()) {
                    this.setEaglePosition(GeoUtils.dpToPx(this.context, 120), this.viewHeight - eagleMapSize);
                } else {
                    this.setEaglePosition(this.viewWidth - 15, this.viewHeight - eagleMapSize);
                }
            }

            // 统计上报只在首次开启时发送，失败时忽略
            try {
                if (enabled && StatsReporter.firstReport) {
                    JSONObject object = new JSONObject();
                    object.put("EME", "SW");
                    StatsReporter.report(this.context, "O012", object);
                    StatsReporter.firstReport = false;
                }
            } catch (Throwable e) {
            }
        }

    }

    public final void initialize(Context context) {
        try {
            // When the caller passes a BaseContextWrapper its base context is used instead, so
            // resources, the activity lookup and file paths all come from that base context.
            if (context instanceof BaseContextWrapper) {
                this.context = ((BaseContextWrapper) context).getBaseContext();
            } else {
                this.context = context;
            }

            this.logDebug(
                    "init_begin " + describeThread() + ", inputContext=" + describeContext(context)
                            + ", baseContext=" + describeContext(this.context) + ", "
                            + describeView("eyrieView", this)
            );

            // All map setup sits in this try: a failure is printed and construction goes on to the
            // native manager setup below.
            this.resources = ResourceHelper.getResources(this.context);
            this.activity = GeoUtils.findActivity(this.context);
            this.aMapNaviCore = NaviManager.getInstance(this.context);
            this.handler = new EyrieHandler(this);
            // The map view is built on the application context and added as this layout's child.
            // The listeners below route the map's events back into this object.
            this.mapView = new NaviMapView(this.context.getApplicationContext());
            this.addView(this.mapView);
            this.mapView.setVisibility(View.VISIBLE);
            this.aMap = this.mapView.getMap();
            this.logDebug(
                    "init_mapView_created " + describeThread() + ", activity="
                            + describeContext(this.activity) + ", appContext="
                            + describeContext(this.context.getApplicationContext())
                            + ", nativeMapEngineId=" + (this.aMap == null ? -1 : this.aMap.getEngineId())
                            + ", " + describeView("eyrieView", this) + ", " + describeView(
                            "mapView", this.mapView
                    )
            );
            this.aMap.setMapLoadedListener(this);
            this.aMap.setTouchListener(this);
            this.aMap.setMarkerListener(this);
            this.aMap.setOverlayTapListener(this);
            this.aMap.setMapClickListener(this);
            this.aMap.setFrameListener(this);
            this.aMap.setOverlayListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The manager and location callback are created outside the try, so they exist even if map
        // setup failed. nativeInit further down needs both.
        this.eyrieViewManager = new AMapNaviCoreEyrieViewManager();
        this.eyrieCallback = new LocationCallback(this.context, this);

        try {
            this.eyrieManager = new AMapNaviCoreEyrieManager();
            // Only the first instance in a process fills the static tables and copies assets,
            // because the tables are static and a non-empty table skips the block.
            if (EyrieView.resourceImageNames.size() == 0) {
                JSONObject imageJson = new JSONObject(this.eyrieManager.getResourceIdImageJson());
                Iterator<String> keys = imageJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys must be decimal integers; Integer.parseInt throws otherwise, and the
                    // outer catch ends the whole pass.
                    EyrieView.resourceImageNames.put(Integer.parseInt(key), imageJson.getString(key).toLowerCase());
                }

                JSONArray i18nJson = new JSONArray(this.eyrieManager.getI18NResourceIdImageJson());
                for (int i = 0; i < i18nJson.length(); ++i) {
                    String name = i18nJson.getString(i);
                    EyrieView.i18nResourceImageNames.add(name);
                }

                // Copies the horusAssets asset tree into files/horusAssets, the same folder whose
                // path is given to nativeInit below.
                this.copyAssets(this.context, "horusAssets", "/horusAssets");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The gesture detector's handler is bound to the main looper, so its callbacks, including
        // long press, run on the main thread.
        this.gestureDetector = new GestureDetector(
                this.context, new GestureListener(),
                new Handler(Looper.getMainLooper())
        );

        this.aMap.setMapEventListener(this);

        // The map's built-in controls are switched off; touches reach the native manager through
        // onTouch instead.
        this.aMap.getCameraController().setControlsEnabled(false);
        boolean alternateColors = DeviceUtils.useAlternateColors();
        float density = this.context.getResources().getDisplayMetrics().density;
        int engineId = this.aMap.getEngineId();
        if (null != this.eyrieViewManager) {
            String filesPath = this.context.getFilesDir().getAbsolutePath();
            String assetPath = filesPath + File.separator + "horusAssets" + File.separator;
            // nativeInit runs before any other manager setter here, and it receives the screen
            // density, map engine id and the folder the assets were copied into.
            this.eyrieViewManager.nativeInit(this.eyrieCallback, density, engineId, alternateColors, assetPath);
        }

        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setScreenScale(density);
        }

        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setCarCompassRadius(48);
        }

        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setVectorlineWidth(2);
        }

        // The first five colours are fixed. The last one depends on
        // DeviceUtils.useAlternateColors.
        this.setTMCRouteStatusColors(
                4278227455L, 4278237727L, 4294949376L, 4294122784L, 4289202443L,
                !alternateColors ? 4278237727L : 4278291561L
        );
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setTMCStyle(4291940817L, 3, 35, 35, 3, 31, 19);
        }

        // Both marker flags are set only when a manager exists, and they gate what updateOverlays
        // places.
        if (null != this.eyrieViewManager) {
            this.showPointMarkers = true;
            this.showItemMarkers = true;
            this.eyrieViewManager.setShowRouteAnnotation(true, true, true, true, true);
        }

        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setShowGreyAfterPass(true);
        }

        // The start and way marker bitmaps come from the base context's resources. The icons below
        // come from ResourceHelper with the context passed in, which may be the wrapper.
        this.startMarker = BitmapFactory.decodeResource(this.resources, 2130837584);
        this.wayMarker = BitmapFactory.decodeResource(this.resources, 2130837538);

        Resources iconResources = ResourceHelper.getResources(context);
        this.leftTurnMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838078)
        );
        this.rightTurnMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838079)
        );
        this.exitMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838077)
        );
        this.itemStartMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838073)
        );
        this.straightMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838074)
        );
        this.destinationMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838075)
        );
        this.laneMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130838076)
        );
        this.cameraMarker = IconDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(iconResources, 2130837990)
        );
    }

    // 日志节流：超过5次后，3秒内不再放行
    public final boolean allowLog() {
        // Worked case: calls 1 to 5 always pass and each sets lastLogTime. A sixth call 1 s after
        // the fifth is refused, and a seventh 4 s after the fifth passes and becomes the new
        // lastLogTime.
        ++this.logCallCount;
        long now = System.currentTimeMillis();
        if (this.logCallCount > 5 && now - this.lastLogTime <= 3000L) {
            return false;
        }
        this.lastLogTime = now;
        return true;
    }

    /**
     * A null bitmap is ignored and the current traffic image stays. Otherwise it is sent as PNG
     * with custom image type 5.
     */
    public void setTrafficBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            byte[] data = this.bitmapToPngBytes(bitmap);
            this.setCustomIconImage(5, data, data.length, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public void updateNaviPath() {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.updateNaviPath();
        }

    }

    public void saveState(Bundle outState) {
        try {
            // Failures are printed, so a save error never breaks the host's state saving.
            this.mapView.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showOverSpeedPulse(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetOverSpeedPulseEffective(visible);
        }

    }

    /**
     * Does nothing when no padding is pending. With a real size it applies the stored rect, which
     * clears pendingPadding. With no size it only logs and keeps the rect for the next attach or
     * layout retry, since it does not post again.
     */
    public final void retryMapViewPaddingSize(String reason) {
        Rect padding = this.pendingPadding;
        if (null == padding) {
            return;
        }

        int w = this.getWidth();
        int h = this.getHeight();
        if (w > 0 && h > 0) {
            this.logDebug(
                    "setMapViewPadding_retry_pending " + this.describeThread() + ", reason=" + reason
                            + ", currentSize=" + w + "x" + h + ", rect=" + padding
                            + ", showMode=" + this.showMode + ", " + this.describeView(
                            "eyrieView", this
                    ) + ", " + this.describeView("mapView", this.mapView)
            );
            this.applyMapViewPadding(padding, w, h);
            return;
        }
        this.logDebug(
                "setMapViewPadding_skip_invalid_size " + this.describeThread() + ", reason="
                        + reason + ", currentSize=" + w + "x" + h + ", rect=" + padding
                        + ", showMode=" + this.showMode + ", " + this.describeView(
                        "eyrieView", this
                ) + ", " + this.describeView("mapView", this.mapView)
        );
    }

    public void showSpeedWidget(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetSpeedEffective(visible);
        }

    }

    /**
     * The width is cast to int, so 3.9 becomes 3. The enable flag and width are kept in the shared
     * arrowStyle for later colour and distance sends.
     */
    public void setRouteArrowStyle(boolean enable, float width) {
        if (this.eyrieViewManager != null) {
            CoreRouteArrowStyle style = this.arrowStyle;
            style.a = enable;
            style.b = (int) width;
            this.eyrieViewManager.setRouteArrowStyle(style);
        }

    }

    public void setTMCWidgetEffective(boolean visible) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setWidgetTMCEffective(visible);
        }

    }

    /**
     * Returns false without a manager. interceptTouch, onTouch and onDown also require
     * eagleMapEnabled before they act on this result.
     */
    public boolean isEagleMapClick(float x, float y) {
        return null != this.eyrieViewManager
                && this.eyrieViewManager.isClickEagleMap(x, y);
    }

    public void setAutoZoomMapLevel(boolean autoZoom) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.switchAutoZoomMapLevel(autoZoom);
        }

    }

    public void showBackupRoute(boolean visible) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.switchShowBackupRoute(visible);
        }

    }

    /**
     * Does nothing while lane zoom-in is on. Zoom is handled only when the config's w() value
     * differs from the cached one and y() is false. The caches are updated even when showMode is
     * not 1, so the camera only moves on a change that happens while showMode is 1.
     */
    public final void changeCamera() {
        try {
            if (this.isLaneNaviZoomIn) {
                this.logDebug(
                        "changeLockCamera_skip_lane_zoom_in, zoom=" + this.aMapNaviCameraInfo.w()
                                + ", tilt=" + this.aMapNaviCameraInfo.t() + ", showMode="
                                + this.showMode + ", activated=" + this.activated
                );
                return;
            }
            if (this.aMapNaviCameraInfo.w() != this.lastCameraZoom && !this.aMapNaviCameraInfo.y()) {
                this.lastCameraZoom = this.aMapNaviCameraInfo.w();
                if (this.showMode == 1) {
                    this.aMap.moveCamera(CameraUpdates.zoomTo(this.lastCameraZoom));
                }
            }

            if (this.aMapNaviCameraInfo.t() != this.lastCameraTilt) {
                this.lastCameraTilt = this.aMapNaviCameraInfo.t();
                if (this.showMode == 1) {
                    this.aMap.moveCamera(CameraUpdates.changeTilt(this.lastCameraTilt));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "EyrieView", "changeCamera");
        }

    }

    public void setCameraOffset(float offset) {
        // Both the map and its camera controller may be null here, and the offset is then silently
        // dropped.
        if (null != this.aMap) {
            CameraController controller = this.aMap.getCameraController();
            if (null != controller) {
                controller.setCameraOffset(offset);
            }
        }

    }

    public void onMapClick(float x, float y) {
        // Reached from onSingleTapConfirmed only when handleEagleMapClick returned false.
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.onClick(x, y);
        }
    }

    public void setZoom(int level) {
        // Only a change is written into the camera config, then changeCamera moves the camera if
        // the show mode is 1.
        if (level != this.aMapNaviCameraInfo.w()) {
            this.aMapNaviCameraInfo.C0(level);
            this.changeCamera();
        }
    }

    public void setCarBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            byte[] data = this.bitmapToPngBytes(bitmap);
            this.setCustomIconImage(3, data, data.length, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public boolean interceptTouch(MotionEvent event) {
        // Claims the touch only when the eagle map is on and the touch falls on it.
        return this.eagleMapEnabled && this.isEagleMapClick(event.getX(), event.getY());
    }

    public void showDriveGuideAnimation(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setDriveGuideNaviAnimation(visible);
        }

    }

    @Override
    public void onMapEvent(MapEvent event) {
        // Map events are only passed on to the owner callback, when one is set.
        if (null != this.callback) {
            this.callback.onMapEvent(event);
        }
    }

    public final void clearPendingState() {
    }

    @Override
    public void onMapLoaded() {
        // After release this does nothing, so a late load callback cannot activate a released
        // view.
        if (!this.released) {
            try {
                // The navigation core is fetched again at load time. If that fails, the instance
                // from initialize is kept.
                this.aMapNaviCore = NaviManager.getInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.logDebug(
                    "onMapLoaded " + this.describeThread() + ", activated=" + this.activated
                            + ", showMode=" + this.showMode + ", naviMode=" + 0 + ", anchor="
                            + this.anchorX + "," + this.anchorY + ", nativeMapEngineId="
                            + (this.aMap == null ? -1 : this.aMap.getEngineId()) + ", " + this.describeView(
                            "eyrieView", this) + ", " + this.describeView("mapView", this.mapView)
            );
            // The class-wide lock keeps activation and release's deactivation apart. The activated
            // check makes a repeated load callback a no-op.
            synchronized (EyrieView.class) {
                if (this.activated) {
                    this.logDebug(
                            "onActivate_ignore_activated " + this.describeThread() + ", "
                                    + this.describeView("eyrieView", this)
                    );
                } else {
                    this.logDebug(
                            "onActivate " + this.describeThread() + ", nativeMapEngineId="
                                    + (this.aMap != null ? this.aMap.getEngineId() : -1) + ", "
                                    + this.describeView("eyrieView", this) + ", " + this.describeView(
                                    "mapView", this.mapView
                            )
                    );
                    // Activation needs the map's native handle, which is why it waits for the load
                    // callback.
                    long nativeHandle = this.aMap.getNativeHandle();

                    if (null != this.eyrieViewManager) {
                        this.eyrieViewManager.activate(nativeHandle);
                    }

                    this.activated = true;

                    if (null != this.eyrieViewManager) {
                        this.eyrieViewManager.switchTravelLaneNavi(false);
                    }

                    // Engine types 0 and 1 keep the default whole-travel TMC bar; every other type
                    // switches it off.
                    if (EngineType.getType() != 0
                            && EngineType.getType() != 1) {

                        if (null != this.eyrieViewManager) {
                            this.eyrieViewManager.switchTMCBarShowWholeTravel(false);
                        }

                    }
                }
            }

            // Pushes the cached crossEffective value now that activated is true, since
            // setCrossEffective skipped native while inactive.
            this.setCrossEffective(this.crossEffective);

            if (null != this.callback) {
                this.callback.onMapLoaded();
            }

        }
    }

    public void onMapLongPress(float x, float y) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.onLongPress(x, y);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        GeoUtils.dispatchTouch(this.activity, this.aMap, event);
        int action;
        // Only down, up and cancel get their own codes (0, 1, 3). Move and every other action,
        // including multi-touch actions whose pointer bits change the value, are sent as 5.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            action = 0;
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            action = 1;
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
            action = 3;
        } else {
            action = 5;
        }

        // Any touch not on the eagle map asks for mode 3. Each call restarts the return-to-mode-1
        // timer even though only the first one changes the mode.
        if (!this.eagleMapEnabled) {
            this.switchShowModeWithCallback(3);
        } else if (!this.isEagleMapClick(event.getX(), event.getY())) {
            this.switchShowModeWithCallback(3);
        }

        float x = event.getX();
        float y = event.getY();

        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.onTouchEvent(x, y, action);
        }

        // The gesture detector runs after native has the touch. Its onDown repeats the mode 3
        // request and its single tap drives the eagle toggle.
        this.gestureDetector.onTouchEvent(event);

        if (null != this.callback) {
            this.callback.onTouch(event);
        }
    }

    /**
     * Notifies the registered ShowModeListeners but, unlike switchShowModeWithCallback, not the
     * EyrieCallback.
     */
    public void switchShowMode(int showMode) {
        this.updateMapShowMode(showMode, true, false);
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        // Without a callback the click is reported as not handled.
        return null != this.callback && this.callback.onMarkerClick(marker);
    }

    public void setEagleBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            byte[] data = this.bitmapToPngBytes(bitmap);
            this.setCustomIconImage(4, data, data.length, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void onOverlayClick(MapOverlay overlay) {
        if (null != this.callback) {
            this.callback.onOverlayClick(overlay);
        }

    }

    @Override
    public void onOverlaySelected(MapOverlay overlay) {
        if (null != this.callback) {
            this.callback.onOverlaySelected(overlay);
        }

    }

    public void addTextLabel(String text) {
        // Null or empty text is ignored. The label is not tracked in markers, so clearMarkers
        // leaves it on the map.
        if (!TextUtils.isEmpty(text)) {
            this.aMap.addText(new MapTextOptions().visible(true).text(text));
        }

    }

    /**
     * Every marker is centred on its position by the 0.5, 0.5 anchor and added to markers, so it
     * stays on the map until clearMarkers runs.
     */
    public final MapMarker addMarker(
            IconDescriptor descriptor, LatLng latLng,
            boolean show
    ) {
        MapMarker marker = this.aMap
                .addMarker(new MapMarkerOptions()
                        .position(latLng)
                        .anchor(0.5F, 0.5F)
                        .icon(descriptor));
        marker.setVisible(show);
        this.markers.add(marker);
        return marker;
    }

    public void setIsLandscapeScreen(boolean isLandscape) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setIsLandscapeScreen(isLandscape);
        }

    }

    public final String describeContext(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }

    /**
     * Skipped without a manager; onLayout and setEagleMapEnabled call this again later.
     */
    public final void setEaglePosition(float offsetX, float offsetY) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setEaglePosition(offsetX, offsetY);
        }

    }

    /**
     * Prints the CoreMapViewPadding fields under the labels applyMapViewPadding fills them with: a
     * to d as the sides, e and f as the anchor ratio, g and h as the size.
     */
    public final String describePadding(CoreMapViewPadding padding) {
        if (padding == null) {
            return "null";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("padding{left=");
            builder.append(padding.a);
            builder.append(", top=");
            builder.append(padding.b);
            builder.append(", right=");
            builder.append(padding.c);
            builder.append(", bottom=");
            builder.append(padding.d);
            builder.append(", ratio=");
            builder.append(padding.e);
            builder.append(",");
            builder.append(padding.f);
            builder.append(", screen=");
            builder.append(padding.g);
            builder.append("x");
            builder.append(padding.h);
            builder.append("}");
            return builder.toString();
        }
    }

    public void setRouteArrowColor(int color) {
        if (this.eyrieViewManager != null) {
            CoreRouteArrowStyle style = this.arrowStyle;
            style.c = color;
            this.eyrieViewManager.setRouteArrowStyle(style);
        }

    }

    /**
     * Builds a one-line snapshot for the diagnostic logs. A display that is not yet known is
     * printed as displayId=-1, and windowToken is printed only as present or absent.
     */
    public final String describeView(String name, View view) {
        if (view == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            builder.append("=null");
            return builder.toString();
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Display display = view.getDisplay();
            boolean attached = view.isAttachedToWindow();
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            builder.append("{class=");
            builder.append(view.getClass().getName());
            builder.append(", attached=");
            builder.append(attached);
            builder.append(", displayId=");
            int displayId;
            if (display == null) {
                displayId = -1;
            } else {
                displayId = display.getDisplayId();
            }

            builder.append(displayId);
            builder.append(", size=");
            builder.append(view.getWidth());
            builder.append("x");
            builder.append(view.getHeight());
            builder.append(", pos=");
            builder.append(view.getLeft());
            builder.append(",");
            builder.append(view.getTop());
            builder.append(", screen=");
            builder.append(location[0]);
            builder.append(",");
            builder.append(location[1]);
            builder.append(", translation=");
            builder.append(view.getTranslationX());
            builder.append(",");
            builder.append(view.getTranslationY());
            builder.append(", scale=");
            builder.append(view.getScaleX());
            builder.append(",");
            builder.append(view.getScaleY());
            builder.append(", visibility=");
            builder.append(view.getVisibility());
            builder.append(", windowToken=");
            builder.append(view.getWindowToken() != null);
            builder.append("}");
            return builder.toString();
        }
    }

    public void setCameraBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            byte[] data = this.bitmapToPngBytes(bitmap);
            this.setCustomIconImage(1, data, data.length, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Values are kept as fractions. With the default 0.5, 0.75 on a 1080x1920 view the logged
     * pixel anchor is 540,1440. They also feed the next padding applied by applyMapViewPadding.
     */
    public void setLockCenter(double x, double y) {
        this.anchorX = (float) x;
        this.anchorY = (float) y;
        this.logDebug(
                "setCustomizedLockCenter " + this.describeThread() + ", anchor=" + this.anchorX
                        + "," + this.anchorY + ", size=" + this.getWidth() + "x" + this.getHeight()
                        + ", showMode=" + this.showMode + ", naviMode=" + 0 + ", "
                        + this.describeView("eyrieView", this) + ", " + this.describeView(
                        "mapView", this.mapView
                )
        );
        if (this.eyrieViewManager != null) {
            this.logDebug(
                    "updateMapViewScreenAnchor_to_native " + this.describeThread() + ", anchor="
                            + this.anchorX + "," + this.anchorY + ", anchorPx=" + (int) (this.getWidth()
                            * this.anchorX) + "," + (int) (this.getHeight() * this.anchorY) + ", currentSize="
                            + this.getWidth() + "x" + this.getHeight() + ", showMode=" + this.showMode
                            + ", " + this.describeView("eyrieView", this)
            );
            // Sends the new anchor to native only when a manager exists. The fields are updated in
            // every case.
            this.eyrieViewManager.updateMapViewScreenAnchor(this.anchorX, this.anchorY);
        }

    }

    public void updateCameraState(boolean enable) {
        // Without a map or controller nothing is set and no timer is touched.
        if (this.aMap != null && this.aMap.getCameraController() != null) {
            this.aMap.getCameraController().setMapMoving(enable);
            this.aMap.getCameraController().setRtl(GeoUtils.isRtl());
            // The old timer is always dropped. When enabling, a new one is set so message 1005
            // clears the moving flag one second after the latest call.
            this.handler.removeMessages(1005);
            if (enable) {
                this.handler.sendEmptyMessageDelayed(1005, 1000L);
            }

        }
    }

    public final void switchShowModeWithCallback(int showMode) {
        // The owner callback hears only about real changes. Registered listeners are told inside
        // updateMapShowMode.
        if (this.updateMapShowMode(showMode, true, false)) {
            if (null != this.callback) {
                this.callback.onShowModeChanged(showMode);
            }

        }

    }

    public MapEngine getMapEngine() {
        return this.aMap;
    }

    public void setWidgetDefaultFrame(int left, int top) {
        // Widget 4 gets a 60dp by 60dp frame at the given position.
        this.setWidgetFrame(
                4, left, top, GeoUtils.dpToPx(this.context, 60),
                GeoUtils.dpToPx(this.context, 60)
        );
    }

    public void setRouteArrowDistance(int distance) {
        if (this.eyrieViewManager != null) {
            CoreRouteArrowStyle style = this.arrowStyle;
            style.d = distance;
            this.eyrieViewManager.setRouteArrowStyle(style);
        }

    }

    /**
     * Widget ids used here are 1, 3 and 4. Calls made before a manager exists are dropped and not
     * replayed.
     */
    public final void setWidgetFrame(int widgetId, int left, int top, int right, int bottom) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setWidgetFrame(
                    widgetId, left, top, right, bottom
            );
        }

    }

    public void setMapBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            byte[] data = this.bitmapToPngBytes(bitmap);
            this.setCustomIconImage(0, data, data.length, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.logDebug(
                "onAttachedToWindow " + describeThread() + ", currentSize=" + this.getWidth() + "x"
                        + this.getHeight() + ", pendingPadding=" + this.pendingPadding
                        + ", showMode=" + this.showMode + ", " + describeView("eyrieView", this)
                        + ", " + describeView("mapView", this.mapView)
        );
        // Posted so the retry runs after this attach pass, when a size may be known; a pending
        // padding is then applied.
        this.post(new Runnable() {
            @Override
            public void run() {
                EyrieView.retryPadding(EyrieView.this, "attached");
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only posts message 1004 to the main-looper handler, so the per-frame native tasks run on
        // the main thread instead of the caller's thread.
        this.handler.sendEmptyMessage(1004);
    }

    @Override
    public void onLayout(
            boolean changed, int left, int top, int right,
            int bottom
    ) {
        super.onLayout(changed, left, top, right, bottom);

        try {
            // Layouts that do not change the size return here, so the work below runs only on a
            // real resize, including the first one.
            if (this.viewHeight == this.getHeight() && this.viewWidth == this.getWidth()) {
                return;
            }
            int oldWidth = this.viewWidth;
            int oldHeight = this.viewHeight;
            this.viewHeight = this.getHeight();
            this.viewWidth = this.getWidth();
            this.logDebug(
                    "onLayout_size_change " + this.describeThread() + ", oldSize=" + oldWidth + "x"
                            + oldHeight + ", newSize=" + this.viewWidth + "x" + this.viewHeight
                            + ", layoutRect=" + left + "," + top + "," + right + "," + bottom
                            + ", anchor=" + this.anchorX + "," + this.anchorY + ", showMode="
                            + this.showMode + ", " + describeView("eyrieView", this) + ", "
                            + describeView("mapView", this.mapView)
            );
            // The eagle map sits one eagle-map size above the bottom, 15 px from the right edge,
            // or 120dp from the left in right-to-left layouts.
            int eagleMapSize = (int) this.resources.getDimension(this.isLandscape() ? 2131165234 : 2131165238);

            float eagleY = this.viewHeight - eagleMapSize;
            float eagleX;
            if (GeoUtils.isRtl()) {
                eagleX = GeoUtils.dpToPx(this.context, 120);
            } else {
                eagleX = this.viewWidth - 15;
            }
            this.setEaglePosition(eagleX, eagleY);

            // The four stored bounds are used only when none is negative; otherwise the computed
            // frame below applies.
            if (this.widgetLeft >= 0 && this.widgetTop >= 0 && this.widgetBottom >= 0 &&
                    this.widgetRight >= 0) {
                this.setWidgetFrame(
                        1, this.widgetLeft, this.widgetTop, this.widgetRight, this.widgetBottom
                );
            } else {
                boolean isLandscape = this.isLandscape();
                int width = this.viewWidth;
                int height = this.viewHeight;
                // Default widget 1 frame: 13dp wide and 15dp in from the trailing edge. If 13dp
                // were 39px and 15dp 45px on a 1080px width, left would be 1080 - 39 - 45 = 996
                // for left-to-right layouts.
                int frameWidth = GeoUtils.dpToPx(this.context, 13);
                int margin = GeoUtils.dpToPx(this.context, 15);
                int frameLeft;
                if (GeoUtils.isRtl()) {
                    frameLeft = margin;
                } else {
                    frameLeft = width - frameWidth - margin;
                }

                int frameTop;
                int bottomOffset;
                if (isLandscape) {
                    frameTop = GeoUtils.dpToPx(this.context, 33);
                    bottomOffset = GeoUtils.dpToPx(this.context, 154);
                } else {
                    frameTop = GeoUtils.dpToPx(this.context, 140);
                    bottomOffset = GeoUtils.dpToPx(this.context, 350);
                }

                // The last value is the view height less 154dp in landscape or 350dp in portrait,
                // with the top at 33dp or 140dp.
                this.setWidgetFrame(1, frameLeft, frameTop, frameWidth, height - bottomOffset);
            }

            // Widget 3 is then laid out for the new size, and any padding held back while the size
            // was unknown is applied.
            this.updateWidgetFrames(this.isLandscape(), this.viewWidth, this.viewHeight);
            this.retryMapViewPaddingSize("layout_size_change");
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure during the resize is reported and swallowed, so layout itself never
            // throws from here.
            ErrorReporter.report(
                    e, "AMapNaviView", "onLayout(boolean changed, int left, int top, int right, int bottom)"
            );
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void setCustomCameraImage(
            int type, byte[] data, int imageLength, float displayWidth,
            float displayHeight
    ) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setCustomCameraImage(
                    type, data, imageLength, displayWidth, displayHeight
            );
        }

    }

    public void showCamera(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCamera(visible);
        }

    }

    /**
     * Colours are passed on unchanged as long values, one per traffic state, and dropped when no
     * manager exists.
     */
    public final void setTMCRouteStatusColors(
            long unknownColor, long smoothColor, long slowColor, long congestedColor,
            long severelyCongestedColor, long blockColor
    ) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setTMCRouteStatusColor(
                    unknownColor, smoothColor, slowColor, congestedColor, severelyCongestedColor,
                    blockColor
            );
        }

    }

    public void setVectorlineColor(int color) {
        if (null != this.eyrieViewManager) {
            this.eyrieViewManager.setVectorlineColor(color);
        }

    }

    // 递归把assets目录复制到应用files目录下
    public final void copyAssets(Context context, String src, String target) {
        try {
            String[] names = context.getAssets().list(src);
            if (names.length > 0) {
                File dir = new File(context.getFilesDir(), target);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                for (int i = 0; i < names.length; ++i) {
                    String name = names[i];
                    // With an empty source the child name is used alone, so the asset path does
                    // not start with a separator.
                    if (!src.equals("")) {
                        this.copyAssets(context, src + File.separator + name, target + File.separator + name);
                    } else {
                        this.copyAssets(context, name, target + File.separator + name);
                    }
                }
                return;
            }

            File file = new File(context.getFilesDir(), target);
            try (InputStream input = context.getAssets().open(src);
                 FileOutputStream output = new FileOutputStream(file)) {
                // Streams in 1024-byte chunks until read returns -1; try-with-resources closes
                // both streams even on failure.
                byte[] buffer = new byte[1024];

                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }

                    output.write(buffer, 0, read);
                }
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCameraDistance(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCameraDistance(visible);
        }

    }

    /**
     * A null rect is only logged. A width or height of 0 or less falls back to the view's current
     * size, so callers may pass 0 to mean use the current size.
     */
    public void applyMapViewPadding(Rect rect, int inputWidth, int inputHeight) {
        if (rect == null) {
            this.logDebug(
                    "setMapViewPadding_skip_null_rect " + this.describeThread() + ", inputSize="
                            + inputWidth + "x" + inputHeight + ", currentSize=" + this.getWidth()
                            + "x" + this.getHeight() + ", showMode=" + this.showMode + ", "
                            + this.describeView("eyrieView", this) + ", " + this.describeView(
                            "mapView", this.mapView
                    )
            );
        } else {
            // If both the given and current sizes are unusable, the rect is held and retried later
            // rather than sent with a zero size.
            int w = inputWidth > 0 ? inputWidth : this.getWidth();
            int h = inputHeight > 0 ? inputHeight : this.getHeight();
            if (w <= 0 || h <= 0) {
                // 尺寸无效时先保存，等布局完成后重试
                this.pendingPadding = new Rect(rect);
                this.logDebug(
                        "setMapViewPadding_delay_invalid_size " + this.describeThread()
                                + ", inputSize=" + inputWidth + "x" + inputHeight + ", currentSize="
                                + this.getWidth() + "x" + this.getHeight() + ", rect="
                                + this.pendingPadding + ", showMode=" + this.showMode + ", "
                                + this.describeView("eyrieView", this) + ", " + this.describeView(
                                "mapView", this.mapView
                        )
                );
                // The posted retry runs after the current message. If the size is still zero then,
                // the rect waits for onAttachedToWindow or an onLayout resize.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        EyrieView.retryPadding(EyrieView.this, "post");
                    }
                });
            } else {
                this.pendingPadding = null;
                CoreMapViewPadding padding = new CoreMapViewPadding();
                // 从右到左布局时左右互换
                if (GeoUtils.isRtl()) {
                    // In right-to-left layouts the left and right insets swap and the horizontal
                    // anchor is mirrored: an anchorX of 0.3 is sent as 0.7, and 0.5 stays 0.5.
                    padding.a = rect.right;
                    padding.c = rect.left;
                    padding.e = 1.0F - this.anchorX;
                } else {
                    padding.a = rect.left;
                    padding.c = rect.right;
                    padding.e = this.anchorX;
                }

                padding.b = rect.top;
                padding.d = rect.bottom;
                padding.f = this.anchorY;
                padding.g = w;
                padding.h = h;

                // Only the log lines are throttled; updateMapViewPadding at the end always runs.
                // One padding update calls allowLog twice, so it uses up two counts.
                if (this.allowLog()) {
                    this.logDebug(
                            "setMapViewPadding " + this.describeThread() + ", " + this
                                    .describePadding(padding) + ", currentSize=" + this.getWidth()
                                    + "x" + this.getHeight() + ", anchor=" + this.anchorX + ","
                                    + this.anchorY + ", showMode=" + this.showMode + ", "
                                    + this.describeView("eyrieView", this) + ", " + this.describeView(
                                    "mapView", this.mapView
                            )
                    );
                }

                if (this.eyrieViewManager != null) {
                    if (this.allowLog()) {
                        this.logDebug(
                                "updateMapViewPadding_to_native " + this.describeThread() + ", " + this
                                        .describePadding(padding) + ", currentSize=" + this.getWidth()
                                        + "x" + this.getHeight() + ", showMode=" + this.showMode + ", "
                                        + this.describeView("eyrieView", this)
                        );
                    }

                    this.eyrieViewManager.updateMapViewPadding(padding);
                }
            }
        }
    }

    public void setMapStyle(int style) {
        // Only styles 4 and 6 are accepted, and only when they differ from the current map type.
        // The night flag is true whenever the type reads back as anything but 4, so style 6 gives
        // true.
        if ((style == 4 || style == 6) && this.aMap.getMapType() != style) {
            this.aMap.setMapType(style);
            boolean isNight = this.aMap.getMapType() != 4;
            if (this.eyrieViewManager != null) {
                this.eyrieViewManager.updateMapViewIsNight(isNight);
            }
        }
    }

    public void onCreateState(Bundle savedInstanceState) {
        try {
            this.logDebug(
                    "onCreate " + this.describeThread() + ", showMode=" + this.showMode
                            + ", anchor=" + this.anchorX + "," + this.anchorY
                            + ", nativeMapEngineId=" + (this.aMap == null ? -1 : this.aMap.getEngineId())
                            + ", " + this.describeView("eyrieView", this) + ", "
                            + this.describeView("mapView", this.mapView)
            );
            // Failures in the map view's create are printed and swallowed, matching the other
            // lifecycle forwards.
            this.mapView.onCreate(savedInstanceState);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void showDriveCar(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowCar(visible);
        }

    }

    public void addListener(ShowModeListener listener) {
        // Null and repeat listeners are ignored, so each listener hears a mode change only once.
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void switchTrackingMode(int mode) {
        if (null != this.eyrieViewManager) {
            // Tracking mode changes only reach native. showMode here is unaffected.
            this.logDebug(
                    "switchTrackingMode " + this.describeThread() + ", trackingMode=" + mode
                            + ", currentNaviMode=" + 0 + ", showMode=" + this.showMode + ", anchor="
                            + this.anchorX + "," + this.anchorY + ", " + this.describeView(
                            "eyrieView", this
                    )
            );
            this.eyrieViewManager.switchTrackingMode(mode);
        }

    }

    public void setConfigValue(com.amap.api.navi.a_2 config) {
        // A null config is ignored. Otherwise the object is replaced, and changeCamera compares
        // its values with the cached zoom and tilt.
        if (null != config) {
            this.aMapNaviCameraInfo = config;
            this.changeCamera();
        }
    }

    public void showDriveCongestion(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowDriveCongestion(visible);
        }

    }

    public void showGreyAfterPass(boolean greyAfterPass) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowGreyAfterPass(greyAfterPass);
        }

    }

    public void showMultiplePathBubbles(boolean multiplePathBubbles) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowMultiplePathBubbles(multiplePathBubbles);
        }

    }

    public void updateOverlays(NaviInfo naviInfo) {
        // Markers from each call are added to those already placed; only clearMarkers removes
        // earlier ones.
        List arrowItems = naviInfo.getArrowItems();
        if (arrowItems != null) {
            for (int i = 0; i < arrowItems.size(); ++i) {
                ArrowItem item = (ArrowItem) arrowItems.get(i);
                byte type = item.type;
                IconDescriptor icon;
                // Arrow types 81 and 82 get the left and right turn icons; other types get no
                // marker.
                if (type != 81) {
                    if (type != 82) {
                        icon = null;
                    } else {
                        icon = this.rightTurnMarker;
                    }
                } else {
                    icon = this.leftTurnMarker;
                }

                if (icon != null && this.showItemMarkers) {
                    // The source item is attached to its marker so a marker click can get it back.
                    this.addMarker(icon, new LatLng(item.latitude, item.longitude), true).setObject(item);
                }
            }
        }

        if (naviInfo.getMarkerItems() != null) {
            List items = naviInfo.getMarkerItems();
            for (int index = 0; index < items.size(); ++index) {
                MarkerItem item = (MarkerItem) items.get(index);
                int type = item.type;
                IconDescriptor icon;
                // Marker types 0 to 4 each map to one icon; any other type is skipped.
                if (type != 0) {
                    if (type != 1) {
                        if (type != 2) {
                            if (type != 3) {
                                if (type != 4) {
                                    icon = null;
                                } else {
                                    icon = this.exitMarker;
                                }
                            } else {
                                icon = this.laneMarker;
                            }
                        } else {
                            icon = this.destinationMarker;
                        }
                    } else {
                        icon = this.straightMarker;
                    }
                } else {
                    icon = this.itemStartMarker;
                }

                if (icon != null && this.showItemMarkers) {
                    this.addMarker(icon, new LatLng(item.latitude, item.longitude), true).setObject(item);
                }
            }
        }

        if (naviInfo.getCameraItems() != null) {
            for (CameraItem item : (List<CameraItem>) naviInfo.getCameraItems()) {
                int type = item.getType();
                IconDescriptor icon;
                // Camera types 0 to 3 all share the camera icon.
                if (type != 0 && type != 1 && type != 2 && type != 3) {
                    icon = null;
                } else {
                    icon = this.cameraMarker;
                }

                if (icon != null && this.showItemMarkers) {
                    this.addMarker(
                            icon, new LatLng(item.getLatitude(), item.getLongitude()),
                            true
                    ).setObject(item);
                }
            }
        }

        GeoPoint startPoint = naviInfo.getStartPoint();
        if (startPoint != null) {
            if (this.startMarker != null && this.showPointMarkers) {
                // A new descriptor is made from the start bitmap each call. Start and way points
                // are gated by showPointMarkers, not showItemMarkers.
                this.addMarker(IconDescriptorFactory.fromBitmap(this.startMarker), GeoUtils.toLatLng(startPoint, true), true);
            }
        }

        List wayPoints = naviInfo.getWayPoints();
        if (wayPoints != null && this.wayMarker != null && this.showPointMarkers) {
            for (GeoPoint wayPoint : (List<GeoPoint>) wayPoints) {
                this.addMarker(IconDescriptorFactory.fromBitmap(this.wayMarker), GeoUtils.toLatLng(wayPoint, true), true);
            }
        }
    }

    /**
     * Landscape if the activity requested SCREEN_ORIENTATION_LANDSCAPE, or if the activity or
     * context configuration reports ORIENTATION_LANDSCAPE. Errors give false.
     */
    public boolean isLandscape() {
        try {
            if (this.activity != null
                    && (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                return true;
            }
            if (this.context != null && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void logDebug(String msg) {
        // Every diagnostic line goes out under the EyrieView tag with a fixed CarPosDiag prefix,
        // so the logs can be filtered on it.
        Logger.d("EyrieView", "CarPosDiag " + msg);
    }

    public void showRoute(boolean visible) {
        if (this.eyrieViewManager != null) {
            this.eyrieViewManager.setShowRoute(visible);
        }

    }

    /**
     * Holds its view weakly, so queued messages do not keep a dropped view alive, and it runs on
     * the main looper. Messages for a collected view are ignored.
     */
    public static class EyrieHandler extends Handler {
        public WeakReference<EyrieView> owner;

        public EyrieHandler(EyrieView view) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                EyrieView view = this.owner.get();
                if (view != null) {
                    switch (msg.what) {
                        case 1001:
                            // 超时后还原模式
                            switchShowModeWithCallback(view, 1);
                            return;
                        case 1002:
                            startAnimationTask(view);
                            return;
                        case 1003:
                            stopAnimationTask(view);
                            return;
                        case 1004:
                            view.performPendingTasks();
                            return;
                        case 1005:
                            // Message 1005 clears the moving state that mode 3 set one second
                            // earlier.
                            view.updateCameraState(false);
                            return;
                        default:
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so callbacks reach the outer view directly. Every callback returns false, so
     * touch handling goes on as usual.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Repeats onTouch's mode 3 request for touches off the eagle map; the mode is already
            // 3 by then, so only the timer is restarted.
            if (EyrieView.isEagleMapEnabled(EyrieView.this)
                    && !EyrieView.this.isEagleMapClick(event.getX(), event.getY())
            ) {
                EyrieView.switchShowModeWithCallback(EyrieView.this, 3);
            }

            return false;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // Long presses are sent to native through onMapLongPress, on the detector's
            // main-looper handler.
            EyrieView.this.onMapLongPress(event.getX(), event.getY());
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A tap on the eagle map is used up by the mode toggle. Every other tap is also sent
            // to native as a map click.
            if (!EyrieView.handleEagleClick(EyrieView.this, event.getX(), event.getY())) {
                EyrieView.this.onMapClick(event.getX(), event.getY());
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
    }
}
