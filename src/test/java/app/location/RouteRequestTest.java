/*
 * Robolectric tests of the route API on a started NaviEngine: drive, travel and multi-point route
 * requests, starting and stopping navigation, and path queries. Drive and travel requests resolve
 * POI ids on the TaskExecutor queue, so the tests call awaitTasks before reading the start, end
 * and way points that the core manager recorded. holdTasks keeps that queue busy so that
 * overlapping requests can be seen. Points are checked by their CorePoiInfo coordinates and
 * heading, and NONE marks a direction that was not set.
 */
package app.location;

import static org.junit.Assert.*;

import app.navi.core.NaviManager;
import com.amap.api.maps.model.LatLng;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import core.TaskExecutor;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import model.GeoPoint;
import model.NaviError;
import model.NaviPath;
import model.PathInfo;
import model.PoiInfo;
import org.junit.Test;
import testsupport.EngineTestBase;

/** One test a job of the route API: requests, start/stop, path queries. */
public class RouteRequestTest extends EngineTestBase {
    /**
     * The same marker that getAngle returns when no fix is kept; here it stands for "no
     * direction".
     */
    static final float NONE = 0.1111F;

    /**
     * at gives a point with coordinates and a heading but no id; id gives an id alone with no
     * direction.
     */
    static PoiInfo at(double lat, double lon, float dir) { return new PoiInfo(null, new LatLng(lat, lon), 0, dir); }

    static PoiInfo id(String id) { return new PoiInfo(id, null, 0, NONE); }

    /**
     * Coordinates must match to 1e-9, the heading to 1e-3.
     */
    static void assertPoint(Object poi, double lat, double lon, float heading) {
        CorePoiInfo p = (CorePoiInfo) poi;
        assertEquals(lat, p.b.latitude, 1e-9);
        assertEquals(lon, p.b.longitude, 1e-9);
        assertEquals(heading, p.f, 1e-3);
    }

    /**
     * The "[" suffix keeps a name such as "a" from also counting calls whose names start with it.
     */
    static long count(AMapNaviCoreManager core, String call) {
        return core.calls.stream().filter(c -> c.startsWith(call + "[")).count();
    }

