/*
 * Wraps a native navigation core manager for an Android app. The constructor copies bundled assets
 * into internal storage, fills an InitConfig from map config, settings and device values, starts
 * the core, registers a connectivity receiver and sends a load statistic. Route requests built
 * from POI ids first resolve unknown ids through a background POI search into the shared poiCache,
 * then convert NaviPoi values to CorePoiInfo and pass them to the core. Location fixes from
 * setSharedGpsInfo and readings from the SensorListener callbacks are converted and forwarded to
 * the core. naviIndex and routeState together can reject new route requests with error 29 while
 * navigation runs, and errors reach listeners as two MessageDispatcher messages. destroy tears the
 * engine down and sets a flag that queued route tasks check.
 */
package app.location;

import core.ApiException;
import core.ApiStats;
import core.ConfigStore;
import core.DeviceIdProvider;
import core.ErrorReporter;
import core.FeatureFlags;
import core.GeoUtils;
import core.LanguageAssets;
import core.NaviSettings;
import core.PoiSearchRequest;
import core.PoiSearcher;
import core.PreferenceUtils;
import core.RouteHelper;
import core.SearchTask;
import core.SensorHelper;
import core.StatsReporter;
import core.TaskExecutor;
import core.ThrowableUtils;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import callback.NaviCallback;
import callback.NaviListener;
import callback.RouteCallback;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapTravelInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocDoorIn;
import com.autonavi.ae.pos.LocNetworkPoiInfo;
import com.autonavi.ae.pos.LocSoftGnssAttachment;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.ae.route.Route;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.base.ae.gmap.GLMapEngine;

import model.GeoPoint;
import model.NaviError;
import model.NaviPath;
import model.PoiInfo;
import model.RouteResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import poi.LatLonPoint;
import poi.NaviPoi;

import org.json.JSONObject;

import locator.LocationInfo2;
import locator.SensorListener;
import receiver.NetworkReceiver;
import engine.MapConfigProvider;
import platform.DeviceFlags;
import projection.PlanarPoint;
import projection.Projection;
import network.NetworkLocation;

/**
 * Sensor readings arrive through the SensorListener callbacks at the end of the class and are
 * forwarded to coreManager, but only once the constructor has created it.
 */
public class NaviEngine implements SensorListener {
    public NaviEventHandler eventHandler;
    public AMapNaviCoreManager coreManager;
    /**
     * Route slot of the last successful calculation: mapRouteIndex(routeType) after a travel
     * route, 0 after a drive or multi-point route. While naviIndex is not -1, drive and
     * multi-point requests need it to be 0, and travel requests need it to match their own mapped
     * type.
     */
    public int routeState = 0;
    public SensorHelper sensorHelper;
    public RouteHelper routeHelper;
    public Context context;
    /**
     * Set through setCallback. resolveBearing reads it whenever a bearing is still the 0.1111F
     * sentinel, so a bearing can only be derived from a position after a callback is set.
     */
    public LocationProxy callback;
    /**
     * Process-wide dispatcher from MessageDispatcher.getInstance(). destroy releases it and sets
     * this field to null, so code that checks it for null stops posting messages after teardown.
     */
    public MessageDispatcher handler;
    public boolean enabled = false;
    /**
     * Default value passed to coreManager.t during construction. setUpdateInterval keeps later
     * values within 9 to 120.
     */
    public int updateInterval = 60;
    /**
     * -1 means no navigation is running. startNavi stores the caller's index on success, and
     * stopNavi restores -1 on success.
     */
    public int naviIndex = -1;
    /**
     * updateTrafficStatus calls the event handler only when at least 10000 ms have passed since
     * this timestamp.
     */
    public long lastTrafficUpdateTime = 0L;
    public AMapCarInfo carInfo = null;
    /**
     * fromPoi, toPoi, wayPoints, routePreference, pathBytes and pendingJson hold the latest
     * request from searchPoiAndCalculate. Its background task compares them by reference to find
     * out whether a newer request replaced it.
     */
    public PoiInfo fromPoi = null;
    public PoiInfo toPoi = null;
    public List wayPoints = null;
    public int routePreference = 0;
    public byte[] pathBytes = null;
    public JSONObject pendingJson = null;
    /**
     * POI search results keyed by toCacheKey (the upper-cased id). batchSearchPoiInfo fills it,
     * the get*PoiItem methods read it, and destroy clears it.
     */
    public Map poiCache = new HashMap();
    public int pendingCount = 0;
    /**
     * Latest lux value from onLightChanged. It is sent with every gyroscope sample and stays 0
     * until the first light reading arrives.
     */
    public float lastLightLux;
    /**
     * Read once in the constructor from the preference "car_network_locate_cache", with false as
     * the default.
     */
    public boolean carNetworkLocate = false;
    public NetworkReceiver receiver;
    /**
     * Static, so syncLocalizationAssets runs one at a time across all NaviEngine instances in the
     * process.
     */
    public static final Object startupSyncLock = new Object();
    public String encodedValue = "MR1hUQlRLUQ==";
    public volatile boolean ready = true;
    public String alternateValue = "IVExUUlVF";
    /**
     * Used only as a monitor. The test and the set of travelRouteCalculating happen together under
     * it, so two concurrent calculateTravelRoute calls cannot both queue a task.
     */
    public byte[] travelRouteLock = new byte[]{1};
    /**
     * True from the moment a travel-route task is queued until that task's finally block runs.
     * Meanwhile, calculateTravelRoute returns false without queuing anything.
     */
    public volatile boolean travelRouteCalculating = false;
    /**
     * Volatile because destroy writes it on the caller's thread and the travel-route task reads it
     * on an executor thread just before it calls the core.
     */
    public volatile boolean destroyed = false;
    /**
     * Static switch that isForceEnabled returns. The constructor ORs it with
     * FeatureFlags.isEnabled() when it fills init.v.
     */
    public static boolean forceEnabled = false;

