package app.location;

import android.content.Context;

import core.RouteHelper;

import java.util.Map;

import model.PathInfo;

/**
 * The handler the engine gives the core: it owns the guide and route observers that turn core
 * events into dispatcher messages.
 */
public class NaviEventHandler {
    public final Context context;
    public final NaviEngine engine;
    public final RouteHelper routeHelper;
    public GuideObserver guideObserver;
    public RouteObserver routeObserver;
    public boolean recording;

    public NaviEventHandler(Context context, NaviEngine engine, RouteHelper routeHelper) {
        this.context = context;
        this.engine = engine;
        this.routeHelper = routeHelper;
        this.guideObserver = new GuideObserver(engine);
        this.routeObserver = new RouteObserver(context, engine);
    }

    public void release() {
        this.guideObserver.release();
        this.routeObserver.destroy();
    }

    /**
     * Called before a navigation starts: fresh guide state, no old backup paths, recording on.
     */
    public void prepare() {
        this.guideObserver.reset();
        this.routeObserver.clearBackupPath();
        this.recording = true;
    }

    public void stopRecording() {
        this.recording = false;
    }

    /**
     * New traffic refills every stored path.
     */
    public void updateTraffic() {
        this.routeObserver.refreshPaths();
    }

    /**
     * Asks for a fresh fix, so the bearing lookup that follows has a recent one.
     */
    public void prepareBearing() {
        if (this.engine.callback != null) {
            this.engine.callback.startLocationOnce();
        }
    }

    public PathInfo getChosenPath() {
        return this.routeObserver.getMainPath();
    }

    public Map getPathMap() {
        return this.routeObserver.getPathMap();
    }
}
