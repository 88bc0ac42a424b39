/*
 * Tests the route observer's backup paths: lookup by path id, resending, clearing on engine
 * destroy, and when stored paths get refreshed.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.Map;
import model.NaviPath;
import model.PathInfo;
import org.junit.Test;
import testsupport.EngineTestBase;

public class BackupPathsTest extends EngineTestBase {
    private NaviEngine engine;
    private RouteObserver r;

    /**
     * Builds a fresh engine and stores one PathInfo per id under keys that start at 12, so ids
     * 100, 200 and 300 land at keys 12, 13 and 14.
     */
    private PathInfo[] store(long... ids) {
        engine = newEngine();
        r = engine.eventHandler.routeObserver;
        PathInfo[] paths = new PathInfo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            paths[i] = new PathInfo();
            paths[i].id = ids[i];
            paths[i].path = new NaviPath();
            r.pathMap.put(12 + i, paths[i]);
        }
        return paths;
    }

    /**
     * Drains the main looper so the posted callbacks run, then returns the array passed to
     * onStepsChanged.
     */
    private Object[] sent() {
        shadowOf(Looper.getMainLooper()).idle();
        return (Object[]) listener.arg("onStepsChanged", 0);
    }

    @Test
    public void backupPathsFoundByIdSentResentAndClearedOnDestroy() {
        PathInfo[] p = store(100, 200, 300);
        r.updateBackupPath(new long[] {300, 200});
        assertArrayEquals(new Object[] {p[2], p[1]}, sent());
        listener.events.clear();
        r.sendBackupPath();
        assertArrayEquals(new Object[] {p[2], p[1]}, sent());
        // With the navi index at 2 the resend adds no event, so only the earlier onStepsChanged
        // remains.
        engine.setNaviIndex(2);
        r.sendBackupPath();
        sent();
        assertEquals("[onStepsChanged]", listener.events.toString());

        // The engine exposes the stored paths by key, so id 200 is found at key 13.
        Map paths = engine.getMultipleNaviPaths();
        assertEquals(3, paths.size());
        assertSame(p[1].path, paths.get(13));
        engine.destroy();
        assertTrue(r.pathMap.isEmpty());
        assertTrue(engine.getMultipleNaviPaths().isEmpty());
    }

    @Test
    public void lookupNeedsOneMorePathThanIdsAndUnknownIdsStayNull() {
        store(100, 200, 300);
        r.updateBackupPath(new long[] {100});
        // One id gives a single null entry. With ids 100 and 999, the found path sits beside a
        // null for the unknown id. No ids sends null and clears backupPaths.
        assertArrayEquals(new Object[1], sent());
        r.updateBackupPath(new long[] {100, 999});
        assertArrayEquals(new Object[] {r.pathMap.get(12), null}, sent());
        r.updateBackupPath(new long[0]);
        assertNull(sent());
        assertNull(r.backupPaths);
    }

    @Test
    public void refreshPathsWalksOnlyWhenMapMatchesRouteCount() {
        store(100, 200);
        // Route counts of 3 and 0 do not match the two stored paths, so no g[ call may be
        // recorded. With a matching count of 2, updateTraffic selects route 1.
        core(engine).routeCount = 3;
        r.refreshPaths();
        core(engine).routeCount = 0;
        r.refreshPaths();
        assertFalse(core(engine).calls.toString(), core(engine).calls.stream().anyMatch(c -> c.startsWith("g[")));
        core(engine).routeCount = 2;
        engine.eventHandler.updateTraffic();
        assertEquals(1, core(engine).selectedRoute);
    }
}