    /**
     * The whole body is inside one catch-all. If any step throws, the failure is reported and the
     * object keeps whatever fields were set up to that point, so coreManager, sensorHelper or
     * receiver may stay null. Most methods below check coreManager before using it.
     */
    public NaviEngine(Context context) {
        try {
            // Keeps the application context rather than the caller's, so the engine does not hold
            // on to a shorter-lived component such as an Activity.
            this.context = context.getApplicationContext();
            handler = MessageDispatcher.getInstance();

            String deviceId = DeviceIdProvider.getDeviceId(this.context);
            // An empty or null device id is replaced by the fixed "00000000", so init.f is never
            // empty.
            String deviceIdValue = TextUtils.isEmpty(deviceId) ? "00000000" : deviceId;

            // Mirrors the "navi" asset tree into filesDir/navi before the core starts.
            // copyAssetsRecursive skips any path that already exists, so earlier copies are not
            // overwritten.
            copyAssetsRecursive(context, "navi", "/navi");

            // Fields of this loaded map config are copied one by one into the InitConfig below.
            GLMapEngine.d_2 mapEngineInfo = MapConfigProvider.load(this.context);

            InitConfig init = new InitConfig();
            init.a = mapEngineInfo.a;
            init.b = "/sdcard/amap/GNaviConfig.xml";
            init.c = mapEngineInfo.c;
            init.d = mapEngineInfo.e;
            init.e = mapEngineInfo.f;
            init.f = deviceIdValue;
            init.j = "An_AMapLBS_ADR";

            String decodedValue = ThrowableUtils.resolveValue("YbWFwbGJzMjAxNg==");
            init.l = decodedValue;
            init.k = "0";

            // Each of these three directories comes from GeoUtils.getDir under its own name:
            // "navipath", "cache" and "res".
            init.g = GeoUtils.getDir(this.context, "navipath");
            init.i = GeoUtils.getDir(this.context, "cache");
            init.h = GeoUtils.getDir(this.context, "res");

            init.m = NaviSettings.getAppKey(this.context);
            init.n = "11.2.100";
            init.o = "An_AMapLBS_Moto_ADR";
            init.p = "An_AMapLBS_Moto_ADR";
            init.q = Build.MODEL;
            init.r = Build.VERSION.RELEASE;
            init.s = Build.BRAND;
            // The app's private files directory, with a trailing separator added so the core can
            // append file names directly.
            init.t = context.getFilesDir().getAbsolutePath() + File.separator;

            init.u = NaviSettings.getPlatform();

            init.v = FeatureFlags.isEnabled() || isForceEnabled();

            init.G = DeviceFlags.isSupported();

            ConfigStore configStore = ConfigStore.getInstance(this.context);
            init.w = configStore.getSwitch(0);
            init.x = configStore.getSwitch(1);

            // Runs before LanguageAssets reads the asset version and applies its values to init,
            // so those calls see the files from the latest sync.
            syncLocalizationAssets(context);
            init.y = LanguageAssets.getAssetVersion(context);
            LanguageAssets.applyTo(this.context, init);
            init.B = GeoUtils.defaultKey;
            init.C = LanguageAssets.hasCache(this.context);

            GeoUtils.prepare();

            // The same offline flag goes into init.D and init.E and to the static
            // AMapNaviCoreManager.K.
            boolean offlineFlag = NaviSettings.isOfflineEnabled();
            init.D = offlineFlag;
            AMapNaviCoreManager.K(offlineFlag);

            init.E = offlineFlag;
            init.F = NaviSettings.getMode();
            init.H = GeoUtils.primaryKey;
            init.I = GeoUtils.secondaryKey;

            // Creation order matters: routeHelper takes sensorHelper, and eventHandler takes
            // routeHelper and this engine.
            coreManager = new AMapNaviCoreManager();
            sensorHelper = new SensorHelper(this.context);
            routeHelper = new RouteHelper(this.context, sensorHelper);
            eventHandler = new NaviEventHandler(this.context, this, routeHelper);

            boolean success = false;
            // If the native library cannot be linked, the UnsatisfiedLinkError is swallowed,
            // success stays false and construction continues with a core that did not initialise.
            try {
                success = coreManager.h(init, eventHandler);
            } catch (UnsatisfiedLinkError ignored) {
            }

            // Pushes the default interval (60) to the core. setUpdateInterval sends later changes.
            coreManager.t(updateInterval);
            coreManager.J(false);
            AMapNaviCoreManager.I(true);

            // Posts message 32 when core initialisation succeeded and 34 when it did not, delayed
            // by 150 ms.
            handler.sendEmptyMessageDelayed(success ? 32 : 34, 150L);

            MapConfigProvider.load(this.context);

            // Registered on the application context. destroy unregisters it as its first step.
            receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.context.registerReceiver(receiver, filter);

            // Cached preference with a default of false when the key is missing.
            carNetworkLocate = PreferenceUtils.getBoolean(this.context, "car_network_locate_cache", false);

            // Reports whether the core loaded: "amap_navi_load" is "1" on success and "0" on
            // failure.
            ApiStats stats = new ApiStats(this.context, "navi", "11.2.100", "O005");
            JSONObject statsJson = new JSONObject();
            statsJson.put("amap_navi_load", success ? "1" : "0");
            statsJson.put("amap_navi_type", "0");
            stats.send(statsJson.toString());

            StatsReporter.report(stats, this.context);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "A8C", "constructor");
        }
    }

    public static boolean isForceEnabled() {
        return forceEnabled;
    }

    /**
     * Re-syncs the Localizable/cxxstrings tree when the APK update time is unknown (0 or less),
     * differs from the cached one, or the files on disk no longer match the asset tree. For
     * example, on first run the cached value is -1, so the sync runs and, if it succeeds, stores
     * the current time. On the next start the times match and the files exist, so nothing is
     * copied.
     */
    public final void syncLocalizationAssets(Context context) {
        synchronized (startupSyncLock) {
            try {
                long apkLast = getApkLastUpdateTime(context);
                SharedPreferences sp = context.getSharedPreferences("amap_navi_localization_assets", Context.MODE_PRIVATE);
                long cachedLast = sp.getLong("apk_last_update_time", -1);
                boolean assetsOk = isAssetsSynced(context, "Localizable/cxxstrings", "/Localizable/cxxstrings");
                // isAssetsSynced runs before this test, so a missing or emptied file triggers a
                // sync even when the APK has not changed.
                if (apkLast <= 0 || apkLast != cachedLast || !assetsOk) {
                    if (syncAssets(context, "Localizable/cxxstrings", "/Localizable/cxxstrings")) {
                        // The time is saved only after a fully successful sync with a positive
                        // time. A failed or partial sync therefore repeats on the next start.
                        if (apkLast > 0) {
                            sp.edit().putLong("apk_last_update_time", apkLast).commit();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including an IOException from the asset checks, is reported, and
                // startup continues without the sync.
                ErrorReporter.report(e, "AMapNaviCore", "syncLocalizationAssets");
            }
        }
    }

    /**
     * AssetManager.list returns an empty array for a plain file, so an empty listing is treated as
     * a file to copy and a non-empty one as a directory to recurse into. All exceptions are
     * printed and swallowed.
     */
    public final void copyAssetsRecursive(Context context, String assetPath, String filePath) {
        try {
            AssetManager assetMgr = context.getAssets();
            String[] assets = assetMgr.list(assetPath);
            if (assets.length > 0) {
                File dir = new File(context.getFilesDir(), filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // A child that already exists on disk is skipped entirely. If a directory already
                // exists, assets added inside it later are not copied.
                for (String subAsset : assets) {
                    File child = new File(dir, subAsset);
                    if (!child.exists()) {
                        // With an empty root asset path, the child name is used on its own, so the
                        // asset path never starts with a separator.
                        if (!assetPath.equals("")) {
                            copyAssetsRecursive(context, assetPath + File.separator + subAsset, filePath + File.separator + subAsset);
                        } else {
                            copyAssetsRecursive(context, subAsset, filePath + File.separator + subAsset);
                        }
                    }
                }
            } else {
                File file = new File(context.getFilesDir(), filePath);
                if (!file.exists()) {
                    try (InputStream in = assetMgr.open(assetPath);
                         FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        int read;
                        // Copies in 1 KB chunks until read returns -1. The streams close
                        // automatically when the try block ends.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyed is set before the try, so it is set even if a later teardown step throws.
     */
    public void destroy() {
        destroyed = true;

        try {
            // The first step of teardown. If it throws, the catch below skips every later step.
            context.unregisterReceiver(receiver);

            AMapNaviCoreManager.I(false);

            if (eventHandler != null) {
                eventHandler.release();
            }

            if (coreManager != null) {
                // The same coreManager.N call that stopNavi uses, followed by coreManager.c.
                coreManager.N();
                coreManager.c();
            }

            if (poiCache != null) {
                poiCache.clear();
            }

            // handler and sensorHelper are set to null after release. Later calls that check them
            // for null then do nothing.
            if (handler != null) {
                handler.release();
                handler = null;
            }

            if (sensorHelper != null) {
                sensorHelper.destroy();
                sensorHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(LocationProxy callback) {
        this.callback = callback;
    }

    /**
     * Clamps the value to 9 to 120 before storing and sending it. For example, 5 becomes 9, 200
     * becomes 120 and 60 is kept. The value is stored even when coreManager is null.
     */
    public void setUpdateInterval(int interval) {
        if (interval < 9) {
            interval = 9;
        }

        if (interval > 120) {
            interval = 120;
        }

        updateInterval = interval;

        if (coreManager != null) {
            coreManager.t(interval);
        }
    }

    public void setSimulatedMode(boolean simulated) {
        if (coreManager != null) {
            coreManager.F(simulated);
        }
    }

    public void setVoiceEnabled(boolean enabled) {
        if (coreManager != null) {
            coreManager.u(enabled);
        }
    }

    public void setGuideEnabled(boolean enabled) {
        if (coreManager != null) {
            coreManager.H(enabled);
        }
    }

    public void setCameraInfo(long distance, String infoStr) {
        if (coreManager != null) {
            coreManager.y(distance, infoStr);
        }
    }

    public void notifyVoice(SoundInfo soundInfo) {
        if (coreManager != null) {
            coreManager.i(soundInfo);
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        if (sensorHelper != null) {
            sensorHelper.setEnabled(enabled);
        }
    }

    public void setTrafficStatus(int status) {
        if (sensorHelper != null) {
            sensorHelper.setStatus(status);
        }
    }

    public void setOptions(boolean op1, boolean op2, boolean op3, boolean op4, boolean op5, boolean op6,
                           boolean op7, boolean op8, boolean op9) {
        if (coreManager != null) {
            coreManager.x(op1, op2, op3, op4, op5, op6, op7, op8, op9);
        }
    }

    /**
     * Although AMapNaviCoreManager.A is static, it is called only when an instance exists. Any
     * Throwable from it is reported instead of thrown.
     */
    public void setNaviParkEnabled(boolean parkEnabled) {
        if (coreManager != null) {
            try {
                AMapNaviCoreManager.A(parkEnabled);
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable, "AMapNaviCore", "setNaviParkEnabled");
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getNaviIndex() {
        return naviIndex;
    }

    public void setNaviIndex(int index) {
        naviIndex = index;
    }

    public AMapTravelInfo getTravelInfo() {
        return null;
    }

    /**
     * sensorHelper.start() runs before paused is cleared. pauseTrafficUpdates only sets the flag
     * and never stops the helper.
     */
    public void resumeTrafficUpdates() {
        if (sensorHelper != null) {
            sensorHelper.start();
            sensorHelper.paused = false;
        }
    }

    public void pauseTrafficUpdates() {
        if (sensorHelper != null) {
            sensorHelper.paused = true;
        }
    }

    public void stopLocationRecording() {
        if (eventHandler != null) {
            eventHandler.stopRecording();
        }
    }

    /**
     * Throttles calls to eventHandler.updateTraffic to once per 10000 ms, measured from
     * lastTrafficUpdateTime.
     */
    public void updateTrafficStatus() {
        try {
            if (System.currentTimeMillis() - lastTrafficUpdateTime >= 10000L) {
                if (eventHandler != null) {
                    eventHandler.updateTraffic();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "updateTrafficStatus");
        }
    }

    /**
     * Posts message 73 with the status boxed as an Integer.
     */
    public void sendStatusMessage(int status) {
        handler.obtainMessage(73, Integer.valueOf(status)).sendToTarget();
    }

    public Route getRouteAt(int index) {
        if (coreManager != null) {
            return coreManager.g(index);
        }
        return null;
    }

    public boolean isRouteAvailable(int index) {
        return coreManager != null && coreManager.m(index);
    }

    public void addCallback(NaviCallback callback) {
        handler.addListener(callback);
    }

    public void removeCallback(NaviCallback callback) {
        handler.removeListener(callback);
    }

    public void addNaviListener(NaviListener listener) {
        handler.addSecondaryListener(listener);
    }

    public void removeNaviListener(NaviListener listener) {
        handler.removeSecondaryListener(listener);
    }

    /**
     * If eventHandler or its chosen path is null, the exception is caught and reported, and null
     * is returned.
     */
    public NaviPath getChosenNaviPath() {
        try {
            return eventHandler.getChosenPath().path;
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(t, "A8C", "getCurrentChosenNaviPath");
        }

        return null;
    }

    public RouteResult getInnerNaviPath() {
        try {
            return eventHandler.getChosenPath();
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(t, "A8C", "getCurrentInnerNaviPath");
        }

        return null;
    }

    /**
     * Copies each entry of the event handler's path map, keeping only RouteResult.path. If
     * anything fails partway, the map built so far is still returned, and it may be empty.
     */
    public HashMap getMultipleNaviPaths() {
        HashMap paths = new HashMap(3);
        try {
            for (Map.Entry result : (Set<Map.Entry>) eventHandler.getPathMap().entrySet()) {
                paths.put(result.getKey(), ((RouteResult) result.getValue()).path);
            }
            return paths;
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(t, "A8C", "getMultipleNaviPathsCalculated");
            return paths;
        }
    }

    /**
     * A null carInfo is ignored and the previous value kept. A non-null value is stored even when
     * there is no core to send it to.
     */
    public void setCarInfo(AMapCarInfo carInfo) {
        if (carInfo != null) {
            this.carInfo = carInfo;
            if (coreManager != null) {
                coreManager.L(carInfo);
                coreManager.s(carInfo.c());
            }
        }
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }

    public int getRouteCount() {
        // Returns 0 when the core was never created.
        return coreManager != null ? coreManager.e() : 0;
    }

    /**
     * An empty or null base returns the child as it is. For example, joinPath("", "a") gives "a"
     * and joinPath("x", "a") gives "x/a" on Android.
     */
    public final String joinPath(String base, String child) {
        return TextUtils.isEmpty(base) ? child : base + File.separator + child;
    }

    /**
     * Checks only that files and directories exist and that each file is non-empty. File contents
     * are compared only later, in copyAssetFile. A null asset listing counts as not synced.
     */
    public final boolean isAssetsSynced(Context context, String assetPath, String filePath) throws IOException {
        String[] assets = context.getAssets().list(assetPath);
        if (assets == null) {
            return false;
        }

        File file = new File(context.getFilesDir(), filePath);
        // An empty listing means a single file, which must be a regular file with more than 0
        // bytes. A zero-length copy therefore triggers a new sync.
        if (assets.length == 0) {
            return file.isFile() && file.length() > 0;
        }

        if (!file.isDirectory()) {
            return false;
        }

        // Stops at the first child that is not synced, so one missing file is enough to make the
        // result false.
        for (String name : assets) {
            String childAssetPath = joinPath(assetPath, name);
            String childFilePath = joinPath(filePath, name);
            if (!isAssetsSynced(context, childAssetPath, childFilePath)) {
                return false;
            }
        }

        return true;
    }

    // Compares the target file byte by byte with the asset.
    public final boolean isSameAsAsset(Context context, String assetPath, File target) throws IOException {
        // A missing target, or a target that is a directory, is never equal to the asset.
        if (!target.isFile()) {
            return false;
        }

        try (InputStream assetIn = new BufferedInputStream(context.getAssets().open(assetPath), 4096);
             InputStream fileIn = new BufferedInputStream(new FileInputStream(target), 4096)) {
            // The loop reads one byte from each stream per step. It returns true only when both
            // streams end on the same step. If the file is shorter, its -1 never equals an asset
            // byte in 0 to 255, so the loop exits and returns false. If the file is longer, the
            // final fileIn.read() is not -1.
            int assetByte;
            do {
                assetByte = assetIn.read();
                if (assetByte == -1) {
                    return fileIn.read() == -1;
                }
            } while (assetByte == fileIn.read());
            return false;
        }
    }

    /**
     * Returns true without writing when the file already matches the asset. Returns false when the
     * parent directory cannot be created or a directory occupies the target path.
     */
    public final boolean copyAssetFile(Context context, String assetPath, File file) throws IOException {
        if (isSameAsAsset(context, assetPath, file)) {
            return true;
        }

        File parent = file.getParentFile();
        if (parent == null || !ensureDirectory(parent) || file.isDirectory()) {
            return false;
        }

        // Written to a temporary file first, then moved over the target.
        File temp = File.createTempFile("navi-localizable-", ".tmp", parent);
        // The temp file is created in the target's own directory, so Os.rename is a
        // same-filesystem rename that replaces the target in one step. getFD().sync() runs before
        // the rename, so the bytes are on disk when the new name appears.
        try {
            try (InputStream assetIn = context.getAssets().open(assetPath);
                 FileOutputStream fileOut = new FileOutputStream(temp)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = assetIn.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, read);
                }
                fileOut.flush();
                fileOut.getFD().sync();
            }

            try {
                Os.rename(temp.getAbsolutePath(), file.getAbsolutePath());
            } catch (ErrnoException exception) {
                throw new IOException("Failed to replace localization asset: " + assetPath, exception);
            }

            return true;
        } catch (Throwable throwable) {
            if (temp.exists()) {
                temp.delete();
            }
            throw throwable;
        }
    }

    /**
     * An empty listing is copied as a single file. Otherwise the method recurses into each child
     * and keeps going after failures, so one bad file does not stop the others. The result is true
     * only when every child succeeded.
     */
    public final boolean syncAssets(Context context, String assetPath, String filePath) throws IOException {
        String[] assets = context.getAssets().list(assetPath);
        if (assets == null) {
            return false;
        }

        File target = new File(context.getFilesDir(), filePath);
        if (assets.length == 0) {
            return copyAssetFile(context, assetPath, target);
        }

        // Fails this subtree when a regular file occupies the directory's path or mkdirs fails.
        if (!ensureDirectory(target)) {
            return false;
        }

        boolean success = true;
        for (String name : assets) {
            if (!syncAssets(context, joinPath(assetPath, name), joinPath(filePath, name))) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns -1 when the package cannot be found. syncLocalizationAssets then syncs on every
     * start and never stores a time.
     */
    private long getApkLastUpdateTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException exception) {
            ErrorReporter.report(exception, "AMapNaviCore", "getApkLastUpdateTime");
            return -1;
        }
    }

    /**
     * True when the directory already exists, or when nothing exists at the path and mkdirs
     * succeeds. False when a file occupies the path.
     */
    public final boolean ensureDirectory(File dir) {
        return dir.isDirectory() || !dir.exists() && dir.mkdirs();
    }

    /**
     * The start counts as absent when fromPoiInfo is null or has neither a location nor an id.
     * Null path bytes send the request to calculateDriveRouteInternal. The method always returns
     * true; problems reach listeners through dispatchError from the background task.
     */
    public boolean calculateDriveRoute(PoiInfo fromPoiInfo, PoiInfo toPoiInfo, List wayPointsList,
                                       int preference, RouteCallback routeCallback) {
        try {
            boolean startAbsent = false;
            if (fromPoiInfo == null || fromPoiInfo.getLocation() == null && TextUtils.isEmpty(fromPoiInfo.getId())) {
                startAbsent = true;
                NaviLogger.log("Ae8Control", "action:calculateDriveRoute ## Invalid starting point, startABsentEnable is true , fromPoi : " + fromPoiInfo);
            }

            searchPoiAndCalculate(fromPoiInfo, toPoiInfo, wayPointsList, preference, null, startAbsent, routeCallback);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "A8C", "calculateDriveRoute by NaviPoi");
            NaviLogger.logError(ThrowableUtils.describe(throwable));
        }

        return true;
    }

    public boolean calculateTravelRoute(final PoiInfo fromPoiInfo, final List wayPointsList,
                                        final PoiInfo toPoiInfo, final int preference, final int routeType) {
        // While navigation runs, the new route type must map to the current routeState. For
        // example, with routeState 0 (type 1), a request of type 3 maps to 1 and is rejected with
        // error 29. An unknown type maps to -1 and is always rejected while navigating.
        if (-1 != naviIndex && mapRouteIndex(routeType) != routeState) {
            dispatchError(new NaviError(29));
            return false;
        }

        // Only one travel-route task may be in flight. A second call made during the search
        // returns false immediately.
        synchronized (travelRouteLock) {
            if (travelRouteCalculating) {
                return false;
            }
            travelRouteCalculating = true;
        }

        TaskExecutor.getInstance().execute(new SearchTask() {
            @Override
            public void run() {
                try {
                    // Runs first so that the POI lookups below can find ids that were missing from
                    // poiCache. A search error is kept and reported only if a lookup then fails.
                    NaviError error = batchSearchPoiInfo(fromPoiInfo, toPoiInfo, wayPointsList);
                    NaviPoi toNaviPoi = getEndPoiItem(toPoiInfo);
                    // A missing end point ends the task. The search error is reported if there was
                    // one; otherwise error 6 with subcode 0 is reported.
                    if (toNaviPoi == null) {
                        if (error == null) {
                            error = new NaviError(6);
                            error.setDescription("终点不在支持范围内");
                            error.setSubCode(0);
                        }

                        dispatchError(error);
                        return;
                    }

                    // A missing start does not stop the task. If the caller gave a start id, error
                    // 3 is dispatched but the route is still requested with a null start and the
                    // sentinel bearing.
                    NaviPoi fromNaviPoi = getStartPoiItem(fromPoiInfo);
                    float bearing;
                    if (fromNaviPoi != null) {
                        GeoPoint fromGeo = new GeoPoint(fromNaviPoi.getLocation().getLatitude(), fromNaviPoi.getLocation().getLongitude());
                        bearing = resolveBearing(fromGeo, fromPoiInfo.getDirection());
                    } else {
                        if (fromPoiInfo != null && !TextUtils.isEmpty(fromPoiInfo.getId())) {
                            if (error == null) {
                                error = new NaviError(3);
                                error.setDescription("起点不在支持范围内");
                                error.setSubCode(0);
                            }

                            dispatchError(error);
                        }
                        bearing = 0.1111F;
                    }

                    CorePoiInfo start = toCorePoiInfoFromPoi(fromNaviPoi, bearing);
                    CorePoiInfo end = toCorePoiInfoFromPoi(toNaviPoi, 0.1111F);

                    // getWayPoiItems already returns at most 16 points. The loop's own limit of 16
                    // keeps the same cap here.
                    List wayNaviPois = getWayPoiItems(wayPointsList);
                    int wayCount = wayNaviPois == null ? 0 : wayNaviPois.size();
                    ArrayList wayList = null;
                    if (wayCount > 0) {
                        wayList = new ArrayList();
                        for (int i = 0; i < wayCount && i < 16; i++) {
                            wayList.add(toCorePoiInfoFromPoi((NaviPoi) wayNaviPois.get(i), 0.1111F));
                        }
                    }

                    // Checked right before calling the core, so a destroy that happened during the
                    // POI search skips the core call. The finally block still clears the in-flight
                    // flag.
                    if (NaviEngine.this.destroyed) {
                        return;
                    }

                    // routeState changes only when coreManager.b returns true. A false return
                    // leaves the previous state and dispatches no error.
                    if (NaviEngine.this.coreManager.b(routeType, start, wayList, end, preference)) {
                        NaviEngine.this.routeState = mapRouteIndex(routeType);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    ErrorReporter.report(throwable, "A8C", "calculateTravelRoute POI");
                    NaviError naviError = new NaviError(19);
                    naviError.setDescription("引擎返回失败");
                    dispatchError(naviError);
                } finally {
                    // Runs on every exit, including the early returns above, so a failed task
                    // never leaves travel routing blocked.
                    synchronized (NaviEngine.this.travelRouteLock) {
                        NaviEngine.this.travelRouteCalculating = false;
                    }
                }
            }
        });
        return true;
    }

    /**
     * eventHandler.prepare runs before the core call. The core receives index - 1 while naviIndex
     * stores the caller's value. For example, startNavi(1) calls M(0) and, on success, sets
     * naviIndex to 1 and posts message 26 with 1. On failure naviIndex is left unchanged.
     */
    public boolean startNavi(int index) {
        boolean success = false;
        try {
            if (eventHandler != null) {
                eventHandler.prepare();
            }

            if (coreManager != null) {
                success = coreManager.M(index - 1);
            }

            if (success) {
                naviIndex = index;
                if (handler != null) {
                    handler.obtainMessage(26, Integer.valueOf(index)).sendToTarget();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "startNavi");
        }

        return success;
    }

    /**
     * A successful stop resets naviIndex to -1, which lets drive and travel requests through their
     * guards again, and posts message 38.
     */
    public boolean stopNavi() {
        boolean success = false;
        try {
            if (coreManager != null) {
                success = coreManager.N();
            }

            if (success) {
                naviIndex = -1;
                if (handler != null) {
                    handler.obtainMessage(38).sendToTarget();
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "A8C", "stopNavi");
        }

        return success;
    }

    /**
     * AltitudeTracker.reset(type) runs first. headingAngle is used for both the start and the end
     * point, while way points get the sentinel. Returns false when the core is missing or anything
     * throws.
     */
    public final boolean calculateDriveRouteNative(NaviPoi fromNaviPoi, NaviPoi toNaviPoi, List wayPointsList,
                                                   int type, float headingAngle, byte[] pathBytes) {
        try {
            AltitudeTracker.reset(type);

            CorePoiInfo from = toCorePoiInfoFromPoi(fromNaviPoi, headingAngle);
            CorePoiInfo to = toCorePoiInfoFromPoi(toNaviPoi, headingAngle);

            ArrayList wayList = new ArrayList();
            if (wayPointsList != null) {
                Iterator iterator = wayPointsList.iterator();

                while (iterator.hasNext()) {
                    NaviPoi naviPoi = (NaviPoi) iterator.next();
                    wayList.add(toCorePoiInfoFromPoi(naviPoi, 0.1111F));
                }
            }

            if (coreManager != null) {
                return coreManager.j(pathBytes, from, to, wayList, type);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "cdrp");
            NaviLogger.logError(ThrowableUtils.describe(throwable));
        }

        return false;
    }

    private int calculateDriveRouteInternal(NaviPoi fromNaviPoi, NaviPoi toNaviPoi, List wayPointsList,
                                            int type, float headingAngle) {
        // Unlike the native variant, only the start gets headingAngle and the end uses the
        // sentinel. The core's int result is returned as it is, and 0 on failure, which the caller
        // reads as "not started".
        NaviLogger.log("Ae8Control", "action:calculateDriveRouteInternal from : " + fromNaviPoi);
        try {
            AltitudeTracker.reset(type);
            CorePoiInfo from = toCorePoiInfoFromPoi(fromNaviPoi, headingAngle);
            CorePoiInfo to = toCorePoiInfoFromPoi(toNaviPoi, 0.1111F);
            ArrayList wayList = new ArrayList();
            if (wayPointsList != null) {
                for (NaviPoi naviPoi : (List<NaviPoi>) wayPointsList) {
                    wayList.add(toCorePoiInfoFromPoi(naviPoi, 0.1111F));
                }
            }

            if (coreManager != null) {
                return coreManager.a(from, to, wayList, type);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "calculateDriveRoute internal");
            NaviLogger.logError(ThrowableUtils.describe(throwable));
        }

        return 0;
    }

    public int getRouteState() {
        return routeState;
    }

    // 0.1111F marks "no bearing given"; the bearing is then taken from the current position.
    public final float resolveBearing(GeoPoint point, float bearing) {
        // A real bearing is normalised and returned. For the sentinel, eventHandler.prepareBearing
        // runs first, then the callback supplies the angle at the given point, or at
        // AltitudeTracker's position when the point is invalid.
        try {
            if (bearing != 0.1111F) {
                return normalizeAngle(bearing);
            }

            eventHandler.prepareBearing();
            if (!GeoUtils.isValid(point)) {
                GeoPoint position = AltitudeTracker.getPosition(context);
                bearing = callback.getAngle(position.getLatitude(), position.getLongitude());
            } else {
                bearing = callback.getAngle(point.getLatitude(), point.getLongitude());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return normalizeAngle(bearing);
    }

    /**
     * Maps route types to routeState slots: 1 to 0, 3 to 1, 2 to 2 and 4 to 3. Any other type
     * gives -1.
     */
    public final int mapRouteIndex(int type) {
        if (1 == type) {
            return 0;
        } else if (3 == type) {
            return 1;
        } else if (2 == type) {
            return 2;
        } else {
            return 4 == type ? 3 : -1;
        }
    }

    /**
     * Maps any angle into [0, 360). For example, -90 becomes -90 + 360 = 270, 0 becomes 360 % 360
     * = 0, and 450 becomes 90.
     */
    public final float normalizeAngle(float angle) {
        if (angle <= 0.0F) {
            angle = angle % 360.0F + 360.0F;
        }

        return angle % 360.0F;
    }

    // Bearing from the second-to-last to the last point.
    public final float calculateStartBearing(List geoPoints) {
        // The list must not be empty, because the final call reads element size - 1.
        // calculateMultiPointRoute checks this before calling.
        int size = geoPoints.size();
        float bearing;
        if (size > 1) {
            GeoPoint previous = (GeoPoint) geoPoints.get(size - 2);
            LatLng previousLatLng = new LatLng(previous.getLatitude(), previous.getLongitude());
            GeoPoint last = (GeoPoint) geoPoints.get(size - 1);
            LatLng lastLatLng = new LatLng(last.getLatitude(), last.getLongitude());
            if (!previousLatLng.equals(lastLatLng)) {
                try {
                    PlanarPoint previousPlanar = new PlanarPoint();
                    PlanarPoint lastPlanar = new PlanarPoint();
                    // Both points are projected to planar coordinates. atan2(dy, dx) is converted
                    // to degrees and shifted by 90. For example, a last point straight along +x
                    // from the previous one gives atan2(0, positive) = 0, so the result is 90.
                    Projection.project(previousLatLng.b, previousLatLng.a, previousPlanar);
                    Projection.project(lastLatLng.b, lastLatLng.a, lastPlanar);
                    bearing = (float) (Math.atan2(lastPlanar.y - previousPlanar.y, lastPlanar.x - previousPlanar.x) / Math.PI * 180.0D) + 90.0F;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // On a projection failure, 0 is used. resolveBearing treats 0 as a real
                    // bearing, so no callback lookup happens.
                    bearing = 0.0F;
                }
            } else {
                // Two identical points give no direction, so the sentinel makes resolveBearing ask
                // the callback for an angle at the last point.
                bearing = 0.1111F;
            }
        } else {
            bearing = 0.1111F;
        }

        return resolveBearing((GeoPoint) geoPoints.get(size - 1), bearing);
    }

    /**
     * Every error goes out as two messages: 29 with the numeric code and 41 with the NaviError
     * itself. Once destroy has set handler to null, nothing is sent.
     */
    public final void dispatchError(NaviError naviError) {
        try {
            if (handler != null) {
                handler.obtainMessage(29, Integer.valueOf(naviError.getCode())).sendToTarget();
                handler.obtainMessage(41, naviError).sendToTarget();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "A8C", "callbackErrorCode");
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike the POI-based requests. Only the last
     * start point and the last end point are sent to the core. Earlier start points only feed the
     * start bearing.
     */
    public int calculateMultiPointRoute(List startPoints, List endPoints, List wayPointList, int strategy) {
        int result = 0;
        try {
            // While navigating, a non-zero routeState means a travel route is active, so the
            // request is rejected with error 29.
            if (-1 != naviIndex && routeState != 0) {
                dispatchError(new NaviError(29));
                return 0;
            } else if (startPoints != null && !startPoints.isEmpty()) {
                if (endPoints != null && !endPoints.isEmpty()) {
                    AltitudeTracker.reset(strategy);
                    float bearing = calculateStartBearing(startPoints);
                    CorePoiInfo start = toCorePoiInfo((GeoPoint) startPoints.get(startPoints.size() - 1), bearing);
                    CorePoiInfo end = toCorePoiInfo((GeoPoint) endPoints.get(endPoints.size() - 1), 0.1111F);
                    ArrayList wayList = new ArrayList();
                    if (wayPointList != null) {
                        // Only the first 16 way points are sent. subList returns a view, so the
                        // caller's list is not copied.
                        List limited = wayPointList.size() > 16 ? wayPointList.subList(0, 16) : wayPointList;
                        Iterator iterator = limited.iterator();

                        while (iterator.hasNext()) {
                            GeoPoint wayPoint = (GeoPoint) iterator.next();
                            wayList.add(toCorePoiInfo(wayPoint, 0.1111F));
                        }
                    }

                    if (coreManager != null) {
                        result = coreManager.a(start, end, wayList, strategy);
                    }

                    // A non-zero core result counts as started and moves routeState back to the
                    // drive slot 0.
                    if (result != 0) {
                        routeState = 0;
                    }

                    return result;
                } else {
                    // A missing end list gives error 6 and a missing start list gives error 3. In
                    // both cases 0 is returned and the core is never called.
                    dispatchError(new NaviError(6));
                    return 0;
                }
            } else {
                dispatchError(new NaviError(3));
                return 0;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "calculateDriveRoute with multi start and end points");
            NaviLogger.logError(ThrowableUtils.describe(throwable));
            return result;
        }
    }

    /**
     * A cached search result for the id takes priority. Otherwise a NaviPoi without an id is built
     * from the location, with the category passed for both type arguments. Returns null when there
     * is neither a cached entry nor a location.
     */
    private NaviPoi getStartPoiItem(PoiInfo poiInfo) {
        if (poiInfo == null) {
            return null;
        }
        try {
            NaviPoi naviPoi = null;
            if (!TextUtils.isEmpty(poiInfo.getId())) {
                naviPoi = (NaviPoi) poiCache.get(toCacheKey(poiInfo.getId()));
            }

            if (naviPoi == null && poiInfo.getLocation() != null) {
                LatLonPoint point = new LatLonPoint(poiInfo.getLocation().a, poiInfo.getLocation().b);
                return new NaviPoi(null, point, poiInfo.getCategory(), poiInfo.getCategory());
            }

            return naviPoi;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "getStartPoiItem");
            return null;
        }
    }

    /**
     * Same lookup order as getStartPoiItem: a cache hit by upper-cased id first, then a new
     * NaviPoi without an id built from the location.
     */
    private NaviPoi getEndPoiItem(PoiInfo poiInfo) {
        if (poiInfo == null) {
            return null;
        }
        try {
            NaviPoi naviPoi = null;
            if (!TextUtils.isEmpty(poiInfo.getId())) {
                naviPoi = (NaviPoi) poiCache.get(toCacheKey(poiInfo.getId()));
            }

            if (naviPoi == null && poiInfo.getLocation() != null) {
                LatLonPoint point = new LatLonPoint(poiInfo.getLocation().a, poiInfo.getLocation().b);
                return new NaviPoi(null, point, poiInfo.getCategory(), poiInfo.getCategory());
            }

            return naviPoi;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "A8C", "getEndPoiItem");
            return null;
        }
    }

    /**
     * Null entries and entries with neither a cache hit nor a location are dropped. Unlike the
     * start and end lookups, the fallback NaviPoi keeps the caller's id. At most the first 16
     * points are returned. If an exception occurs, the points collected so far are returned.
     */
    private List getWayPoiItems(List poiInfos) {
        ArrayList naviPois = new ArrayList();
        if (poiInfos != null) {
            try {
                if (!poiInfos.isEmpty()) {
                    for (PoiInfo poiInfo : (List<PoiInfo>) poiInfos) {
                        if (poiInfo == null) {
                            continue;
                        }
                        NaviPoi naviPoi = null;
                        if (!TextUtils.isEmpty(poiInfo.getId())) {
                            naviPoi = (NaviPoi) poiCache.get(toCacheKey(poiInfo.getId()));
                        }

                        if (naviPoi == null && poiInfo.getLocation() != null) {
                            LatLonPoint point = new LatLonPoint(poiInfo.getLocation().a, poiInfo.getLocation().b);
                            naviPoi = new NaviPoi(poiInfo.getId(), point, poiInfo.getCategory(), poiInfo.getCategory());
                        }

                        if (naviPoi != null) {
                            naviPois.add(naviPoi);
                        }
                    }

                    if (naviPois.size() > 16) {
                        return naviPois.subList(0, 16);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable, "A8C", "getWayPoiItem");
            }
        }
        return naviPois;
    }

    // Looks up POI ids that are not cached yet; returns an error when the search fails.
    private NaviError batchSearchPoiInfo(PoiInfo from, PoiInfo to, List ways) {
        // Collects the ids of the start, end and way points that are not yet cached and searches
        // them in one request. Returns null when nothing needs searching or the search succeeds.
        ArrayList ids = new ArrayList();
        if (from != null && !TextUtils.isEmpty(from.getId()) && poiCache.get(toCacheKey(from.getId())) == null) {
            ids.add(from.getId());
        }

        if (to != null && !TextUtils.isEmpty(to.getId()) && poiCache.get(toCacheKey(to.getId())) == null) {
            ids.add(to.getId());
        }

        if (ways != null && ways.size() > 0) {
            for (PoiInfo way : (List<PoiInfo>) ways) {
                if (way != null && !TextUtils.isEmpty(way.getId()) && poiCache.get(toCacheKey(way.getId())) == null) {
                    ids.add(way.getId());
                }
            }
        }

        if (ids.size() > 0) {
            PoiSearchRequest request = new PoiSearchRequest();
            request.setIds(ids);
            PoiSearcher searcher = new PoiSearcher(context);

            NaviError naviError;
            try {
                // Results are stored under upper-cased keys so that later lookups through
                // toCacheKey find them. Entries whose key is empty are skipped.
                Map results = searcher.search(request);
                if (results != null) {
                    for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
                        String key = toCacheKey((String) entry.getKey());
                        if (!TextUtils.isEmpty(key)) {
                            poiCache.put(key, entry.getValue());
                        }
                    }
                }

                return null;
            } catch (ApiException exception) {
                // Maps the search service's error codes to navigation error codes: 1002 to 13,
                // 1008 to 22, 1009 to 24, 1010 to 17, and the 1102, 1103, 1802, 1803, 1804 and
                // 1806 group to 2. Any other code gives 19.
                int errorCode = exception.getErrorCode();
                int code = 19;
                switch (errorCode) {
                    case 1002:
                        code = 13;
                        break;
                    case 1008:
                        code = 22;
                        break;
                    case 1009:
                        code = 24;
                        break;
                    case 1010:
                        code = 17;
                        break;
                    case 1102:
                    case 1103:
                    case 1802:
                    case 1803:
                    case 1804:
                    case 1806:
                        code = 2;
                        break;
                    default:
                        break;
                }

                naviError = new NaviError(code);
                // Starts from a default localized text and replaces it depending on the mapped
                // code. For example, 1008 maps to 22, so the description becomes a shared prefix
                // plus the code-22 text, followed by "[POI搜索]". The exception message is stored as
                // the error's detail.
                String description = DynamicStringManager.getLocalizedString(2131231000);
                switch (code) {
                    case 2:
                        description = DynamicStringManager.getLocalizedString(2131231001);
                        break;
                    case 3:
                        description = DynamicStringManager.getLocalizedString(2131231002);
                        break;
                    case 6:
                        description = DynamicStringManager.getLocalizedString(2131231003);
                        break;
                    case 10:
                        description = DynamicStringManager.getLocalizedString(2131231004);
                        break;
                    case 11:
                        description = DynamicStringManager.getLocalizedString(2131231005);
                        break;
                    case 12:
                        description = DynamicStringManager.getLocalizedString(2131231006);
                        break;
                    case 13:
                        description = DynamicStringManager.getLocalizedString(2131230805) + DynamicStringManager.getLocalizedString(2131231007);
                        break;
                    case 17:
                        description = DynamicStringManager.getLocalizedString(2131230805) + DynamicStringManager.getLocalizedString(2131231008);
                        break;
                    case 20:
                        description = DynamicStringManager.getLocalizedString(2131231009);
                        break;
                    case 22:
                        description = DynamicStringManager.getLocalizedString(2131230805) + DynamicStringManager.getLocalizedString(2131231010);
                        break;
                    case 28:
                        description = DynamicStringManager.getLocalizedString(2131230803);
                        break;
                    default:
                        break;
                }

                naviError.setDescription(description + "[POI搜索]");
                naviError.setDetail(exception.getMessage());
                exception.printStackTrace();
            } catch (Throwable throwable) {
                // Any other failure, such as a network or parsing error, becomes code 19 with a
                // fixed description and is reported.
                naviError = new NaviError(19);
                naviError.setDescription("未知错误[POI搜索]");
                naviError.setDetail(throwable.getMessage());
                ErrorReporter.report(throwable, "A8C", "batchSearchPOI");
                throwable.printStackTrace();
            }
            return naviError;
        }
        return null;
    }

    /**
     * Locale.ENGLISH keeps upper-casing independent of the device locale. A Turkish locale, for
     * example, would change how "i" is upper-cased. Null or empty ids give a null key.
     */
    public final String toCacheKey(String id) {
        return TextUtils.isEmpty(id) ? null : id.toUpperCase(Locale.ENGLISH);
    }

    public final void searchPoiAndCalculate(final PoiInfo from, final PoiInfo to, final List ways, final int preference,
                                            final byte[] bytes, final boolean startAbsentEnabled,
                                            RouteCallback routeCallback) {
        // Uses the same navigation guard as calculateMultiPointRoute: while navigating with
        // routeState not 0, the request is rejected with error 29.
        if (-1 != naviIndex && routeState != 0) {
            dispatchError(new NaviError(29));
            return;
        }
        // The request is recorded on the caller's thread before queuing, and pendingJson is
        // cleared. A later call overwrites these fields, which marks this task as outdated.
        fromPoi = from;
        toPoi = to;
        wayPoints = ways;
        routePreference = preference;
        pathBytes = bytes;
        pendingJson = null;
        TaskExecutor.getInstance().execute(new SearchTask() {
            @Override
            public void run() {
                try {
                    NaviError error = batchSearchPoiInfo(from, to, ways);
                    NaviPoi toNaviPoi = getEndPoiItem(to);
                    // Without an end point the task stops. The search error is preferred;
                    // otherwise error 6 with a localized description is reported.
                    if (toNaviPoi == null) {
                        if (error == null) {
                            error = new NaviError(6);
                            error.setDescription(DynamicStringManager.getLocalizedString(2131231042));
                            error.setSubCode(0);
                        }

                        dispatchError(error);
                        return;
                    }

                    NaviPoi fromNaviPoi = getStartPoiItem(from);
                    float bearing;
                    if (fromNaviPoi != null) {
                        bearing = resolveBearing(new GeoPoint(fromNaviPoi.getLocation().getLatitude(), fromNaviPoi.getLocation().getLongitude()), from.getDirection());
                    } else {
                        // A missing start is allowed only when calculateDriveRoute marked it
                        // absent. In that case the core receives a null start and the sentinel
                        // bearing; otherwise error 3 ends the task.
                        if (!startAbsentEnabled) {
                            if (error == null) {
                                error = new NaviError(3);
                                error.setDescription("起点错误");
                                error.setSubCode(0);
                            }

                            dispatchError(error);
                            return;
                        }

                        bearing = 0.1111F;
                    }

                    List wayNaviPois = getWayPoiItems(ways);
                    // A newer request replaced this one while the POI search ran.
                    if (NaviEngine.this.fromPoi != from || NaviEngine.this.wayPoints != ways || NaviEngine.this.toPoi != to
                            || NaviEngine.this.routePreference != preference || NaviEngine.this.pathBytes != bytes
                            || NaviEngine.this.pendingJson != null) {
                        NaviLogger.log("Ae8Control", "Ae8_calculateDriveRouteWithPoiSearch has new request");
                        return;
                    }

                    boolean started;
                    // Null path bytes use the POI-based core call. Non-null bytes go to
                    // calculateDriveRouteNative together with the bytes.
                    if (bytes == null) {
                        started = calculateDriveRouteInternal(fromNaviPoi, toNaviPoi, wayNaviPois, preference, bearing) != 0;
                    } else {
                        started = calculateDriveRouteNative(fromNaviPoi, toNaviPoi, wayNaviPois, preference, bearing, bytes);
                    }

                    // routeState returns to the drive slot 0 only when the core accepted the
                    // request. A rejected request leaves it unchanged and reports no error.
                    if (started) {
                        NaviEngine.this.routeState = 0;
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    ErrorReporter.report(throwable, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
                    NaviError naviError = new NaviError(19);
                    naviError.setDescription("引擎返回失败");
                    naviError.setSubCode(0);
                    dispatchError(naviError);
                }
            }
        });
    }

    /**
     * Builds a single-line summary of every location field for the log calls in setSharedGpsInfo.
     */
    public final String describeLocation(LocationInfo2 location) {
        return "lat=" + location.getLatitude() + " , lon=" + location.getLongitude() + " , speed=" + location.getSpeed() + " , bearing=" + location.getBearing() + " , accuracy=" + location.getAccuracy() + " , altitude=" + location.getAltitude() + " , type=" + location.getType() + " , subType=" + location.getSubType() + " , locationType=" + location.getLocationType() + " , errorCode=" + location.getErrorCode() + " , provider=" + location.getProvider() + " , time=" + location.getTime() + " , utcTime=" + location.getUtcTime() + " , tickTime=" + location.getTickTime() + " , diagnosisType=" + location.getDiagnosisType() + " , buildingId=" + location.getBuildingId() + " , floor=" + location.getFloor() + " , semantics=" + location.getSemantics() + " , isDim=" + location.isDim();
    }

    public void setSharedGpsInfo(int offsetFlag, LocationInfo2 location) {
        // A null provider drops the fix before anything else happens. A null location would throw
        // here.
        String provider = location.getProvider();
        if (provider == null) {
            NaviLogger.log("Ae8Control", "action:setSharedGpsInfo ignored, location/provider is null, offsetFlag=" + offsetFlag + " , locationNull=" + (false) + " , coreManagerNull=" + (coreManager == null));
            return;
        }
        if (coreManager == null) {
            NaviLogger.log("Ae8Control", "action:setSharedGpsInfo dropped, coreManager is null, offsetFlag=" + offsetFlag + " , " + describeLocation(location));
            return;
        }
        NaviLogger.log("Ae8Control", "action:setSharedGpsInfo start, offsetFlag=" + offsetFlag + " , " + describeLocation(location));
        // Source type and subtype are copied from the location. An "agnss" provider then overrides
        // the source type with 2, and only "gps" fixes carry a satellite count.
        LocationInfo info = new LocationInfo();
        info.h = location.getType();
        info.i = location.getSubType();
        if ("agnss".equals(provider)) {
            info.h = 2;
        }

        if ("gps".equals(provider)) {
            info.w = location.getIntExtra("satelliteCount", 0);
        }

        info.H = location.getDiagnosisType();
        // For indoor fixes, the building, floor and time are sent to the core through
        // coreManager.r before the main fix is built. A non-zero "loc_code" extra is copied as
        // well.
        if ("indoor".equals(provider)) {
            try {
                LocDoorIn doorIn = new LocDoorIn();
                doorIn.a = location.getLongitude();
                doorIn.b = location.getLatitude();
                doorIn.d = location.getBuildingId();
                doorIn.e = "" + location.getFloor();
                doorIn.c = 0;
                doorIn.f = location.getUtcTime();
                doorIn.g = 1;
                int locCode = location.getIntExtra("loc_code", 0);
                if (locCode != 0) {
                    doorIn.h = locCode;
                }

                NaviLogger.log("Ae8Control", "action:setSharedGpsInfo setDoorIn, lat=" + doorIn.b + " , lon=" + doorIn.a + " , poiId=" + doorIn.d + " , floor=" + doorIn.e + " , code=" + doorIn.h);
                coreManager.r(doorIn);
            } catch (Exception exception) {
                NaviLogger.logError("action:setSharedGpsInfo setDoorIn ## Throwable getError : " + ThrowableUtils.describe(exception));
                ErrorReporter.report(exception, "A8C", "setOriginalLocationInfo");
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone. MONTH is 0-based, hence the + 1.
        calendar.setTimeInMillis(location.getUtcTime());
        info.k = calendar.get(Calendar.YEAR);
        info.l = calendar.get(Calendar.MONTH) + 1;
        info.m = calendar.get(Calendar.DAY_OF_MONTH);
        info.n = calendar.get(Calendar.HOUR_OF_DAY);
        info.o = calendar.get(Calendar.MINUTE);
        info.p = calendar.get(Calendar.SECOND);
        info.I = location.getUtcTime();
        info.a = location.getLongitude();
        info.b = location.getLatitude();
        info.f = location.getAccuracy();
        info.e = (float) location.getAltitude();
        info.j = location.getBearing();
        info.c = location.getSpeed();
        info.d = location.getBearing();
        info.q = location.getSpeedAccuracyMetersPerSecond();
        info.r = location.getBearingAccuracyDegrees();
        info.s = location.getVerticalAccuracyMeters();
        info.K = location.getFloatExtra("lateralAccuracy", 0.0F);
        info.L = location.getFloatExtra("longitudinalAccuracy", 0.0F);
        // Tick time comes in nanoseconds and is converted to milliseconds. For example, 5000000000
        // ns gives 5000 ms. A value below 1 ms becomes 0 and is replaced by
        // SystemClock.elapsedRealtime().
        long tickMillis = location.getTickTime() / 1000000L;
        info.t = tickMillis == 0L ? SystemClock.elapsedRealtime() : tickMillis;
        info.u = 'N';
        info.v = 'E';
        // Dilution-of-precision values fall back to 0.9 when the extras are missing. The first
        // value is read from the extra spelled "hodp".
        info.x = location.getDoubleExtra("hodp", 0.9D);
        info.y = location.getDoubleExtra("vdop", 0.9D);
        info.z = location.getDoubleExtra("pdop", 0.9D);
        info.A = 'A';
        info.B = 'N';
        // Only offsetFlag 2 sets these two values; every other flag clears them.
        info.g = offsetFlag == 2;
        info.J = offsetFlag == 2 ? 1 : 0;
        // The "high*" extras, when present, replace the speed, angle, accuracy and altitude
        // already copied above. The base values serve as defaults for those reads.
        if (location.hasExtra("highspeed")) {
            info.c = location.getFloatExtra("highspeed", location.getSpeed());
        }

        if (location.hasExtra("highang")) {
            info.j = location.getFloatExtra("highang", location.getBearing());
        }

        if (location.hasExtra("highacc")) {
            info.f = location.getFloatExtra("highacc", location.getAccuracy());
        }

        if (location.hasExtra("highalt")) {
            info.e = (float) location.getDoubleExtra("highalt", location.getAltitude());
        }

        // Scene and confidence default to -1 and are replaced only when the matching extra exists.
        info.D = -1;
        info.E = -1;
        if (location.hasExtra("scence")) {
            info.D = location.getIntExtra("scence", -1);
        }

        if (location.hasExtra("confidence")) {
            info.E = location.getIntExtra("confidence", -1);
        }

        info.F = location.getCityCode();
        info.G = location.getDistrictCode();
        // A dimmed location is sent with the precision flag cleared.
        info.C = !location.isDim();

        try {
            // For NetworkLocation fixes, semantics, floor and building id are merged into one
            // LocNetworkPoiInfo. "" + floor is never empty, so this object is always created and
            // sent for such fixes.
            if (location instanceof NetworkLocation) {
                LocNetworkPoiInfo poiInfo = null;

                try {
                    String semantics = location.getSemantics();
                    if (!TextUtils.isEmpty(semantics)) {
                        poiInfo = new LocNetworkPoiInfo();
                        poiInfo.e = semantics;
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.report(throwable, "A8C", "setOriginalLocationInfo");
                }

                String floor = "" + location.getFloor();
                if (!TextUtils.isEmpty(floor)) {
                    if (poiInfo == null) {
                        poiInfo = new LocNetworkPoiInfo();
                    }

                    poiInfo.d = floor;
                }

                String buildingId = location.getBuildingId();
                if (!TextUtils.isEmpty(buildingId)) {
                    if (poiInfo == null) {
                        poiInfo = new LocNetworkPoiInfo();
                    }

                    poiInfo.c = buildingId;
                }

                if (poiInfo != null) {
                    poiInfo.a = SystemClock.elapsedRealtime();
                    NaviLogger.log("Ae8Control", "action:setSharedGpsInfo setNetworkPoiInfo from server location , semantic=" + poiInfo.e + " , indoorFloor=" + poiInfo.d + " , indoorPoiId=" + poiInfo.c);
                    coreManager.B(poiInfo);
                }
            } else if (!TextUtils.isEmpty(location.getSemantics())) {
                try {
                    LocNetworkPoiInfo poiInfo = new LocNetworkPoiInfo();
                    poiInfo.e = location.getSemantics();

                    poiInfo.a = SystemClock.elapsedRealtime();
                    NaviLogger.log("Ae8Control", "action:setSharedGpsInfo setNetworkPoiInfo from semantics , semantic=" + poiInfo.e);
                    coreManager.B(poiInfo);
                } catch (Throwable throwable) {
                    NaviLogger.logError("action:setSharedGpsInfo setNetworkPoiInfo ## Throwable getError : " + ThrowableUtils.describe(throwable));
                    ErrorReporter.report(throwable, "A8C", "setOriginalLocationInfo");
                }
            }

            if ("agnss".equals(provider)) {
                LocSoftGnssAttachment attachment = new LocSoftGnssAttachment();
                // The satellite count is narrowed to a byte before widening to short, so values
                // above 127 wrap. For example, 200 becomes -56 and 300 becomes 44.
                attachment.b = (short) ((byte) location.getIntExtra("satelliteCount", 0));
                attachment.c = (short) location.getIntExtra("satunms", -1);
                attachment.d = location.getDoubleExtra("chipSpeedConfidence", -1.0D);
                attachment.a = SystemClock.elapsedRealtime();
                attachment.e = (short) location.getIntExtra("softGnssType", 0);
                NaviLogger.log("Ae8Control", "action:setSharedGpsInfo setSoftGnssAttachment , totalSatNum=" + attachment.b + " , validSatNumSpeed=" + attachment.c + " , gpsSpeedAcc=" + attachment.d + " , softGnssType=" + attachment.e);
                coreManager.G(attachment);
            }
        } catch (Throwable throwable) {
            NaviLogger.logError("action:setSharedGpsInfo attachment ## Throwable getError : " + ThrowableUtils.describe(throwable));
            ErrorReporter.report(throwable, "A8C", "setOriginalLocationInfo");
        }

        NaviLogger.log("Ae8Control", "action:setSharedGpsInfo before coreManager.setGpsInfo , lat=" + info.b + " , lon=" + info.a + " , speed=" + info.c + " , angle=" + info.j + " , course=" + info.d + " , accuracy=" + info.f + " , sourType=" + info.h + " , subSourType=" + info.i + " , coorSys=" + info.J + " , satnum=" + info.w + " , ticktime=" + info.t + " , utcTickTime=" + info.I + " , scene=" + info.D + " , sceneConfidence=" + info.E + " , isPrecisionPosition=" + info.C);
        // Sent last, after any indoor, network-POI or soft-GNSS data for the same fix has already
        // gone to the core.
        coreManager.v(info);
        NaviLogger.log("Ae8Control", "action:setSharedGpsInfo end");
    }

    public void setSensorState(int sensorType, boolean enabled, int accuracy) {
        if (coreManager != null) {
            coreManager.n(sensorType, enabled, accuracy);
        }
    }

    @Override
    public void onAccelerometer(long timestamp, int accuracy, float x, float y, float z, float x2, float y2, float z2) {
        if (this.coreManager != null) {
            // Divides the first three axes by standard gravity (9.80665 m/s²), so the core
            // receives multiples of g. For example, 9.80665 becomes 1.0. The second set of three
            // values is passed unchanged.
            x /= 9.80665F;
            y /= 9.80665F;
            z /= 9.80665F;
            this.coreManager.l(4, x, y, z, x2, y2, z2, accuracy, timestamp);
        }
    }

    @Override
    public void onSpeedChanged(long timestamp, int accuracy, float speed) {
        if (this.coreManager != null) {
            // Multiplies the speed by 100 before sending it. For example, 1.5 becomes 150.
            speed *= 100.0F;
            this.coreManager.E(speed, timestamp);
        }
    }

    @Override
    public void onHeadingChanged(long timestamp, int accuracy, float angle) {
        if (this.coreManager != null) {
            this.coreManager.p(angle, timestamp);
        }
    }

    @Override
    public void onGyroscope(long timestamp, int accuracy, float x, float y, float z, float x2, float y2, float z2) {
        if (this.coreManager != null) {
            // Each gyroscope sample carries the most recent lux value from onLightChanged, which
            // is 0 before any light reading.
            this.coreManager.w(4, x, y, z, x2, y2, z2, this.lastLightLux, accuracy, timestamp);
        }
    }

    @Override
    public void onLightChanged(long timestamp, int accuracy, float lux) {
        // Only stored here; nothing goes to the core until the next gyroscope sample.
        this.lastLightLux = lux;
    }

    @Override
    public void onMagneticChanged(long timestamp, int accuracy, float x, float y, float z) {
        if (coreManager != null) {
            coreManager.D(4, accuracy, x, y, z, timestamp);
        }
    }

    @Override
    public void onOrientationChanged(long timestamp, int accuracy, float azimuth, float pitch, float roll, float x2, float y2, float z2) {
        if (this.coreManager != null) {
            // Only azimuth, pitch and roll are forwarded; the x2, y2 and z2 arguments are not
            // used.
            this.coreManager.z(4, accuracy, azimuth, pitch, roll, timestamp);
        }
    }

    /**
     * Returns null for a null point. The heading is set only when it is not the 0.1111F sentinel,
     * so for the sentinel the CorePoiInfo keeps its default heading.
     */
    public final CorePoiInfo toCorePoiInfo(GeoPoint geoPoint, float heading) {
        if (geoPoint == null) {
            return null;
        } else {
            CorePoiInfo corePoiInfo = new CorePoiInfo();

            try {
                corePoiInfo.b = new GeoPoint(geoPoint.getLatitude(), geoPoint.getLongitude());
                if (heading != 0.1111F) {
                    corePoiInfo.f = heading;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            return corePoiInfo;
        }
    }

    /**
     * Copies the id, location, entrance, priority, type and subtype. The location and entrance are
     * copied only when present, and the heading only when it is not the sentinel. If any getter
     * throws, the partly filled object is still returned.
     */
    public final CorePoiInfo toCorePoiInfoFromPoi(NaviPoi naviPoi, float heading) {
        if (naviPoi == null) {
            return null;
        }
        CorePoiInfo corePoiInfo = new CorePoiInfo();

        try {
            corePoiInfo.a = naviPoi.getId();
            if (naviPoi.getLocation() != null) {
                corePoiInfo.b = new GeoPoint(naviPoi.getLocation().getLatitude(), naviPoi.getLocation().getLongitude());
            }
            if (naviPoi.getEntrance() != null) {
                corePoiInfo.c = new GeoPoint(naviPoi.getEntrance().getLatitude(), naviPoi.getEntrance().getLongitude());
            }
            corePoiInfo.e = naviPoi.getPriority();
            corePoiInfo.g = naviPoi.getType();
            corePoiInfo.d = naviPoi.getSubType();
            if (heading != 0.1111F) {
                corePoiInfo.f = heading;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return corePoiInfo;
    }
}
