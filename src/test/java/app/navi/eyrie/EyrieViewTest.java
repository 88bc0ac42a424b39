/*
 * Exercises EyrieView hosted in an Activity: what it sends to its renderer manager, which records
 * each call as a string such as "setScreenScale[2.0]", and what it reports to its EyrieCallback
 * and show-mode listeners. Most tests lay the view out at an exact pixel size with show, then
 * drive it through touches, mode switches, setters or main-looper time, and compare recorded calls
 * and callback events in order. The static image-name lists are cleared before each test, and the
 * default locale and the alternate-colours flag are restored after it, because several tests
 * switch to an Arabic locale to check right-to-left placement.
 */
package app.navi.eyrie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import app.common.DeviceUtils;
import app.common.EngineType;
import app.map.CameraController;
import app.map.MapEngine;
import app.map.model.*;
import app.navi.core.ShowModeListener;
import app.navi.model.*;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.a_2;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieViewManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

import model.GeoPoint;
import model.NaviInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import testsupport.EngineTestBase;

/** EyrieView hosted in a Robolectric Activity, at 2 px per dp. */
@Config(qualifiers = "xhdpi")
public class EyrieViewTest extends EngineTestBase {
    /**
     * Callback events in the order they arrive, as "event", "loaded", "touch" and "mode" plus the
     * mode number; marker clicks return true, and overlay events add nothing.
     */
    private final List<String> told = new ArrayList<>();
    private final EyrieCallback callback = new EyrieCallback() {
        public void onMapEvent(MapEvent e) { told.add("event"); }
        public void onMapLoaded() { told.add("loaded"); }
        public void onTouch(MotionEvent e) { told.add("touch"); }
        public boolean onMarkerClick(MapMarker m) { return true; }
        public void onOverlayClick(MapOverlay o) { }
        public void onOverlaySelected(MapOverlay o) { }
        public void onShowModeChanged(int mode) { told.add("mode" + mode); }
    };
    /**
     * Captured when the test instance is made, so restore can put back whatever locale the tests
     * changed.
     */
    private final Locale locale = Locale.getDefault();
    private Activity activity;

    @Before
    public void host() {
        // The constructor adds to these static lists, so they are cleared here to keep the
        // contents checked in the first test tied to a single view.
        EyrieView.resourceImageNames.clear();
        EyrieView.i18nResourceImageNames.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        DeviceUtils.alternateColors = false;
    }

    /**
     * Every view built in a test shares the one callback, so told gathers events from all of them.
     */
    private EyrieView view() {
        return new EyrieView(activity, callback);
    }

    /** Attaches the view at an exact size and lays it out. */
    private EyrieView show(EyrieView v, int w, int h) {
        activity.setContentView(v, new ViewGroup.LayoutParams(w, h));
        // Measures and lays out at exactly w by h, then idles the main looper so that work the
        // view posts on layout, such as map loading, runs before the test checks it.
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /**
     * Keeps recorded calls whose text starts with any of the prefixes, in recorded order;
     * "activate" matches "activate..." but not "deactivate".
     */
    private static List<String> calls(EyrieView v, String... prefixes) {
        return v.eyrieViewManager.calls.stream()
                .filter(c -> Arrays.stream(prefixes).anyMatch(c::startsWith)).collect(Collectors.toList());
    }

    private static void touch(EyrieView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends a single event whose down time and event time are both now, straight to the map
        // view.
        v.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void createsRendererActivatesOnceLoadedAndReleasesOnce() throws Exception {
        EyrieView v = view();
        AMapNaviCoreEyrieViewManager r = v.eyrieViewManager;
        MapEngine map = v.aMap;
        // The view registers itself for all eight map listeners.
        for (Object l : new Object[] {map.mapLoadedListener, map.touchListener, map.markerListener, map.overlayTapListener,
                map.mapClickListener, map.frameListener, map.overlayListener, map.mapEventListener}) {
            assertSame(v, l);
        }
        assertFalse(map.cameraController.controlsEnabled);
        assertEquals("car", EyrieView.resourceImageNames.get(1));
        assertEquals(List.of("Start", "End"), EyrieView.i18nResourceImageNames);
        // The style asset must be copied byte for byte into the app's files directory, since
        // nativeInit is given that directory.
        File copied = new File(app.getFilesDir(), "horusAssets/style.txt");
        try (InputStream in = app.getAssets().open("horusAssets/style.txt")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }
        String assetPath = app.getFilesDir().getAbsolutePath() + "/horusAssets/";
        // The first renderer call is nativeInit with the xhdpi scale 2.0, the map's engine id, the
        // alternate-colours flag (false here) and the asset directory with a trailing slash.
        assertEquals("nativeInit[2.0, " + map.getEngineId() + ", false, " + assetPath + "]", r.calls.get(0));
        assertTrue(r.calls.containsAll(List.of("setScreenScale[2.0]", "setCarCompassRadius[48]", "setVectorlineWidth[2]",
                "setTMCRouteStatusColor[4278227455, 4278237727, 4294949376, 4294122784, 4289202443, 4278237727]",
                "setTMCStyle[4291940817, 3, 35, 35, 3, 31, 19]", "setShowRouteAnnotation[true, true, true, true, true]",
                "setShowGreyAfterPass[true]")));
        Bitmap[] images = {v.startMarker, v.wayMarker, v.leftTurnMarker.bitmap, v.rightTurnMarker.bitmap, v.exitMarker.bitmap,
                v.itemStartMarker.bitmap, v.straightMarker.bitmap, v.destinationMarker.bitmap, v.laneMarker.bitmap, v.cameraMarker.bitmap};
        // Each marker image must be decoded from its own resource id, listed in the same order as
        // images.
        int[] ids = {0x7f020050, 0x7f020022, 0x7f02023e, 0x7f02023f, 0x7f02023d, 0x7f020239, 0x7f02023a, 0x7f02023b, 0x7f02023c, 0x7f0201e6};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], shadowOf(images[i]).getCreatedFromResId());
        }

