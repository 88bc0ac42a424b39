package app.navi.core;

import android.content.Context;

import app.common.EngineType;
import app.location.DynamicStringManager;
import app.location.GpsCallbackImpl;
import app.location.LocationProxy;
import app.location.MessageDispatcher;
import app.location.NaviEngine;

/**
 * The library's start: one per process. It loads the translated strings, creates the engine and
 * the location proxy and joins them, so fixes and sensor values reach the engine.
 */
public class NaviManager {
    public static volatile NaviManager instance;
    public final NaviEngine engine;
    public final LocationProxy locationProxy;

    public NaviManager(Context context) {
        Context appContext = context.getApplicationContext();
        DynamicStringManager.init(appContext);
        this.engine = new NaviEngine(appContext);
        this.locationProxy = new LocationProxy(appContext);
        this.engine.setCallback(this.locationProxy);
        this.locationProxy.setGpsCallback(new GpsCallbackImpl(this.engine));
        this.locationProxy.addSensorListener(this.engine);
        EngineType.setType(0);
    }

    public static synchronized NaviManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaviManager(context);
        }
        return instance;
    }

    public NaviEngine getEngine() {
        return this.engine;
    }

    public LocationProxy getLocationProxy() {
        return this.locationProxy;
    }

    /**
     * -1 while no navigation runs.
     */
    public int getNaviType() {
        return this.engine.getNaviIndex();
    }

    public int getEngineType() {
        return EngineType.getType();
    }

    /**
     * Drops the dispatcher's deferred work when the user takes over the map.
     */
    public void cancelPending() {
        MessageDispatcher.getInstance().deferredMessages.clear();
    }
}