    /** Keeps the background task queue busy until the latch is opened (or 5 s pass). */
    static CountDownLatch holdTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(() -> {
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
        });
        return gate;
    }

    static String lastCall(AMapNaviCoreManager core) { return core.calls.get(core.calls.size() - 1); }

    /**
     * Three start points, two end points, one way point and type 7;
     * multiPointRouteUsesLastPointsAndProjectedStartBearing shows that only the last start and the
     * last end are used.
     */
    private int multiPointRoute(NaviEngine engine) {
        return engine.calculateMultiPointRoute(
                Arrays.asList(new GeoPoint(39.8, 116.2), new GeoPoint(39.9, 116.30), new GeoPoint(39.9, 116.31)),
                Arrays.asList(new GeoPoint(40.0, 116.5), new GeoPoint(40.1, 116.6)),
                Arrays.asList(new GeoPoint(39.95, 116.4)), 7);
    }


    @Test
    public void driveRouteHandsLocationsAndSearchedPoisToCore() throws Exception {
        NaviEngine engine = startedEngine();
        // The lowercase end id comes back upper-cased as B0TQ7M2K42, and the start heading of -30
        // becomes 330 (-30 + 360).
        assertTrue(engine.calculateDriveRoute(at(39.9, 116.4, -30F), id("b0tq7m2k42"),
                Arrays.asList(at(39.95, 116.35, 10F), id("B0TQ7M2K43"), id("B0NOTHERE")), 5, null));
        awaitTasks();
        AMapNaviCoreManager core = core(engine);
        assertNull(core.lastStart.a);
        assertPoint(core.lastStart, 39.9, 116.4, 330F);
        assertEquals("B0TQ7M2K42", core.lastEnd.a);
        // The end point's coordinates come from the POI search, not from the request.
        assertPoint(core.lastEnd, 39.894920, 116.321910, NONE);
        // Of three waypoints, B0NOTHERE is not found and is dropped, which leaves two.
        assertEquals(2, core.lastWays.size());
        assertPoint(core.lastWays.get(0), 39.95, 116.35, NONE);
        assertPoint(core.lastWays.get(1), 40.052590, 116.609940, NONE);
        // The last call is the route request, ending with the strategy 5 that was passed in.
        assertTrue(lastCall(core).matches("a\\[.*, 5]"));
        // The resolved POI is cached under its upper-case id.
        assertTrue(engine.poiCache.containsKey("B0TQ7M2K42"));
        assertFalse(listener.events.contains("onCode"));
    }

    @Test
    public void driveRouteErrorsReachListenersAsCodeAndRouteResult() throws Exception {
        NaviEngine engine = startedEngine();
        engine.calculateDriveRoute(at(39.9, 116.4, NONE), id("B0NOTHERE"), null, 0, null);
        awaitTasks();
        assertEquals("[onCode, onRouteChanged]", listener.events.toString());
        // An end id that cannot be found gives code 6, both to onCode and inside the NaviError
        // passed to onRouteChanged.
        assertEquals(6, listener.arg("onCode", 0));
        NaviError error = (NaviError) listener.arg("onRouteChanged", 0);
        assertEquals(6, error.getCode());
        assertEquals("The end point is outside the supported area", error.getDescription());

        engine.calculateDriveRoute(id("B0NOTHERE"), id("B0TQ7M2K41"), null, 0, null);
        awaitTasks();
        assertEquals(3, ((NaviError) listener.arg("onRouteChanged", 0)).getCode());
        // A start id that cannot be found gives code 3, and no route request ever reaches the
        // core.
        assertEquals(0, count(core(engine), "a"));

        // a start with neither location nor id is absent: the route is asked for without it
        engine.calculateDriveRoute(new PoiInfo("", null, 0, NONE), id("B0TQ7M2K41"), null, 0, null);
        awaitTasks();
        // Only the four earlier events are recorded, so the empty start raised no error.
        assertEquals(4, listener.events.size());
        assertNull(core(engine).lastStart);
        assertEquals("B0TQ7M2K41", core(engine).lastEnd.a);
    }

    @Test
    public void newerDriveRequestReplacesOneStillSearching() throws Exception {
        NaviEngine engine = startedEngine();
        CountDownLatch gate = holdTasks();
        engine.calculateDriveRoute(at(39.9, 116.4, 0F), id("B0TQ7M2K42"), null, 0, null);
        engine.calculateDriveRoute(at(39.9, 116.4, 0F), id("B0TQ7M2K43"), null, 0, null);
        gate.countDown();
        awaitTasks();
        // Both requests wait behind the held queue; only the newer one reaches the core.
        assertEquals(1, count(core(engine), "a"));
        assertEquals("B0TQ7M2K43", core(engine).lastEnd.a);
    }

    @Test
    public void travelRouteRunsOneAtATimeAndSetsRouteIndexOnlyWhenAccepted() throws Exception {
        NaviEngine engine = startedEngine();
        CountDownLatch gate = holdTasks();
        assertTrue(engine.calculateTravelRoute(at(39.9, 116.4, 90F), null, id("B0TQ7M2K44"), 0, 3));
        // A second travel request is refused while the first is still waiting.
        assertFalse(engine.calculateTravelRoute(at(39.9, 116.4, 90F), null, id("B0TQ7M2K44"), 0, 2));
        gate.countDown();
        awaitTasks();
        AMapNaviCoreManager core = core(engine);
        assertEquals(1, count(core, "b"));
        // The type 3 of the accepted request is the first argument of b.
        assertTrue(lastCall(core).startsWith("b[3, "));
        assertPoint(core.lastStart, 39.9, 116.4, 90F);
        assertPoint(core.lastEnd, 39.999982, 116.275461, NONE);
        assertEquals(1, engine.routeState);

        engine.coreManager = new AMapNaviCoreManager() {
            // This core refuses every travel route.
            @Override public boolean b(int type, CorePoiInfo s, List w, CorePoiInfo e, int p) { return false; }
        };
        assertTrue(engine.calculateTravelRoute(at(39.9, 116.4, 90F), null, id("B0TQ7M2K44"), 0, 2));
        awaitTasks();
        // The request is still queued and returns true, but a refusal leaves routeState at its
        // earlier 1.
        assertEquals(1, engine.routeState);
    }

    @Test
    public void multiPointRouteUsesLastPointsAndProjectedStartBearing() throws Exception {
        NaviEngine engine = startedEngine();
        // Multi-point routing runs without awaitTasks, so the core holds its points as soon as the
        // call returns.
        assertNotEquals(0, multiPointRoute(engine));
        AMapNaviCoreManager core = core(engine);
        // The start is the last start point, with a heading of 90 derived from the point before
        // it: from (39.9, 116.30) to (39.9, 116.31) the latitude stays the same and the longitude
        // grows, so the direction is due east.
        assertPoint(core.lastStart, 39.9, 116.31, 90F);
        assertPoint(core.lastEnd, 40.1, 116.6, NONE);
        assertEquals(1, core.lastWays.size());
        assertPoint(core.lastWays.get(0), 39.95, 116.4, NONE);
        assertTrue(lastCall(core).endsWith(", 7]"));
    }

    @Test
    public void startNaviPassesZeroBasedIndexAndStopNaviResetsIt() throws Exception {
        NaviManager manager = NaviManager.getInstance(app);
        NaviEngine engine = startedEngine();
        // With no route calculated yet, startNavi fails.
        assertFalse(engine.startNavi(1));
        multiPointRoute(engine);
        assertTrue(engine.startNavi(2));
        // The core receives the zero-based type 1, while the manager reports the 2 that was passed
        // in.
        assertEquals(1, core(engine).naviType);
        assertEquals(2, manager.getNaviType());
        awaitTasks();
        assertEquals("[onLevel]", listener.events.toString());
        assertEquals(2, listener.arg("onLevel", 0));
        assertTrue(engine.stopNavi());
        // stopNavi resets the type to -1 and, after the tasks run, yields onLoaded.
        assertEquals(-1, manager.getNaviType());
        awaitTasks();
        assertEquals("[onLevel, onLoaded]", listener.events.toString());
    }

    @Test
    public void pathQueriesReadCoreRoutesAndObserverPaths() throws Exception {
        NaviEngine engine = startedEngine();
        assertEquals(0, engine.getRouteCount());
        assertFalse(engine.isRouteAvailable(0));
        assertTrue(engine.getMultipleNaviPaths().isEmpty());
        multiPointRoute(engine);
        assertEquals(1, engine.getRouteCount());
        assertTrue(engine.isRouteAvailable(0));
        assertFalse(engine.isRouteAvailable(1));
        core(engine).calls.clear();
        assertNotNull(core(engine).route);
        assertSame(core(engine).route, engine.getRouteAt(0));
        // getRouteAt fetches from the core, recorded as g[0], and returns the core's route object
        // itself.
        assertEquals("[g[0]]", core(engine).calls.toString());

        PathInfo first = new PathInfo(), second = new PathInfo();
        first.path = new NaviPath();
        second.path = new NaviPath();
        Map held = engine.eventHandler.routeObserver.pathMap;
        held.put(12, first);
        held.put(13, second);
        // Each key in the observer's path map comes back paired with that PathInfo's path.
        HashMap paths = engine.getMultipleNaviPaths();
        assertEquals(2, paths.size());
        assertSame(first.path, paths.get(12));
        assertSame(second.path, paths.get(13));
        engine.eventHandler.routeObserver.mainPath = first;
        // The chosen path is the path of mainPath, and the inner path is the PathInfo itself.
        assertSame(first.path, engine.getChosenNaviPath());
        assertSame(first, engine.getInnerNaviPath());
    }
}
