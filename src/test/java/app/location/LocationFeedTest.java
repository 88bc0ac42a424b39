/*
 * Robolectric tests of how location data moves from Android's location and sensor services,
 * through the LocationProxy and its InternalLocationManager delegate, into the core manager held
 * by the NaviManager singleton. Each test drives the shadow LocationManager or SensorManager. It
 * idles the main looper when callbacks are queued, then reads what the core recorded in
 * lastLocation, calls and the related last-value fields. Together the tests cover continuous and
 * single requests, NMEA monitoring, sensor forwarding, the heading lookup behind getAngle, and the
 * fix conversion done by setSharedGpsInfo.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.navi.core.NaviManager;

import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.util.Calendar;
import java.util.List;

import locator.LocationInfo2;
import network.NetworkLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import testsupport.EngineTestBase;

public class LocationFeedTest extends EngineTestBase {
    /**
     * Refreshed in setUp before every test, and all taken from the one NaviManager instance, so
     * the proxy and the core are the pair the tests observe.
     */
    NaviManager m;
    LocationProxy proxy;
    AMapNaviCoreManager core;
    ShadowLocationManager lm;

    @Before
    public void setUp() {
        // Fine-location permission is granted before the manager is fetched, so it is in place
        // before any location request the proxy makes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        m = NaviManager.getInstance(app);
        proxy = m.locationProxy;
        core = m.engine.coreManager;
        lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The delegate inspects locationType and errorCode: the tests use type 1 for fixes kept for
     * the angle, type 2 for fixes only passed on, and a nonzero error for fixes that must be
     * dropped.
     */
    private static LocationInfo2 fix(String provider, double lat, double lon, float bearing, int type, int error) {
        LocationInfo2 f = new LocationInfo2(provider);
        f.setLatitude(lat);
        f.setLongitude(lon);
        f.setBearing(bearing);
        f.locationType = type;
        f.errorCode = error;
        return f;
    }

    /**
     * Longitude stays fixed at 116.4, so only the latitude tells the fixes apart; idling the
     * looper lets the listener callback run before the caller asserts.
     */
    private void simulate(double lat, long time) {
        Location f = new Location(LocationManager.GPS_PROVIDER);
        f.setLatitude(lat);
        f.setLongitude(116.4);
        f.setTime(time);
        // Callers space their times 10 s apart, for example 10_000 ms giving 10_000_000_000 ns,
        // well above the 1000 ms request interval.
        f.setElapsedRealtimeNanos(time * 1_000_000L); // Robolectric drops fixes closer than the interval
        lm.simulateLocation(f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void androidFixesReachTheCoreWhileLocationRuns() {
        proxy.startLocation();
        // The shadow records the request, so the 1000 ms continuous GPS interval can be checked
        // without a real provider.
        assertEquals(1000, lm.getLocationRequests("gps").get(0).getIntervalMillis());
        simulate(39.9, 10_000);
        LocationInfo got = core.lastLocation;
        assertEquals(39.9, got.b, 1e-9);
        assertEquals(116.4, got.a, 1e-9);
        // Fixes from Android reach the core with g true and J 1; shared fixes in
        // sharedGpsInfoFillsDateFlagAndExtras get g false and J 0 instead.
        assertTrue(got.g);
        assertEquals(1, got.J);
        assertEquals(39.9, proxy.getLastLocation().getLatitude(), 1e-9);
        proxy.stopLocation();
        simulate(39.8, 20_000);
        // After stopLocation the 39.8 fix is ignored: the core still holds the very same object,
        // not an equal copy.
        assertSame(got, core.lastLocation);

        proxy.startLocationOnce();
        simulate(39.7, 30_000);
        assertEquals(39.7, core.lastLocation.b, 1e-9);
        simulate(39.6, 40_000); // a single request takes one fix only
        assertEquals(39.7, core.lastLocation.b, 1e-9);

        proxy.startLocation(); // continuous again after a single request
        simulate(39.5, 50_000);
        simulate(39.4, 60_000);
        assertEquals(39.4, core.lastLocation.b, 1e-9);
        // destroy must drop the location listener, so the 39.3 fix leaves 39.4 in place, and it
        // must also clear the sensor listener of the delegate's location client.
        proxy.destroy();
        simulate(39.3, 70_000);
        assertEquals(39.4, core.lastLocation.b, 1e-9);
        assertNull(proxy.delegate.locationClient.sensorListener);
    }

    @Test
    public void nmeaSentencesReachTheGpsCallbackWhileMonitored() {
        // The cast exposes the last NMEA sentence and timestamp that the callback recorded.
        GpsCallbackImpl cb = (GpsCallbackImpl) proxy.delegate.gpsCallback;
        proxy.startNmeaMonitor();
        lm.simulateNmeaMessage("$GPGGA,1", 123L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$GPGGA,1", cb.lastNmea);
        assertEquals(123L, cb.lastNmeaTime);
        proxy.stopNmeaMonitor();
        lm.simulateNmeaMessage("$GPGGA,2", 456L);
        shadowOf(Looper.getMainLooper()).idle();
        // The second sentence arrived after stopNmeaMonitor, so the first one is still the last
        // recorded.
        assertEquals("$GPGGA,1", cb.lastNmea);
        proxy.startNmeaMonitor();
        // destroy also removes a monitor that is still running, without a stopNmeaMonitor call.
        proxy.destroy();
        lm.simulateNmeaMessage("$GPGGA,3", 789L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$GPGGA,1", cb.lastNmea);
    }

    /**
     * The event goes straight to the registered listeners, and the assertions in the next test
     * follow it without idling the looper.
     */
    private static void send(ShadowSensorManager sm, Sensor sensor, long time, int accuracy, float... values) {
        sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(time)
                .setAccuracy(accuracy).setValues(values).build());
    }

    @Test
    public void deviceSensorsAndFixSpeedReachTheCoreScaledWhileLocationRuns() {
        // One shadow sensor of each of the five types is registered before startLocation, so each
        // can receive a listener.
        ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor[] s = new Sensor[5];
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION};
        for (int i = 0; i < 5; i++) {
            s[i] = ShadowSensor.newInstance(types[i]);
            sm.addSensor(s[i]);
        }
        proxy.startLocation();
        // Only calls recorded after startLocation are compared, so entries left over from setup do
        // not matter.
        int n = core.calls.size();
        // The accelerometer values 9.80665 and -19.6133 come out as 1.0 and -2.0 in the first
        // record, that is, each divided by 9.80665.
        send(sm, s[0], 10, 3, 9.80665f, -19.6133f, 0f);
        send(sm, s[1], 13, 1, 1f, 2f, 3f);
        // The light event makes no record of its own: the first gyroscope record holds 0.0 in that
        // slot and the one after the light event holds 55.0.
        send(sm, s[2], 14, 0, 55f);
        send(sm, s[1], 15, 1, 1f, 2f, 3f);
        send(sm, s[3], 16, 2, 1f, 2f, 3f);
        send(sm, s[4], 17, 1, 10f, 20f, 30f);
        // Every record starts with 4 and ends with the event timestamp, and the accuracy sent (3,
        // 1, 1, 2, 1) appears in each one.
        assertEquals("[l[4, 1.0, -2.0, 0.0, 0.0, 0.0, 0.0, 3, 10], w[4, 1.0, 2.0, 3.0, 0.0, 0.0, 0.0, 0.0, 1, 13], "
                + "w[4, 1.0, 2.0, 3.0, 0.0, 0.0, 0.0, 55.0, 1, 15], D[4, 2, 1.0, 2.0, 3.0, 16], z[4, 1, 10.0, 20.0, 30.0, 17]]",
                core.calls.subList(n, core.calls.size()).toString());

        Location f = new Location(LocationManager.GPS_PROVIDER);
        f.setSpeed(1.5f);
        f.setBearing(90f);
        f.setElapsedRealtimeNanos(11);
        // A speed of 1.5 appears as 150.0, a factor of 100, while the bearing of 90 passes
        // unchanged; both records carry the fix's elapsed-realtime value of 11.
        lm.simulateLocation(f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(core.calls.containsAll(List.of("E[150.0, 11]", "p[90.0, 11]")));

        proxy.stopLocation();
        n = core.calls.size();
        send(sm, s[0], 20, 3, 1f, 1f, 1f);
        // Once location stops, sensor events add no calls at all.
        assertEquals(n, core.calls.size());
    }

    @Test
    public void angleUsesLastType1FixWithin50mAndFailedFixesGoNowhere() {
        InternalLocationManager loc = proxy.delegate;
        // With no fix kept, getAngle returns the 0.1111 marker, the same value RouteRequestTest
        // names NONE.
        assertEquals(0.1111f, proxy.getAngle(39.9, 116.4), 0f);
        loc.onLocationChanged(fix("gps", 39.9, 116.4, 45f, 1, 0));
        // 0.0004 deg of latitude is about 44.5 m, 0.0005 about 55.6 m
        assertEquals(45f, proxy.getAngle(39.9004, 116.4), 0f);
        // The fix 0.0004 degrees away counts and the one 0.0005 degrees away does not, so the
        // cut-off lies between about 44.5 m and 55.6 m.
        assertEquals(0.1111f, proxy.getAngle(39.9005, 116.4), 0f);
        loc.onLocationChanged(fix("gps", 30.0, 120.0, 90f, 2, 0));
        assertEquals(30.0, core.lastLocation.b, 1e-9); // passed on, but not kept for the angle
        assertEquals(45f, proxy.getAngle(39.9, 116.4), 0f);
        LocationInfo before = core.lastLocation;
        // A nonzero error code stops the fix before the core, and it is not kept for the angle
        // either.
        loc.onLocationChanged(fix("gps", 10.0, 10.0, 10f, 1, 12));
        assertSame(before, core.lastLocation);
        assertEquals(45f, proxy.getAngle(39.9, 116.4), 0f);
    }

    @Test
    public void sharedGpsInfoFillsDateFlagAndExtras() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 6, 7, 8);
        LocationInfo2 f = fix("gps", 39.9, 116.4, 45f, 1, 0);
        f.utcTime = c.getTimeInMillis();
        f.setSpeed(3f);
        f.setAccuracy(8f);
        // The first call uses 0 and no extras: the fix's own speed and bearing land in c and j,
        // and D and x take -1 and 0.9.
        m.engine.setSharedGpsInfo(0, f);
        LocationInfo i = core.lastLocation;
        // Calendar months are zero-based, so the core expects the month one higher than the
        // Calendar constant.
        assertArrayEquals(new int[] {2024, 3, 5, 6, 7, 8}, new int[] {i.k, i.l, i.m, i.n, i.o, i.p});
        assertFalse(i.g);
        assertEquals(0, i.J);
        assertEquals(3f, i.c, 0f);
        assertEquals(45f, i.j, 0f);
        assertEquals(-1, i.D);
        assertEquals(0.9, i.x, 0);

        Bundle x = new Bundle();
        x.putFloat("highspeed", 20f);
        x.putFloat("highang", 100f);
        x.putFloat("highacc", 2f);
        x.putDouble("highalt", 55.0);
        x.putInt("scence", 4);
        x.putInt("confidence", 80);
        x.putDouble("hodp", 1.5);
        x.putInt("satelliteCount", 9);
        // With these extras the high-precision values replace the plain ones: highspeed shows in c
        // and highang in j, while the plain bearing of 45 moves to d.
        f.setExtras(x);
        m.engine.setSharedGpsInfo(2, f);
        i = core.lastLocation;
        assertTrue(i.g);
        assertEquals(20f, i.c, 0f);
        assertEquals(100f, i.j, 0f);
        assertEquals(45f, i.d, 0f);
        assertEquals(2f, i.f, 0f);
        assertEquals(55f, i.e, 0f);
        assertEquals(4, i.D);
        assertEquals(80, i.E);
        assertEquals(1.5, i.x, 0);
        assertEquals(9, i.w);
    }

    @Test
    public void attachmentsFollowTheProvider() {
        LocationInfo2 in = fix("indoor", 39.9, 116.4, 0f, 1, 0);
        in.buildingId = "B1";
        in.floor = "F2";
        // An "indoor" provider also fills lastDoorIn with the building id, the floor and the
        // coordinates.
        m.engine.setSharedGpsInfo(2, in);
        assertEquals("B1", core.lastDoorIn.d);
        assertEquals("F2", core.lastDoorIn.e);
        assertEquals(39.9, core.lastDoorIn.b, 1e-9);

        NetworkLocation net = new NetworkLocation("network");
        net.semantics = "mall";
        net.buildingId = "B7";
        // A NetworkLocation from the "network" provider passes its semantics and building id into
        // lastNetworkPoi.
        m.engine.setSharedGpsInfo(2, net);
        assertEquals("mall", core.lastNetworkPoi.e);
        assertEquals("B7", core.lastNetworkPoi.c);

        LocationInfo2 soft = fix("agnss", 1, 2, 0f, 1, 0);
        soft.type = 1;
        Bundle x = new Bundle();
        x.putInt("satelliteCount", 200);
        x.putInt("softGnssType", 3);
        soft.setExtras(x);
        m.engine.setSharedGpsInfo(2, soft);
        assertEquals(2, core.lastLocation.h);
        // The satellite count of 200 shows up as -56, which equals 200 - 256, the value of 200
        // narrowed to a signed byte; softGnssType arrives unchanged as 3.
        assertEquals(-56, core.lastSoftGnss.b);
        assertEquals(3, core.lastSoftGnss.e);
        assertEquals(0, core.lastLocation.w); // satellites are counted for "gps" only

        int n = core.calls.size();
        // A fix with a null provider reaches nothing: the core records no new call.
        m.engine.setSharedGpsInfo(2, fix(null, 1, 2, 0f, 1, 0));
        assertEquals(n, core.calls.size());
    }
}
