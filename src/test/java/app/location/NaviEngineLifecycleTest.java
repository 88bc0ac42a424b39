/*
 * Robolectric tests of a NaviEngine from construction to destroy: asset copying into the app's
 * files, the init config handed to the core manager, receiver registration, settings forwarding,
 * clamping of the update interval, and traffic refresh. newEngine from the test base builds the
 * engine, and core(engine) returns the core manager it drives. That manager's calls list records
 * each forwarded call as a name with bracketed arguments. The NaviSettings statics and the swapped
 * Libcore.os outlive any one engine, so each test restores them afterwards.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.amap.api.navi.model.AMapCarInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import core.NaviSettings;
import core.SensorHelper;
import core.StatsReporter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import libcore.io.ForwardingOs;
import libcore.io.Libcore;
import libcore.io.Os;

import model.PathInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication.Wrapper;

import testsupport.EngineTestBase;

public class NaviEngineLifecycleTest extends EngineTestBase {
    /**
     * Held so that resetSettings can put the original back after each test.
     */
    private Os savedOs;

    /** Robolectric makes the native rename a no-op; the asset sync needs a real one. */
    @Before
    public void realRename() {
        savedOs = Libcore.os;
        // Only rename is overridden, and it uses File.renameTo; every other call still goes to the
        // saved Os.
        Libcore.os = new ForwardingOs(savedOs) {
            @Override public void rename(String from, String to) {
                new File(from).renameTo(new File(to));
            }
        };
    }

    @After
    public void resetSettings() {
        Libcore.os = savedOs;
        // These statics are set by some tests, so they are reset here to keep later tests on their
        // defaults.
        NaviSettings.offlineEnabled = false;
        NaviSettings.mode = 0;
    }

    /**
     * Sets the package's lastUpdateTime, which the asset sync compares with the stored
     * apk_last_update_time.
     */
    private void setApkTime(long time) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = time;
    }

    /**
     * Returns the wrapper whose receiver is the engine's own, or null when that receiver is not
     * registered.
     */
    private Wrapper receiverOf(NaviEngine engine) {
        for (Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == engine.receiver) return w;
        }
        return null;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void startupCopiesAssetsFillsInitAndJoinsTheCore() throws Exception {
        // These inputs set up init: a device id, the API key in the meta-data, the apk time, the
        // cached network-locate preference, and the offline flag and mode.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        Bundle meta = new Bundle();
        meta.putString("app.navi.apikey", "key-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        setApkTime(1234L);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("car_network_locate_cache", true).commit();
        NaviSettings.offlineEnabled = true;
        NaviSettings.mode = 2;

        NaviEngine engine = newEngine();

        String files = app.getFilesDir().getAbsolutePath();
        // The assets are copied under the files directory, and the apk time 1234 is stored so the
        // next start can skip the copy.
        assertEquals("version=1\n", read(new File(files, "navi/navi_config.txt")));
        assertTrue(new File(files, "Localizable/cxxstrings/en.strings").length() > 0);
        assertEquals(1234L, app.getSharedPreferences("amap_navi_localization_assets", 0).getLong("apk_last_update_time", -1));

        InitConfig init = core(engine).lastInit;
        assertEquals("dev-42", init.f);
        // The three directories are files/navipath/, files/res/ and files/cache/, each with a
        // trailing slash.
        assertEquals(files + "/navipath/ " + files + "/res/ " + files + "/cache/", init.g + " " + init.h + " " + init.i);
        assertEquals("key-1", init.m);
        // The apk time is passed as text, so 1234L arrives as "1234".
        assertEquals("1234", init.y);
        assertEquals("en", init.z);
        assertTrue(init.D && init.E && AMapNaviCoreManager.offline);
        assertEquals(2, init.F);
        // The engine's own event handler is the one registered with the core, and the update
        // interval starts at 60.
        assertSame(engine.eventHandler, core(engine).lastHandler);
        assertEquals(60, core(engine).updateInterval);
        assertTrue(AMapNaviCoreManager.active);

        Wrapper w = receiverOf(engine);
        assertNotNull(w);
        // The receiver listens for connectivity changes.
        assertTrue(w.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(engine.carNetworkLocate);
        // The report itself is the assertion message, so a failure shows what was sent.
        assertTrue(StatsReporter.lastReport, StatsReporter.lastReport.contains("\"amap_navi_load\":\"1\""));
    }

    @Test
    public void startupWithoutDeviceIdOrOfflineUsesDefaults() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        NaviEngine engine = newEngine();
        InitConfig init = core(engine).lastInit;
        // With no ANDROID_ID, the device id falls back to "00000000", and offline stays off when
        // nothing enables it.
        assertEquals("00000000", init.f);
        assertFalse(init.D || init.E || AMapNaviCoreManager.offline);
        assertFalse(engine.carNetworkLocate);
    }

    @Test
    public void resyncOnlyWhenTimeUnknownChangedOrFilesMissing() throws Exception {
        setApkTime(1234L);
        NaviEngine engine = newEngine();
        SharedPreferences sp = app.getSharedPreferences("amap_navi_localization_assets", 0);
        File f = new File(app.getFilesDir(), "Localizable/cxxstrings/en.strings");
        String asset = read(f);

        Files.write(f.toPath(), "x".getBytes());   // same time, files there: kept
        engine.syncLocalizationAssets(app);
        assertEquals("x", read(f));

        sp.edit().putLong("apk_last_update_time", 9L).commit();   // time changed
        engine.syncLocalizationAssets(app);
        assertEquals(asset, read(f));
        assertEquals(1234L, sp.getLong("apk_last_update_time", -1));

        f.delete();                                // file gone
        engine.syncLocalizationAssets(app);
        assertEquals(asset, read(f));

        sp.edit().clear().commit();                // a file failed: time not stored
        f.delete();
        // A directory now sits where the file should go, so copying that file fails and no time is
        // stored.
        f.mkdir();
        engine.syncLocalizationAssets(app);
        assertEquals(-1L, sp.getLong("apk_last_update_time", -1));
        f.delete();

        setApkTime(0L);                            // unknown time: resync, not stored
        sp.edit().putLong("apk_last_update_time", 0L).commit();
        Files.write(f.toPath(), "x".getBytes());
        engine.syncLocalizationAssets(app);
        assertEquals(asset, read(f));
        sp.edit().clear().commit();
        engine.syncLocalizationAssets(app);
        // With the apk time at 0 the sync runs again but stores nothing, even when the preferences
        // start empty.
        assertFalse(sp.contains("apk_last_update_time"));
    }

    @Test
    public void destroyReleasesEverything() {
        NaviEngine engine = newEngine();
        AMapNaviCoreManager core = core(engine);
        NaviEventHandler events = engine.eventHandler;
        MessageDispatcher dispatcher = engine.handler;
        SensorHelper sensor = engine.sensorHelper;
        // The map and the cache are filled first, so the assertions below prove that destroy
        // empties them.
        events.routeObserver.pathMap.put(12, new PathInfo());
        engine.poiCache.put("B0", new Object());

        engine.destroy();

        // After destroy the receiver is unregistered and the core is inactive.
        assertNull(receiverOf(engine));
        assertFalse(AMapNaviCoreManager.active);
        assertNull(events.guideObserver.naviEngine);
        assertTrue(events.routeObserver.pathMap.isEmpty());
        // The last two calls recorded by the core are N and c, both without arguments.
        assertTrue(core.calls.toString(), core.calls.toString().endsWith("N[], c[]]"));
        assertTrue(engine.poiCache.isEmpty());
        assertNull(engine.handler);
        // The dispatcher is released, so getInstance now returns a new one.
        assertNotSame(dispatcher, MessageDispatcher.getInstance());
        assertTrue(sensor.destroyed);
        // The sensor helper is destroyed and the engine drops its reference.
        assertNull(engine.sensorHelper);
        runMainLooperFor(200);   // the pending 32 is dropped with the dispatcher
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void updateIntervalClampedTo9To120AndKeptWithoutCore() {
        NaviEngine engine = newEngine();
        // Each pair is an input and the value expected: 8 rises to 9 and 121 falls to 120, while
        // the bounds pass unchanged.
        int[][] cases = {{8, 9}, {9, 9}, {120, 120}, {121, 120}};
        for (int[] c : cases) {
            engine.setUpdateInterval(c[0]);
            assertEquals(c[1], engine.updateInterval);
            assertEquals(c[1], core(engine).updateInterval);
        }
        engine.coreManager = null;
        // Without a core the value is still clamped and stored: 500 becomes 120.
        engine.setUpdateInterval(500);
        assertEquals(120, engine.updateInterval);
    }

    @Test
    public void settingsReachTheCore() {
        NaviEngine engine = newEngine();
        AMapNaviCoreManager core = core(engine);
        AMapCarInfo car = new AMapCarInfo();
        car.carNumber = "A123";
        SoundInfo sound = new SoundInfo();
        // Setup calls are cleared, so the list holds only the calls made by the settings below.
        core.calls.clear();

        engine.setSimulatedMode(true);
        engine.setVoiceEnabled(false);
        engine.setGuideEnabled(true);
        engine.setCameraInfo(42L, "cam");
        engine.setOptions(true, false, true, false, true, false, true, false, true);
        engine.setCarInfo(car);
        // setCarInfo(null) keeps the stored car, as getCarInfo shows, and sends its number A123 to
        // the core as s.
        engine.setCarInfo(null);
        engine.setSensorState(4, true, 3);
        engine.notifyVoice(sound);
        // This call adds no entry to the list; it only sets the static parkEnabled.
        engine.setNaviParkEnabled(true);

        assertEquals(Arrays.asList("F[true]", "u[false]", "H[true]", "y[42, cam]",
                "x[true, false, true, false, true, false, true, false, true]",
                "L[" + car + "]", "s[A123]", "n[4, true, 3]", "i[" + sound + "]"), core.calls);
        assertSame(car, engine.getCarInfo());
        assertTrue(AMapNaviCoreManager.parkEnabled);
    }

    @Test
    public void trafficSwitchesHelperRefreshesPathsAndPostsStatus() {
        NaviEngine engine = newEngine();
        SensorHelper sensor = engine.sensorHelper;
        engine.setTrafficEnabled(true);
        engine.setTrafficStatus(2);
        engine.pauseTrafficUpdates();
        // While traffic is paused the helper is enabled but not started, and it keeps the status
        // 2.
        assertTrue(sensor.enabled && sensor.paused && !sensor.started);
        assertEquals(2, sensor.status);
        engine.resumeTrafficUpdates();
        assertTrue(sensor.started && !sensor.paused);

        AMapNaviCoreManager core = core(engine);
        // routeCount is set to 2, to match the two paths placed in the map.
        core.routeCount = 2;
        engine.eventHandler.routeObserver.pathMap.put(12, new PathInfo());
        engine.eventHandler.routeObserver.pathMap.put(13, new PathInfo());
        // An update less than 10 s after the last one is skipped and sends nothing to the core.
        engine.lastTrafficUpdateTime = System.currentTimeMillis();   // within 10 s
        core.calls.clear();
        engine.updateTrafficStatus();
        assertTrue(core.calls.isEmpty());
        engine.lastTrafficUpdateTime = System.currentTimeMillis() - 10000L;
        engine.updateTrafficStatus();
        // Once 10 s have passed, the core is asked for each route index, 0 and 1.
        assertEquals(Arrays.asList("g[0]", "g[1]"), core.calls);

        engine.sendStatusMessage(5);
        // The status is posted to the handler as message 73 with the Integer 5 as its payload.
        assertTrue(engine.handler.hasMessages(73, Integer.valueOf(5)));
    }
}
