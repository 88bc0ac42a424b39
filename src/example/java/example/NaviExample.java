/*
 * Drives the library end to end inside Robolectric and prints one line per stage. It creates the
 * manager, registers a callback that records every method name it receives, requests a drive route
 * and starts navigation. It then simulates a GPS fix and finally shows an EyrieView in a real
 * Activity. Each stage idles the main looper or waits on TaskExecutor before reading the results
 * straight from the engine's fields.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.location.NaviEngine;
import app.navi.core.NaviManager;
import app.navi.eyrie.EyrieView;

import callback.NaviCallback;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import core.TaskExecutor;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import model.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the library as an app would, with Robolectric as the Android host: start, listen, route,
 * navigate, feed a fix, show the map. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class NaviExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location to the app through its shadow before the library starts, so the
        // later location steps run with permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        NaviManager manager = NaviManager.getInstance(app);
        NaviEngine engine = manager.getEngine();
        List<String> heard = new ArrayList<>();
        // A dynamic proxy stands in for a NaviCallback implementation, so every callback method
        // the engine invokes lands in one handler.
        engine.addCallback((NaviCallback) Proxy.newProxyInstance(NaviCallback.class.getClassLoader(),
                new Class[]{NaviCallback.class}, (self, method, args) -> {
                    // equals is answered by identity and not recorded, so comparing the proxy with
                    // the registered callback behaves normally.
                    if (method.getName().equals("equals")) {
                        return self == args[0];
                    }
                    heard.add(method.getName());
                    // Methods returning boolean answer false; every other method returns null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // Lets main-looper messages posted within 200 ms run, so the callbacks from initialisation
        // arrive before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Initialisation counts as ok only if onPause reached the recording callback.
        System.out.println("init: " + (heard.contains("onPause") ? "ok" : "failed"));

        engine.calculateDriveRoute(new PoiInfo(null, new LatLng(39.9087, 116.3975), 0, 90F),
                new PoiInfo(null, new LatLng(39.9999, 116.2755), 0, 0.1111F), null, 0, null);
        // Blocks until a countdown posted to TaskExecutor after the route request has run, so the
        // printout reads the core after that earlier work.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        done.await();
        AMapNaviCoreManager core = engine.coreManager;
        System.out.println("route request: from " + core.lastStart.b.getLatitude() + "," + core.lastStart.b.getLongitude()
                + " heading " + core.lastStart.f + " to " + core.lastEnd.b.getLatitude() + "," + core.lastEnd.b.getLongitude()
                + ", routes " + engine.getRouteCount());
        System.out.println("start navigation: " + engine.startNavi(1));

        // Location updates are started before the fix is simulated, so the fix has a listener to
        // reach.
        manager.getLocationProxy().startLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9090);
        fix.setLongitude(116.3970);
        fix.setSpeed(12F);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Simulated fixes are delivered through the main looper, so it must be idled before the
        // core is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("fix in the core: " + core.lastLocation.b + "," + core.lastLocation.a + " speed " + core.lastLocation.c);

        // setup() takes the activity through its create, start and resume steps, so the view is
        // attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EyrieView view = new EyrieView(activity, null);
        activity.setContentView(view);
        view.switchShowMode(3);
        // Runs any work posted by switchShowMode before showMode is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("show mode: " + view.showMode);
        System.out.println("events heard: " + heard);
    }
}
