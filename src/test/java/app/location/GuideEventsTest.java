/*
 * Tests how the guide observer turns engine guide callbacks into listener events. It covers
 * callback choice by type, GPS strength and the sync replay, the light-bar walk, TTS sound types,
 * lane packing, and facility, camera and SAPA arrays. Each test drives the observer directly and
 * then idles the main looper before it checks the recorded events, because the events are posted
 * there.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.autonavi.ae.guide.SoundInfo;
import common.SignalStrength;
import core.FeatureFlags;
import guidedata.CruiseFacility;
import guidedata.LaneInfo;
import java.util.Arrays;
import model.Lane;
import model.LaneItem;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import testsupport.EngineTestBase;

public class GuideEventsTest extends EngineTestBase {
    private NaviEngine engine;

    private GuideObserver guide() {
        engine = newEngine();
        return engine.eventHandler.guideObserver;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineHandlerOwnsObserversAndRerouteAndCrossTypesSelectCallbacks() {
        GuideObserver g = guide();
        // The engine hands its event handler to the core, and that handler also owns a route
        // observer.
        assertSame(engine.eventHandler, core(engine).lastHandler);
        assertNotNull(engine.eventHandler.routeObserver);
        // Six calls yield only four events, so some reroute and cross types map to no callback.
        // The assertion fixes the order in which the events are delivered.
        g.onReroute(2); g.onReroute(5); g.onReroute(3);
        g.onHideCrossImage(1); g.onHideCrossImage(3); g.onHideCrossImage(2);
        idle();
        assertEquals("[onResume, onPrepare, onStart, onInit]", listener.events.toString());
    }

    @Test
    public void simpleGuideEventsReachTheirCallbacks() {
        GuideObserver g = guide();
        engine.setNaviIndex(1);
        g.onUpdateTravelViaPass(2); g.onUpdateViaPass(3); g.onPlayRing(4); g.onHideNaviLaneInfo();
        // Stop type 2 resets the navi index to -1 at once, before any idle. Types 2 and 1 then
        // yield onFinish and onDone, and type 0 yields nothing.
        g.onNaviStop(2);
        assertEquals(-1, engine.getNaviIndex());
        g.onNaviStop(1); g.onNaviStop(0);
        idle();
        assertEquals("[onMode, onProgress, onCount, onStop, onFinish, onDone]", listener.events.toString());
        assertEquals(2, listener.arg("onMode", 0));
        assertEquals(3, listener.arg("onProgress", 0));
        assertEquals(4, listener.arg("onCount", 0));
    }

    @Test
    public void gpsStrengthEnablesEngineOnlyWhenStrongAndSyncStateReplaysMode() {
        GuideObserver g = guide();
        int strong = SignalStrength.STRONG.getValue();
        // A strong signal enables the engine and sends the raw strength, then
        // onModeChanged(false). Strength 0 disables the engine and sends true.
        g.onUpdateGPSSignalStrength(strong);
        assertTrue(engine.isEnabled());
        idle();
        assertEquals("[onReferenceMode, onModeChanged]", listener.events.toString());
        assertEquals(strong, listener.arg("onReferenceMode", 0));
        assertEquals(false, listener.arg("onModeChanged", 0));
        g.onUpdateGPSSignalStrength(0);
        assertFalse(engine.isEnabled());
        idle();
        assertEquals(true, listener.arg("onModeChanged", 0));
        listener.events.clear();
        // syncState replays onRetry and the current mode, which is strength 0 here. Once
        // trafficInfos holds two entries, it first sends the guide state, the cruise info, and one
        // CruiseInfo per TrafficInfo.
        g.syncState();
        idle();
        assertEquals("[onRetry, onReferenceMode, onModeChanged]", listener.events.toString());
        assertEquals(0, listener.arg("onReferenceMode", 0));
        listener.events.clear();
        g.trafficInfos = new guidedata.TrafficInfo[] {new guidedata.TrafficInfo(), new guidedata.TrafficInfo()};
        g.syncState();
        idle();
        assertEquals("[onStatus, onTrafficChanged, onTrafficArray, onRetry, onReferenceMode, onModeChanged]",
                listener.events.toString());
        assertSame(g.guideState, listener.arg("onStatus", 0));
        assertSame(g.cruiseInfo, listener.arg("onTrafficChanged", 0));
        model.CruiseInfo[] cruise = (model.CruiseInfo[]) listener.arg("onTrafficArray", 0);
        assertEquals(2, cruise.length);
        assertNotNull(cruise[1]);
    }

    @Test
    public void tmcLightBarWalksStoredPathsThenSendsRetry() {
        GuideObserver g = guide();
        RouteObserver r = engine.eventHandler.routeObserver;
        // A route count of 2 matches the two stored paths, so the core is queried for routes 0 and
        // 1, route 1 ends up selected, and one onRetry follows.
        core(engine).routeCount = 2;
        r.pathMap.put(12, new model.PathInfo());
        r.pathMap.put(13, new model.PathInfo());
        g.onUpdateTMCLightBar();
        assertTrue(core(engine).calls.toString(), core(engine).calls.containsAll(Arrays.asList("g[0]", "g[1]")));
        assertEquals(1, core(engine).selectedRoute);
        idle();
        assertEquals("[onRetry]", listener.events.toString());
    }

    @Test
    public void ttsSoundTypesAndVoiceOnlyFlag() {
        GuideObserver g = guide();
        // Each pair holds an engine sound code and the sound type expected as onLog's first
        // argument. The text goes unchanged to both onLog and onText.
        int[][] codes = {{3016, 2}, {3017, 3}, {-200, 4}, {99999, 5}, {3004, 6}, {0, 1}};
        for (int[] c : codes) {
            SoundInfo s = new SoundInfo();
            s.a = "turn " + c[0];
            s.b = c[0];
            g.onPlayTTS(s);
            idle();
            assertEquals(c[1], listener.arg("onLog", 0));
            assertEquals(s.a, listener.arg("onLog", 1));
            assertEquals(s.a, listener.arg("onText", 0));
        }
        listener.events.clear();
        // While FeatureFlags.enabled is set this listener hears nothing. The finally block resets
        // the flag so later tests are unaffected.
        FeatureFlags.enabled = true;
        try {
            g.onPlayTTS(new SoundInfo());
            idle();
        } finally {
            FeatureFlags.enabled = false;
        }
        assertTrue(listener.events.isEmpty());
    }

    /**
     * Reads the packed value of each lane, which holds the primary code in the high nibble and the
     * secondary code in the low nibble.
     */
    private static int[] values(Object lanes) {
        return Arrays.stream((Lane[]) lanes).mapToInt(l -> ((LaneItem) l).getValue()).toArray();
    }

    @Test
    public void laneInfoIsClampedPackedAndMirroredInIndex3() {
        GuideObserver g = guide();
        LaneInfo info = new LaneInfo();
        // Ten primary lanes exercise truncation to eight and the clamp of 20 down to 15. The three
        // secondary lanes get padded with 15.
        info.primaryLanes = new int[] {2, 3, 3, 20, 5, 6, 7, 8, 9, 10};
        info.secondaryLanes = new int[] {5, 15, 4};
        g.onShowNaviLaneInfo(info);
        // A null lane info sends nothing, so only one onRouteInfo and one onRouteData are
        // recorded.
        g.onShowNaviLaneInfo(null);
        idle();
        assertEquals("[onRouteInfo, onRouteData]", listener.events.toString());
        assertSame(info, ((LaneItem) listener.arg("onRouteInfo", 0)).info);
        assertArrayEquals(new byte[] {2, 3, 3, 15, 5, 6, 7, 8}, (byte[]) listener.arg("onRouteData", 1));
        // The first lane packs as 2 << 4 | 5 = 37.
        assertArrayEquals(new byte[] {5, 15, 4, 15, 15, 15, 15, 15}, (byte[]) listener.arg("onRouteData", 2));
        // listed code 2 keeps its secondary; 3 without secondary -> 63, with one -> 3*17
        assertArrayEquals(new int[] {37, 63, 51}, values(listener.arg("onRouteData", 0)));

        // In index 3, a missing secondary list is filled with a copy of the primary list on the
        // sent info, and the caller's info is left untouched. The lanes then pack as 2 << 4 | 2 =
        // 34 and 3 << 4 | 3 = 51.
        engine.setNaviIndex(3);
        info.primaryLanes = new int[] {2, 3};
        info.secondaryLanes = null;
        g.onShowNaviLaneInfo(info);
        idle();
        LaneInfo sent = ((LaneItem) listener.arg("onRouteInfo", 0)).info;
        assertNull(info.secondaryLanes);
        assertArrayEquals(new int[] {2, 3}, sent.secondaryLanes);
        assertNotSame(sent.primaryLanes, sent.secondaryLanes);
        assertArrayEquals(new byte[] {2, 3, 15, 15, 15, 15, 15, 15}, (byte[]) listener.arg("onRouteData", 2));
        assertArrayEquals(new int[] {34, 51}, values(listener.arg("onRouteData", 0)));
    }

    @Test
    public void facilitiesCamerasAndSapaArriveAsArraysOrNull() {
        GuideObserver g = guide();
        // A non-empty facility array sends the list and then its first entry.
        g.onUpdateCruiseFacilities(new CruiseFacility[] {new CruiseFacility()});
        idle();
        assertEquals("[onList, onFirst]", listener.events.toString());
        assertEquals(1, ((Object[]) listener.arg("onList", 0)).length);
        g.onUpdateCruiseFacilities(new CruiseFacility[0]);
        g.onUpdateCruiseFacilityList(new CruiseFacility[] {new CruiseFacility()});
        // Arrays of null cameras and SAPA items still arrive with their lengths of 2 and 1, and
        // nothing is logged under ErrorReporter.
        g.onShowNaviCamera(new guidedata.NaviCamera[2]);
        g.onUpdateSAPA(new guidedata.SapaItem[1]);
        idle();
        assertEquals("[onList, onFirst, onList, onSteps, onSegments]", listener.events.toString());
        // The recorded onList argument is null here, as the null-allowed cruise facility list
        // permits.
        assertNull(listener.arg("onList", 0));
        assertEquals(2, ((Object[]) listener.arg("onSteps", 0)).length);
        assertEquals(1, ((Object[]) listener.arg("onSegments", 0)).length);
        assertTrue(ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
    }
}