        // Resume and pause switch the map view and the core's active flag together.
        v.resumeNavi();
        assertTrue(v.mapView.resumed && AMapNaviCoreManager.active);
        v.pauseNavi();
        assertFalse(v.mapView.resumed || AMapNaviCoreManager.active);
        map.setMapType(6);
        Bundle state = new Bundle();
        // The map type is carried through the saved Bundle into a second view.
        v.saveState(state);
        EyrieView restored = view();
        restored.onCreateState(state);
        assertEquals(6, restored.aMap.getMapType());

        // Before the map has loaded, the cross setting sends nothing to the renderer; it is
        // applied once the map loads.
        v.setCrossEffective(false);
        assertTrue(calls(v, "activate", "setWidgetCross").isEmpty());
        // Laying the view out loads the map: the callback hears "loaded", and the renderer is
        // activated with the map's native handle.
        show(v, 1080, 1920);
        assertEquals(List.of("loaded"), told);
        assertTrue(r.active);
        assertEquals(map.getNativeHandle(), r.nativeHandle);
        assertTrue(r.calls.containsAll(List.of("switchTravelLaneNavi[false]", "setWidgetCrossEffective[false]")));
        assertTrue(calls(v, "switchTMCBarShowWholeTravel").isEmpty());
        // A second map-loaded event does not activate the renderer again.
        v.onMapLoaded();
        assertEquals(1, calls(v, "activate").size());
        // Releasing twice deactivates once.
        v.release();
        v.release();
        assertFalse(r.active);
        assertEquals(1, calls(v, "deactivate").size());
        told.clear();
        // After release, a map-loaded event neither reaches the callback nor activates the
        // renderer.
        v.onMapLoaded();
        assertTrue(told.isEmpty());
        assertEquals(1, calls(v, "activate").size());
    }

    @Test
    public void showModeChangesReachRendererListenersAndCallbackOnlyWhenReal() {
        EyrieView v = show(view(), 1080, 1920);
        List<Integer> heard = new ArrayList<>();
        ShowModeListener listener = heard::add;
        // The same listener is added twice and null once; heard shows each change arrives once, so
        // the duplicate and the null are ignored.
        v.addListener(listener);
        v.addListener(listener);
        v.addListener(null);
        told.clear();
        v.switchShowMode(2);
        // Switching to the mode already set notifies nobody; a switch made in code reaches the
        // listeners but not the callback.
        v.switchShowMode(2);
        assertEquals(2, v.eyrieViewManager.showMode);
        assertEquals(List.of(2), heard);
        assertTrue(told.isEmpty());

        // A touch down followed by a move switches to mode 3, and the callback hears the mode
        // change ahead of the two touch events.
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_MOVE, 1, 1);
        assertEquals(3, v.eyrieViewManager.showMode);
        assertEquals(List.of(2, 3), heard);
        assertEquals(List.of("mode3", "touch", "touch"), told);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        touch(v, MotionEvent.ACTION_CANCEL, 1, 1);
        // The renderer receives each touch with the move passed on as action 5, while down, up and
        // cancel keep their values 0, 1 and 3.
        assertEquals(List.of("onTouchEvent[1.0, 1.0, 0]", "onTouchEvent[1.0, 1.0, 5]", "onTouchEvent[1.0, 1.0, 1]", "onTouchEvent[1.0, 1.0, 3]"), calls(v, "onTouchEvent"));

        // With engine type -1 the mode still reaches the renderer, but the listeners hear nothing;
        // the static type is set back to 0 straight away.
        EngineType.setType(-1);
        v.switchShowMode(1);
        EngineType.setType(0);
        assertEquals(1, v.eyrieViewManager.showMode);
        assertEquals(List.of(2, 3), heard);
    }

    @Test
    public void modeReturnsToOneAfterTheDelayOnlyWhileNavigating() {
        EyrieView v = show(view(), 1080, 1920);
        // Without navigation, mode 3 holds through 8000 ms.
        v.switchShowMode(3);
        runMainLooperFor(8000);
        assertEquals(3, v.showMode);

        // A route index of 1 makes the view treat navigation as running.
        v.aMapNaviCore.getEngine().naviIndex = 1;
        told.clear();
        v.switchShowMode(2);
        // Mode 2 returns to 1 exactly 7000 ms later: it is still 2 at 6999 and 1 at 7000, and the
        // callback hears "mode1".
        runMainLooperFor(6999);
        assertEquals(2, v.showMode);
        runMainLooperFor(1);
        assertEquals(1, v.eyrieViewManager.showMode);
        assertEquals(List.of("mode1"), told);

        // Switching again at 5000 ms restarts the delay: at 10000 ms from the first switch the
        // mode is still 3, and it becomes 1 at 12000, which is 7000 after the second switch.
        v.switchShowMode(3);
        runMainLooperFor(5000);
        v.switchShowMode(3);
        runMainLooperFor(5000);
        assertEquals(3, v.showMode);
        runMainLooperFor(2000);
        assertEquals(1, v.showMode);

        v.switchShowMode(3);
        // Turning the delay off leaves mode 2 in place through 8000 ms.
        v.setAutoZoomDelay(false, 500);
        v.switchShowMode(2);
        runMainLooperFor(8000);
        assertEquals(2, v.showMode);
    }

    @Test
    public void eagleMapTakesTmcOffPlacesItselfAndTogglesModesOnClick() {
        EyrieView v = show(view(), 1080, 1920);
        v.eyrieViewManager.calls.clear();
        v.setEagleMapEnabled(true);
        // Enabling the eagle map turns the TMC widget off, sends the view size as page padding,
        // and places the eagle at 1065, 1620 in a 1080 by 1920 portrait view.
        assertEquals(List.of("setWidgetEagleMapffective[true]", "setWidgetTMCEffective[false]", "setPagePadding[1080, 1920]",
                "setEaglePosition[1065.0, 1620.0]"), v.eyrieViewManager.calls);
        told.clear();
        // Each tap is a down and an up at one point, followed by 400 ms of main-looper time.
        for (float[] p : new float[][]{{850, 1850}, {1065, 1620}, {100, 100}}) {
            touch(v, MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
            runMainLooperFor(400);
        }
        // Taps on the eagle map's 300 px square toggle 2 and 1 and stay off the map; one beside it goes to 3 and to the renderer.
        assertEquals(List.of("touch", "touch", "mode2", "touch", "touch", "mode1", "mode3", "touch", "touch"), told);
        // Only the tap beside the eagle map reaches the renderer's onClick.
        assertEquals(List.of("onClick[100.0, 100.0]"), calls(v, "onClick"));

        v.setEagleMapEnabled(false);
        assertTrue(v.eyrieViewManager.calls.contains("setWidgetTMCEffective[true]"));
        told.clear();
        // Once disabled, a tap on the former eagle area is not handled and changes no mode.
        assertFalse(v.handleEagleMapClick(1000, 1700));
        assertTrue(told.isEmpty());

        Locale.setDefault(new Locale("ar"));
        v.setEagleMapEnabled(true);
        // Index 1 is the second eagle placement since calls were cleared; in the Arabic locale the
        // eagle moves from x 1065 to x 240.
        assertEquals("setEaglePosition[240.0, 1620.0]", calls(v, "setEaglePosition").get(1));
    }

    @Test
    public void cameraMovesOnlyInModeOneAndNotDuringLaneZoomIn() {
        EyrieView v = show(view(), 1080, 1920);
        CameraController cam = v.aMap.getCameraController();
        // In mode 1, zoom and tilt go straight to the camera.
        v.setZoom(12);
        v.setTilt(30);
        assertEquals("12 30", cam.zoom + " " + cam.tilt);
        // In mode 3 a tilt change is ignored, and tilt stays 30.
        v.switchShowMode(3);
        v.setTilt(10);
        assertEquals(30, cam.tilt);
        v.switchShowMode(1);

        // While lane-navigation zoom-in is on, a zoom change is ignored; tilt still applies once
        // it is off.
        v.setLaneNaviZoomIn(true);
        v.setZoom(10);
        assertEquals(12, cam.zoom);
        v.setLaneNaviZoomIn(false);
        v.setTilt(40);
        assertEquals("10 40", cam.zoom + " " + cam.tilt);

        a_2 config = new a_2();
        config.zoom = 15;
        config.zoomLocked = true;
        config.tilt = 20;
        // With zoomLocked set, the config's zoom of 15 is not applied, so zoom stays 10 while tilt
        // becomes 20; a null config leaves the stored config in place.
        v.setConfigValue(config);
        v.setConfigValue(null);
        assertSame(config, v.aMapNaviCameraInfo);
        assertEquals("10 20", cam.zoom + " " + cam.tilt);

        // The lock centre is sent to the renderer as the screen anchor.
        v.setLockCenter(0.25, 0.5);
        assertTrue(v.eyrieViewManager.calls.contains("updateMapViewScreenAnchor[0.25, 0.5]"));
        v.setCameraOffset(0.3F);
        v.setCameraMargins(7, 9);
        assertEquals("0.3 7 9", cam.cameraOffset + " " + cam.leftMargin + " " + cam.topMargin);

        // The second call at 600 ms restarts a 1000 ms timer, so the map still counts as moving at
        // 1599 ms and stops at 1600.
        v.updateCameraState(true);
        runMainLooperFor(600);
        v.updateCameraState(true);
        runMainLooperFor(999);
        assertTrue(cam.mapMoving);
        runMainLooperFor(1);
        assertFalse(cam.mapMoving);
    }

    /**
     * Lays out a new view at w by h and returns only its eagle and widget-frame calls.
     */
    private List<String> frames(int w, int h) {
        return calls(show(view(), w, h), "setEaglePosition", "setWidgetFrame");
    }

    @Test
    public void layoutPlacesEagleAndWidgetFramesForPortraitLandscapeAndRtl() {
        EyrieView v = show(view(), 1080, 1920);
        // Default portrait frames at 1080 by 1920: the eagle, widget 1 and widget 3.
        List<String> portrait = List.of("setEaglePosition[1065.0, 1620.0]", "setWidgetFrame[1, 1024, 280, 26, 1220]",
                "setWidgetFrame[3, 10, 100, 1060, 766]");
        assertEquals(portrait, calls(v, "setEaglePosition", "setWidgetFrame"));
        // Laying out again at the same size sends nothing new to the renderer.
        int n = v.eyrieViewManager.calls.size();
        v.requestLayout();
        v.layout(0, 0, 1080, 1920);
        assertEquals(n, v.eyrieViewManager.calls.size());

        EyrieView custom = view();
        // Custom widget margins replace widget 1's frame, and the portrait frame set in the camera
        // info replaces widget 3's.
        custom.widgetLeft = custom.widgetTop = 5;
        custom.widgetRight = custom.widgetBottom = 8;
        custom.aMapNaviCameraInfo.portraitFrame = new Rect(1, 2, 3, 4);
        assertEquals(List.of("setWidgetFrame[1, 5, 5, 8, 8]", "setWidgetFrame[3, 1, 2, 3, 4]"),
                calls(show(custom, 1080, 1920), "setWidgetFrame"));

        // In the Arabic locale the eagle moves to x 240 and widget 1's left edge from 1024 to 30.
        Locale.setDefault(new Locale("ar"));
        assertEquals(List.of("setEaglePosition[240.0, 1620.0]", "setWidgetFrame[1, 30, 280, 26, 1220]",
                "setWidgetFrame[3, 10, 100, 1060, 766]"), frames(1080, 1920));
        // Orientation 0 is Android's landscape request; a 2000 by 1000 view gets landscape frames.
        activity.setRequestedOrientation(0);
        assertEquals(List.of("setEaglePosition[240.0, 760.0]", "setWidgetFrame[1, 30, 66, 26, 692]",
                "setWidgetFrame[3, 988, 162, 1004, 836]"), frames(2000, 1000));
        Locale.setDefault(locale);
        // Back in the original locale, landscape puts the eagle at x 1985, and widget 3's left
        // edge changes from 988 to 8.
        assertEquals(List.of("setEaglePosition[1985.0, 760.0]", "setWidgetFrame[1, 1944, 66, 26, 692]",
                "setWidgetFrame[3, 8, 162, 1004, 836]"), frames(2000, 1000));
    }

    @Test
    public void paddingWaitsForASizeThenAppliesWithAnchorAndRtlSwap() {
        EyrieView v = view();
        v.setLockCenter(0.25, 0.5);
        Rect rect = new Rect(10, 20, 30, 40);
        // The view has no size yet, so the padding is held; changing rect afterwards does not
        // change what is sent later, and idling alone sends nothing.
        v.applyMapViewPadding(rect, 0, 0);
        rect.left = 99;
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(v.eyrieViewManager.padding);
        show(v, 1080, 1920);
        // After layout the held padding is sent with the lock anchor and the view's size, and is
        // then cleared.
        assertEquals(List.of("updateMapViewPadding[10, 20, 30, 40, 0.25, 0.5, 1080, 1920]"), calls(v, "updateMapViewPadding"));
        assertNull(v.pendingPadding);

        Locale.setDefault(new Locale("ar"));
        // In the Arabic locale, left and right padding swap and the anchor's x becomes 1 - 0.25 =
        // 0.75; a width of 500 is used as given, while a height of 0 takes the view's 1920.
        v.applyMapViewPadding(new Rect(10, 20, 30, 40), 500, 0);
        // A null rect sends nothing, so only two padding calls are recorded.
        v.applyMapViewPadding(null, 500, 500);
        assertEquals("updateMapViewPadding[30, 20, 10, 40, 0.75, 0.5, 500, 1920]", calls(v, "updateMapViewPadding").get(1));
        assertEquals(2, calls(v, "updateMapViewPadding").size());
    }

    @Test
    public void overlaysAddACentredMarkerPerKnownItemAndClearRemovesThem() {
        EyrieView v = view();
        NaviInfo info = new NaviInfo();
        // Each item whose latitude and longitude both equal i becomes marker i; the items placed
        // at 99, 0 have types with no icon (arrow 80, marker 5, camera 4) and get no marker, which
        // is why the indices stay in step.
        info.arrowItems = List.of(new ArrowItem(81, 0, 0), new ArrowItem(80, 99, 0), new ArrowItem(82, 1, 1));
        info.markerItems = List.of(new MarkerItem(0, 2, 2), new MarkerItem(1, 3, 3), new MarkerItem(2, 4, 4),
                new MarkerItem(3, 5, 5), new MarkerItem(4, 6, 6), new MarkerItem(5, 99, 0));
        info.cameraItems = List.of(new CameraItem(0, 7, 7), new CameraItem(1, 8, 8), new CameraItem(2, 9, 9),
                new CameraItem(3, 10, 10), new CameraItem(4, 99, 0));
        info.startPoint = new GeoPoint(11, 11);
        info.wayPoints = List.of(new GeoPoint(12, 12), new GeoPoint(13, 13));
        v.updateOverlays(info);

        List<MapMarker> markers = v.aMap.markers;
        // The 14 markers are 2 arrows, 5 marker items, 4 cameras, the start and 2 way points, in
        // that order.
        assertEquals(14, markers.size());
        assertEquals(markers, v.markers);
        // Arrow 81 takes the left-turn icon and 82 the right-turn icon; marker types 0 to 4 take
        // start, straight, destination, lane and exit; every camera item shares one icon.
        IconDescriptor[] icons = {v.leftTurnMarker, v.rightTurnMarker, v.itemStartMarker, v.straightMarker, v.destinationMarker,
                v.laneMarker, v.exitMarker, v.cameraMarker, v.cameraMarker, v.cameraMarker, v.cameraMarker};
        Bitmap[] bitmaps = {v.startMarker, v.wayMarker, v.wayMarker};
        for (int i = 0; i < 14; i++) {
            MapMarker m = markers.get(i);
            assertEquals(new LatLng(i, i), m.options.position);
            assertTrue(m.visible && m.options.anchorU == 0.5F && m.options.anchorV == 0.5F);
            if (i < 11) {
                assertSame(icons[i], m.options.icon);
                assertNotNull(m.object);
            } else {
                assertSame(bitmaps[i - 11], m.options.icon.bitmap);
            }
        }
        // Marker 1 holds the third arrow item, because the second was skipped.
        assertSame(info.arrowItems.get(2), markers.get(1).object);

        // An empty label adds no text, so only "Exit 4" is added.
        v.addTextLabel("");
        v.addTextLabel("Exit 4");
        assertEquals(1, v.aMap.texts.size());
        MapTextOptions text = (MapTextOptions) v.aMap.texts.get(0);
        assertTrue(text.visible && "Exit 4".equals(text.text));
        v.clearMarkers();
        assertTrue(v.aMap.markers.isEmpty() && v.markers.isEmpty());
    }

    @Test
    public void imagesStylesAndTogglesReachTheRenderer() {
        EyrieView v = view();
        AMapNaviCoreEyrieViewManager r = v.eyrieViewManager;
        r.calls.clear();
        Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Each image setter sends a custom route image with its slot, a positive number and the
        // bitmap's 4 by 3 size; the null car bitmap sends nothing.
        v.setMapBitmap(b);
        v.setCameraBitmap(b);
        v.setCarBitmap(b);
        v.setEagleBitmap(b);
        v.setTrafficBitmap(b);
        v.setCarBitmap(null);
        List<String> images = calls(v, "setCustomRouteImage");
        assertEquals(5, images.size());
        // Slots in call order: map 0, camera 1, car 3, eagle 4, traffic 5.
        int[] slots = {0, 1, 3, 4, 5};
        for (int i = 0; i < 5; i++) {
            assertTrue(images.get(i), images.get(i).matches("setCustomRouteImage\\[" + slots[i] + ", [1-9]\\d*, 4.0, 3.0]"));
        }

        // Each arrow setter resends the whole style: width 7.9 is cut to 7, and 0xFF00FF00 is
        // recorded as the signed int -16711936.
        v.setRouteArrowStyle(true, 7.9F);
        v.setRouteArrowColor(0xFF00FF00);
        v.setRouteArrowDistance(50);
        assertEquals("setRouteArrowStyle[true, 7, -16711936, 50]", calls(v, "setRouteArrowStyle").get(2));
        // An empty colour list leaves the renderer's colours unset.
        v.setRouteStatusColor(new ArrayList<>());
        assertNull(r.routeStatusColors);
        v.setRouteStatusColor(List.of(1, 2));
        assertEquals(List.of(1, 2), r.routeStatusColors);

        // Style 6 turns night on once even when set twice; style 5 leaves the map type at 6, and
        // style 4 turns night off.
        v.setMapStyle(6);
        v.setMapStyle(6);
        v.setMapStyle(5);
        assertEquals(6, v.aMap.getMapType());
        v.setMapStyle(4);
        assertEquals(List.of("updateMapViewIsNight[true]", "updateMapViewIsNight[false]"), calls(v, "updateMapViewIsNight"));
        // The traffic line is set on both the map and the camera info.
        v.setTrafficLine(true);
        assertTrue(v.aMap.trafficEnabled && v.aMapNaviCameraInfo.trafficLine);
        v.setTrafficLine(false);
        assertFalse(v.aMap.trafficEnabled || v.aMapNaviCameraInfo.trafficLine);

        r.calls.clear();
        // Each toggle sends exactly one renderer call, in the order made.
        v.showCamera(true);
        v.showCameraDistance(false);
        v.showTrafficLights(true);
        v.showTrafficLightView(false);
        v.showSpeedWidget(true);
        v.showOverSpeedPulse(false);
        v.showBackupRoute(true);
        assertEquals("setShowCamera[true], setShowCameraDistance[false], setShowTrafficLights[true], setShowTrafficLightView[false], "
                + "setWidgetSpeedEffective[true], setWidgetOverSpeedPulseEffective[false], switchShowBackupRoute[true]",
                String.join(", ", r.calls));

        // With alternate colours, nativeInit's flag is true, and the last TMC status colour
        // differs from the default.
        DeviceUtils.alternateColors = true;
        List<String> alt = view().eyrieViewManager.calls;
        assertTrue(alt.get(0).contains(", true, "));
        assertTrue(alt.contains("setTMCRouteStatusColor[4278227455, 4278237727, 4294949376, 4294122784, 4289202443, 4278291561]"));
    }
}
