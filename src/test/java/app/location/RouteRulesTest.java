/*
 * Checks the rules the engine applies to route requests: how a bearing is normalised or taken from
 * a recent nearby fix, how a route type maps to a route index, how many way points reach the core,
 * and which error codes are sent for a missing start or end or for a request made while
 * navigating. Each test uses either a fresh engine or the one NaviManager joins, from
 * EngineTestBase. It reads the core manager's last recorded arguments and the listener's recorded
 * events once awaitTasks has let queued work run. NONE, at, id, assertPoint and count come from
 * RouteRequestTest's static imports.
 */
package app.location;

import static app.location.RouteRequestTest.*;
import static org.junit.Assert.*;

import app.navi.core.NaviManager;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import locator.LocationInfo2;
import model.GeoPoint;
import model.NaviError;
import model.PoiInfo;
import org.junit.Test;
import testsupport.EngineTestBase;

/** The rules the route requests rest on: bearings, route-type index, way-point caps, error codes. */
public class RouteRulesTest extends EngineTestBase {
    /**
     * Used both as a route point and as the spot a nearby fix is matched against.
     */
    static final GeoPoint HERE = new GeoPoint(39.9, 116.4);

    /**
     * Waits for queued work to run, then checks that the onCode argument and the NaviError passed
     * to onRouteChanged carry the same code, and that the error's description matches the given
     * text exactly.
     */
    private void assertError(int code, String description) throws Exception {
        awaitTasks();
        assertEquals(code, listener.arg("onCode", 0));
        NaviError error = (NaviError) listener.arg("onRouteChanged", 0);
        assertEquals(code, error.getCode());
        assertEquals(description, error.getDescription());
    }


    @Test
    public void bearingsAreNormalisedOrTakenFromANearbyFix() throws Exception {
        NaviManager manager = NaviManager.getInstance(app);
        NaviEngine engine = manager.getEngine();
        // Bearings are brought into 0 to 360 with 360 itself becoming 0, so -90 becomes 270 and
        // 450 becomes 90.
        assertEquals(270F, engine.resolveBearing(HERE, -90F), 1e-3);
        assertEquals(90F, engine.resolveBearing(HERE, 450F), 1e-3);
        assertEquals(0F, engine.resolveBearing(HERE, 360F), 1e-3);
        assertEquals(0F, engine.resolveBearing(HERE, 0F), 1e-3);
        // With no fix delivered yet, an unknown bearing stays NONE.
        assertEquals(NONE, engine.resolveBearing(HERE, NONE), 1e-6);

        // This fix is 0.0001 degrees of longitude from HERE and carries a bearing of 45, delivered
        // through the location proxy's delegate as a real fix would be.
        LocationInfo2 fix = new LocationInfo2("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4001);
        fix.setBearing(45F);
        fix.locationType = 1;
        manager.getLocationProxy().delegate.onLocationChanged(fix);
        // Near the fix, an unknown bearing takes the fix's 45 degrees.
        assertEquals(45F, engine.resolveBearing(HERE, NONE), 1e-3);
        // A point 0.01 degrees north of the fix gets no bearing from it.
        assertEquals(NONE, engine.resolveBearing(new GeoPoint(39.91, 116.4), NONE), 1e-6);

        // start lists: due north is 0; a repeated last point has no direction of its own
        assertEquals(0F, engine.calculateStartBearing(Arrays.asList(new GeoPoint(39.8, 116.4), HERE)), 1e-3);
        // Two equal points give no direction, so the result is the 45 degrees of the fix delivered
        // above; this line depends on that earlier onLocationChanged.
        assertEquals(45F, engine.calculateStartBearing(Arrays.asList(HERE, HERE)), 1e-3);
    }

    @Test
    public void routeTypesMapToRouteIndices() throws Exception {
        NaviEngine engine = newEngine();
        // Index by route type: types 1 to 4 map to 0, 2, 1 and 3, while 0 and 5 map to -1.
        int[] expected = {-1, 0, 2, 1, 3, -1};
        for (int type = 0; type < expected.length; type++) {
            assertEquals(expected[type], engine.mapRouteIndex(type));
        }
    }

    @Test
    public void everyRouteRequestPassesAtMost16WayPoints() throws Exception {
        NaviEngine engine = startedEngine();
        AMapNaviCoreManager core = core(engine);
        // The list starts with one null entry and then gets 18 points, 19 entries in all.
        List<PoiInfo> pois = new ArrayList<>(Collections.singletonList(null));
        List<GeoPoint> points = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            pois.add(at(39 + i * 0.01, 116, NONE));
            points.add(new GeoPoint(39 + i * 0.01, 116));
        }
        engine.calculateDriveRoute(at(39.9, 116.4, 0F), id("B0TQ7M2K41"), pois, 0, null);
        awaitTasks();
        // Of 18 real way points, 16 reach the core; the first one kept is the point at 39, 116, so
        // the null entry is dropped and the list is kept from its head.
        assertEquals(16, core.lastWays.size());
        assertPoint(core.lastWays.get(0), 39, 116, NONE);
        engine.calculateTravelRoute(at(39.9, 116.4, 0F), pois, id("B0TQ7M2K41"), 0, 1);
        awaitTasks();
        assertEquals(16, core.lastWays.size());
        // No awaitTasks here: the multi-point request hands its way points to the core before it
        // returns.
        engine.calculateMultiPointRoute(Arrays.asList(HERE), Arrays.asList(HERE), points, 0);
        assertEquals(16, core.lastWays.size());
    }

