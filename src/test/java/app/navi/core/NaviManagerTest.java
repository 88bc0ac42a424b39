/*
 * Checks that NaviManager gives one instance per application and joins its engine and location
 * proxy into each other once, so the proxy is the engine's callback and the engine receives both
 * GPS and sensor callbacks; its navi type reads -1 until navigation starts, then follows startNavi
 * and returns to -1 after stopNavi.
 */
package app.navi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.location.GpsCallbackImpl;
import app.location.InternalLocationManager;

import org.junit.Test;

import testsupport.EngineTestBase;

public class NaviManagerTest extends EngineTestBase {
    @Test
    public void getInstanceBuildsAndJoinsEngineAndProxyOnce() {
        NaviManager m = NaviManager.getInstance(app);
        assertSame(m, NaviManager.getInstance(app));
        InternalLocationManager loc = m.locationProxy.delegate;
        assertSame(m.locationProxy, m.engine.callback);
        assertSame(m.engine, ((GpsCallbackImpl) loc.gpsCallback).engine);
        assertSame(m.engine, loc.locationClient.sensorListener);
        assertEquals(0, m.getEngineType());
        assertEquals(-1, m.getNaviType());
        m.engine.coreManager.a(null, null, null, 0); // the core stand-in now holds a route
        m.engine.startNavi(1);
        assertEquals(1, m.getNaviType());
        m.engine.stopNavi();
        assertEquals(-1, m.getNaviType());
    }
}
