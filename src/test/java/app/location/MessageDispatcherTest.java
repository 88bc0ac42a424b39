/*
 * Robolectric tests of the MessageDispatcher singleton, which turns numbered messages into
 * callbacks on its registered listeners. Messages are sent with obtainMessage and sendToTarget and
 * are delivered only when the main looper idles, so each test queues its messages first and
 * asserts after idle(). The inherited listener records the name and arguments of each callback it
 * gets. The tests cover registration, the mapping from message number to callback, isolation from
 * a listener that throws, and the logging of wrong payloads.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import testsupport.EngineTestBase;
import testsupport.RecordingListener;

public class MessageDispatcherTest extends EngineTestBase {
    private MessageDispatcher d;

    @Before
    public void dispatcher() {
        d = MessageDispatcher.getInstance();
    }

    private void send(int what, Object obj) {
        d.obtainMessage(what, obj).sendToTarget();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersAddedOnceRemovedAndReleased() throws InterruptedException {
        d.addListener(listener);
        // A second add of the same listener and an add of null are both ignored, which is why
        // exactly one onResume arrives.
        d.addListener(listener);
        d.addListener(null);
        // The message is sent from another thread and still waits for the main looper, so nothing
        // is recorded before idle().
        Thread t = new Thread(() -> send(30, null));
        t.start();
        t.join();
        assertTrue(listener.events.isEmpty());
        idle();
        assertEquals("[onResume]", listener.events.toString());

        d.removeListener(listener);
        // Removing null is tolerated, and the removed listener gets nothing more.
        d.removeListener(null);
        send(30, null);
        idle();
        assertEquals(1, listener.events.size());

        d.addListener(listener);
        send(30, null);
        // release drops the message still pending and clears the static instance, so getInstance
        // builds a new dispatcher.
        d.release();
        idle();
        assertEquals(1, listener.events.size());
        assertNull(MessageDispatcher.instance);
        assertNotSame(d, MessageDispatcher.getInstance());
    }

    @Test
    public void numberedMessagesReachTheirCallbacks() {
        d.addListener(listener);
        MessageDispatcher.MessageArgs compare = new MessageDispatcher.MessageArgs();
        // third holds the text "3", yet onCompare receives the integer 3 as its argument at index
        // 2.
        compare.third = "3";
        // Each pair is a message number and its payload; these 26 messages produce the 25
        // callbacks asserted below, in send order.
        Object[][] sends = {{2, null}, {19, null}, {20, null}, {22, null}, {24, null}, {26, 7},
            {28, null}, {29, 7}, {32, null}, {34, null}, {35, true}, {37, compare}, {38, null},
            {40, null}, {41, null}, {42, null}, {43, 7}, {44, null}, {50, new Bundle()}, {61, null},
            {67, null}, {68, null}, {69, 7}, {70, new model.Traffic()}, {71, new model.Traffic()}, {99, null}};
        for (Object[] s : sends) {
            send((Integer) s[0], s[1]);
        }
        idle();
        assertEquals("[onInfo, onEvent, onOther, onUpdate, onCheck, onLevel, onArray, onCode, onPause,"
                + " onReset, onToggle, onCompare, onLoaded, onCalculateRouteSuccess, onRouteChanged,"
                + " onGuideChanged, onStateChanged, onLaneUpdate, onRoadSaved, onRefreshed, onHint, onZone,"
                + " onLevelChanged, onLocation, onCoordinates]", listener.events.toString());
        assertEquals(3, listener.arg("onCompare", 2));
        // An empty Bundle gives onRoadSaved its defaults: two zero longs, a zero int and an empty
        // string.
        assertArrayEquals(new Object[] {0L, 0L, 0, ""}, listener.args.get("onRoadSaved"));
        assertEquals(7, listener.arg("onLevelChanged", 0));
    }

    @Test
    public void throwingListenerDoesNotStopTheOthers() {
        RecordingListener thrower = new RecordingListener() {
            // This listener throws on both callbacks; it is added first, so the recording listener
            // after it shows that delivery goes on.
            @Override public void onReferenceMode(int mode) { throw new IllegalStateException(); }
            @Override public void onResume() { throw new IllegalStateException(); }
        };
        d.addListener(thrower);
        d.addListener(listener);
        send(30, null);
        send(36, 0);
        idle();
        assertEquals("[onResume, onReferenceMode, onModeChanged]", listener.events.toString());
        // Message 36 with payload 0 yields onReferenceMode and onModeChanged and also stores 0 in
        // the dispatcher's referenceMode.
        assertEquals(0, d.referenceMode);
    }

    @Test
    public void wrongPayloadIsReportedNotThrown() {
        d.addListener(listener);
        send(23, "x");
        send(9, null);
        send(39, "x");
        send(23, 5);
        idle();
        // Only message 23 with an Integer payload reaches a listener, and it passes the 5 on to
        // onCount.
        assertEquals("[onCount]", listener.events.toString());
        assertEquals(5, listener.arg("onCount", 0));
        // 23 and 9 fail before any listener and are reported; 39 fails inside each listener call
        assertEquals(2, ShadowLog.getLogsForTag("ErrorReporter").size());
        assertEquals("MessageDispatcher.handleMessage()", ShadowLog.getLogsForTag("ErrorReporter").get(0).msg);
    }
}
