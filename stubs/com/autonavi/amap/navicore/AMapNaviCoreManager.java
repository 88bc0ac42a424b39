// Stand-in for the native navigation core manager: it keeps what it is handed and computes no routes.
package com.autonavi.amap.navicore;

import com.amap.api.navi.model.AMapCarInfo;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocDoorIn;
import com.autonavi.ae.pos.LocNetworkPoiInfo;
import com.autonavi.ae.pos.LocSoftGnssAttachment;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.ae.route.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapNaviCoreManager {
    /** Values given to the static switches K (offline), I (active) and A (park navigation). */
    public static boolean offline, active, parkEnabled;

    public InitConfig lastInit;
    public Object lastHandler;
    public CorePoiInfo lastStart, lastEnd;
    public List lastWays;
    public byte[] lastPathBytes;
    public LocationInfo lastLocation;
    public LocDoorIn lastDoorIn;
    public LocNetworkPoiInfo lastNetworkPoi;
    public LocSoftGnssAttachment lastSoftGnss;
    public SoundInfo lastSound;
    public AMapCarInfo carInfo;
    public String carNumber;
    public int updateInterval;
    /** Routes held: one per accepted request, none after c(). */
    public int routeCount;
    /** The route of the last accepted request. */
    public Route route;
    public int selectedRoute = -1;
    /** Navigation type given to M, -1 while no navigation runs. */
    public int naviType = -1;
    public int lastRequestId;
    /** The last 200 calls, each as its name followed by its arguments. */
    public final List<String> calls = new ArrayList<>();

    public static void K(boolean enabled) {
        offline = enabled;
    }

    public static void I(boolean enabled) {
        active = enabled;
    }

    public static void A(boolean enabled) {
        parkEnabled = enabled;
    }

    private synchronized void log(String name, Object... args) {
        if (calls.size() == 200) {
            calls.remove(0);
        }
        calls.add(name + Arrays.deepToString(args));
    }

    /** Init: keeps the config and the observer handler, and accepts. */
    public boolean h(InitConfig init, Object handler) {
        log("h", init, handler);
        lastInit = init;
        lastHandler = handler;
        return true;
    }

    public void t(int interval) {
        log("t", interval);
        updateInterval = interval;
    }

    public void J(boolean flag) {
        log("J", flag);
    }

    /** Destroys: drops everything it was handed. */
    public void c() {
        log("c");
        lastInit = null;
        lastHandler = null;
        lastStart = lastEnd = null;
        lastWays = null;
        lastPathBytes = null;
        routeCount = 0;
        route = null;
        selectedRoute = naviType = -1;
    }

    public void F(boolean simulated) {
        log("F", simulated);
    }

    public void u(boolean voice) {
        log("u", voice);
    }

    public void H(boolean guide) {
        log("H", guide);
    }

    public void y(long distance, String info) {
        log("y", distance, info);
    }

    public void i(SoundInfo sound) {
        log("i", sound);
        lastSound = sound;
    }

    public void x(boolean o1, boolean o2, boolean o3, boolean o4, boolean o5, boolean o6, boolean o7, boolean o8, boolean o9) {
        log("x", o1, o2, o3, o4, o5, o6, o7, o8, o9);
    }

    /** Selects route index and gives back its route, null for an index it does not hold. */
    public Route g(int index) {
        log("g", index);
        selectedRoute = index;
        return m(index) ? route : null;
    }

    public boolean m(int index) {
        return index >= 0 && index < routeCount;
    }

    public void L(AMapCarInfo car) {
        log("L", car);
        carInfo = car;
    }

    public void s(String number) {
        log("s", number);
        carNumber = number;
    }

    public int e() {
        return routeCount;
    }

    private void accept(CorePoiInfo start, CorePoiInfo end, List ways) {
        lastStart = start;
        lastEnd = end;
        lastWays = ways;
        routeCount = 1;
        route = new Route();
        selectedRoute = 0;
    }

    /** Drive route request; returns its request id. */
    public int a(CorePoiInfo start, CorePoiInfo end, List ways, int strategy) {
        log("a", start, end, ways, strategy);
        accept(start, end, ways);
        return ++lastRequestId;
    }

    /** Travel route request of the given type. */
    public boolean b(int type, CorePoiInfo start, List ways, CorePoiInfo end, int preference) {
        log("b", type, start, ways, end, preference);
        accept(start, end, ways);
        return true;
    }

    /** Route request from given path bytes. */
    public boolean j(byte[] pathBytes, CorePoiInfo start, CorePoiInfo end, List ways, int type) {
        log("j", pathBytes.length, start, end, ways, type);
        accept(start, end, ways);
        lastPathBytes = pathBytes;
        return true;
    }

    /** Starts navigation of the given type; needs a route. */
    public boolean M(int type) {
        log("M", type);
        if (routeCount == 0) {
            return false;
        }
        naviType = type;
        return true;
    }

    public boolean N() {
        log("N");
        naviType = -1;
        return true;
    }

    public void r(LocDoorIn doorIn) {
        log("r", doorIn);
        lastDoorIn = doorIn;
    }

    public void B(LocNetworkPoiInfo poi) {
        log("B", poi);
        lastNetworkPoi = poi;
    }

    public void G(LocSoftGnssAttachment attachment) {
        log("G", attachment);
        lastSoftGnss = attachment;
    }

    public void v(LocationInfo info) {
        log("v", info.b, info.a);
        lastLocation = info;
    }

    public void n(int sensor, boolean enabled, int accuracy) {
        log("n", sensor, enabled, accuracy);
    }

    public void l(int type, float x, float y, float z, float x2, float y2, float z2, int accuracy, long time) {
        log("l", type, x, y, z, x2, y2, z2, accuracy, time);
    }

    public void E(float speed, long time) {
        log("E", speed, time);
    }

    public void p(float angle, long time) {
        log("p", angle, time);
    }

    public void w(int type, float x, float y, float z, float x2, float y2, float z2, float light, int accuracy, long time) {
        log("w", type, x, y, z, x2, y2, z2, light, accuracy, time);
    }

    public void D(int type, int accuracy, float x, float y, float z, long time) {
        log("D", type, accuracy, x, y, z, time);
    }

    public void z(int type, int accuracy, float azimuth, float pitch, float roll, long time) {
        log("z", type, accuracy, azimuth, pitch, roll, time);
    }
}