    @Test
    public void missingEndsAndStartsGiveCodes6And3() throws Exception {
        NaviEngine engine = startedEngine();
        // A drive route with no end gives code 6.
        engine.calculateDriveRoute(at(39.9, 116.4, 0F), null, null, 0, null);
        assertError(6, "The end point is outside the supported area");
        // An end id that cannot be resolved also gives code 6.
        engine.calculateTravelRoute(at(39.9, 116.4, 0F), null, id("B0NOTHERE"), 0, 1);
        assertError(6, "终点不在支持范围内");
        // an unresolved start id is reported, and the travel route is still asked for without it
        engine.calculateTravelRoute(id("B0NOTHERE"), null, id("B0TQ7M2K45"), 0, 1);
        assertError(3, "起点不在支持范围内");
        // The start that failed to resolve is passed to the core as null, while the end id goes
        // through.
        assertNull(core(engine).lastStart);
        assertEquals("B0TQ7M2K45", core(engine).lastEnd.a);

        // An empty start list makes the multi-point request return 0 and report code 3; a null end
        // list, below, reports 6.
        assertEquals(0, engine.calculateMultiPointRoute(Collections.emptyList(), Arrays.asList(HERE), null, 0));
        awaitTasks();
        assertEquals(3, listener.arg("onCode", 0));
        assertEquals(0, engine.calculateMultiPointRoute(Arrays.asList(HERE), null, null, 0));
        awaitTasks();
        assertEquals(6, listener.arg("onCode", 0));
    }

    @Test
    public void whileNavigatingRequestsForAnotherRouteIndexGet29() throws Exception {
        NaviEngine engine = startedEngine();
        // A route of type 3 is computed first, so navigation can start on it.
        engine.calculateTravelRoute(at(39.9, 116.4, 0F), null, id("B0TQ7M2K44"), 0, 3);
        awaitTasks();
        assertTrue(engine.startNavi(1));
        // A travel route of type 1 is refused during navigation because it asks for a different
        // route index.
        assertFalse(engine.calculateTravelRoute(at(39.9, 116.4, 0F), null, id("B0TQ7M2K44"), 0, 1));
        assertEquals(0, engine.calculateMultiPointRoute(Arrays.asList(HERE), Arrays.asList(HERE), null, 0));
        engine.calculateDriveRoute(at(39.9, 116.4, 0F), id("B0TQ7M2K44"), null, 0, null);
        awaitTasks();
        // Each of the three refused requests, travel, multi-point and drive, sends an onCode
        // event, and the code is 29.
        assertEquals(3, listener.events.stream().filter("onCode"::equals).count());
        assertEquals(29, listener.arg("onCode", 0));
        // Only the request made before navigation is counted under "b"; the three refused ones add
        // nothing.
        assertEquals(1, count(core(engine), "b"));
        // the same route index is still allowed
        assertTrue(engine.calculateTravelRoute(at(39.9, 116.4, 0F), null, id("B0TQ7M2K44"), 0, 3));
        awaitTasks();
        // The allowed request of the same type raises the count to two.
        assertEquals(2, count(core(engine), "b"));
    }
}
