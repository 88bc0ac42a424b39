/*
 * Delivers navigation events, posted as Android Messages, to registered listener objects on the
 * main thread. One shared instance comes from getInstance. It extends Handler bound to the main
 * Looper, so handleMessage always runs on the UI thread, whichever thread sent the message.
 * handleMessage switches on msg.what, casts msg.obj (sometimes also arg1, a Bundle or a
 * MessageArgs holder) to the payload that code expects, and calls the matching method on each
 * entry of listeners in registration order. Some codes reach only listeners that also implement
 * ExtendedListener, DataListener, ModeListener or VoiceListener. release empties the registries,
 * drops queued messages and clears the singleton.
 */
package app.location;

import core.ErrorReporter;
import core.FeatureFlags;
import core.ReferenceMode;
import core.SearchHelper;
import core.ThrowableUtils;
import core.VoiceListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import event.DataListener;
import event.ExtendedListener;
import event.MessageListener;
import event.ModeListener;
import event.SecondaryListener;
import event.Session;

import model.Alert;
import model.Bulletin;
import model.Camera;
import model.Cross;
import model.Guide;
import model.Hint;
import model.Landmark;
import model.Lane;
import model.NaviInfo;
import model.Notice;
import model.RouteData;
import model.RouteEvent;
import model.RouteResult;
import model.Segment;
import model.Sound;
import model.Step;
import model.Tips;
import model.Traffic;
import model.Zone;

import task.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDispatcher extends Handler {

    /**
     * Created lazily by getInstance under the class lock and set back to null by release, so the
     * next getInstance after a release builds a fresh dispatcher with empty lists and
     * referenceMode back at STRONG. volatile makes the write visible to threads that read the
     * field directly without taking the lock.
     */
    public static volatile MessageDispatcher instance;
    /**
     * Starts at ReferenceMode.STRONG.value() and is overwritten only when a code 36 message
     * arrives, which also tells the listeners about the new value.
     */
    public int referenceMode = ReferenceMode.STRONG.value();
    /**
     * Main registry of MessageListener objects, held as a raw list and cast on each read.
     * addListener keeps nulls and duplicates out, and the insertion order is the delivery order.
     * Adding or removing an entry from inside a callback changes the list during iteration, so the
     * iterator's next call throws ConcurrentModificationException. The outer catch in
     * handleMessage reports it, and the remaining listeners miss that message.
     */
    public final List listeners = new ArrayList();
    /**
     * Filled and emptied only through addSecondaryListener and removeSecondaryListener, and
     * cleared by release.
     */
    public final List secondaryListeners = new ArrayList();
    /**
     * Walked by codes 18, 19, 20 and 64 after the main listeners have been called. release clears
     * it.
     */
    public final List pendingMessages = new ArrayList();
    /**
     * Walked by code 65.
     */
    public final List deferredMessages = new ArrayList();

    /**
     * Passing Looper.getMainLooper() to the Handler constructor makes every message sent through
     * this object run handleMessage on the UI thread, so listener callbacks never run on the
     * sender's thread.
     */
    public MessageDispatcher() {
        super(Looper.getMainLooper());
    }

    /**
     * The method is static synchronized, so it locks the class. Two threads calling it at the same
     * time cannot both see null and build two dispatchers.
     */
    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }

        return instance;
    }

    /**
     * removeCallbacksAndMessages(null) removes every message and Runnable still queued for this
     * handler, so nothing sent before release reaches handleMessage afterwards. Nulling instance
     * last means the next getInstance creates a new dispatcher instead of handing out this emptied
     * one. Any Throwable is printed and swallowed, so a caller never sees a failure here.
     */
    public void release() {
        try {
            listeners.clear();
            secondaryListeners.clear();
            pendingMessages.clear();
            removeCallbacksAndMessages(null);
            instance = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * contains compares with equals, so a listener already present, or one equal to it, is not
     * added a second time and gets each message once. A null argument passes the contains check
     * but is rejected by the null test, so the list never holds null.
     */
    public void addListener(MessageListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }

    }

    /**
     * Follows the same rules as addListener for the secondary registry: no duplicates by equals,
     * and no null.
     */
    public void addSecondaryListener(SecondaryListener listener) {
        if (!secondaryListeners.contains(listener) && listener != null) {
            secondaryListeners.add(listener);
        }

    }

    /**
     * Removes the first entry equal to the argument. An unknown or null listener leaves the list
     * unchanged.
     */
    public void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Like removeListener, an unregistered or null argument is a no-op.
     */
    public void removeSecondaryListener(SecondaryListener listener) {
        secondaryListeners.remove(listener);
    }

    /**
     * Runs on the main thread once per queued message. Each broadcast case wraps every single
     * listener call in its own try, so an exception from one listener is printed and delivery
     * continues with the next one. Anything thrown outside those inner blocks is caught by the
     * outer try and reported. That includes a failed payload cast, unboxing a null, or a list
     * changed during iteration. No Throwable escapes to the Looper.
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            // The payload type depends on msg.what. In most cases the cast or unboxing happens
            // before the listener loop, so a wrong type or a null where an int is needed aborts
            // the whole message before any listener is called.
            Object dataObj = msg.obj;

            // Codes without a case fall to default and are dropped without any notice. A case that
            // ends in return behaves like one that ends in break, because nothing follows the
            // switch.
            switch (msg.what) {
                // Code 1 passes a NaviInfo to onStatus on every listener. A null obj passes the
                // cast and reaches the listeners as null.
                case 1: {
                    NaviInfo naviInfo = (NaviInfo) dataObj;
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onStatus(naviInfo);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 2 hands a RouteEvent to onInfo. As with code 1, a null payload reaches the
                // listeners unchanged.
                case 2: {
                    RouteEvent routeEvent = (RouteEvent) dataObj;
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onInfo(routeEvent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 3 carries no payload, and obj is never read.
                case 3: {
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onStart();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 4: {
                    // MessageArgs holds the primary lane bytes in first, the secondary lane bytes in
                    // second and the lanes in third. onRouteData takes them in the order lanes,
                    // primary, secondary.
                    MessageArgs args = (MessageArgs) dataObj;
                    // All three slots are cast before the loop, so a wrong type in any one of them
                    // stops the message before any listener sees it.
                    byte[] primaryLanes = (byte[]) args.first;
                    byte[] secondaryLanes = (byte[]) args.second;
                    Lane[] lanes = (Lane[]) args.third;

                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onRouteData(lanes, primaryLanes, secondaryLanes);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 5 carries no payload and calls onStop on every listener.
                case 5: {
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onStop();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 6: {
                    android.support.v4.media.a_2.a(dataObj);
                    new Task().run(0);
                    throw null;
                }
                // Code 8 passes the same Segment array reference to each listener in turn, so
                // changes one listener makes to its elements are seen by the listeners called
                // after it.
                case 8: {
                    Segment[] segments = (Segment[]) dataObj;
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onSegments(segments);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 9 picks the callback from the Integer payload: 2 calls onFinish and 1 calls
                // onDone. Any other value, for example 0, notifies no one. A null payload throws
                // NullPointerException on intValue and is reported by the outer catch.
                case 9: {
                    int type = ((Integer) dataObj).intValue();
                    if (type == 2) {
                        Iterator listenerIterator = listeners.iterator();

                        while (listenerIterator.hasNext()) {
                            MessageListener listener = (MessageListener) listenerIterator.next();

                            try {
                                listener.onFinish();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (type == 1) {
                        Iterator listenerIterator = listeners.iterator();

                        while (listenerIterator.hasNext()) {
                            MessageListener listener = (MessageListener) listenerIterator.next();

                            try {
                                listener.onDone();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                // Code 10 unboxes the progress value once and passes the same int to each
                // listener's onProgress.
                case 10: {
                    int progressValue = ((Integer) dataObj).intValue();
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onProgress(progressValue);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 11 hands the RouteData array to onSteps unchanged. A null array reaches the
                // listeners as null.
                case 11: {
                    RouteData[] routeData = (RouteData[]) dataObj;
                    Iterator listenerIterator = listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        MessageListener listener = (MessageListener) listenerIterator.next();

                        try {
                            listener.onSteps(routeData);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 17: {
                    String text = (String) dataObj;
                    // The text comes from obj and the sound type from arg1.
                    int soundType = msg.arg1;

                    // The flag check is made for each listener inside the loop. With
                    // FeatureFlags.enabled true and FeatureFlags.debug false, VoiceListener
                    // implementations get only onLog and all other listeners get nothing. With
                    // enabled false, or with debug true, every listener gets onText and then onLog
                    // with the same text.
                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            // With the flag set, only voice listeners receive the log call
                            if (FeatureFlags.enabled && !FeatureFlags.debug) {
                                if (listener instanceof VoiceListener) {
                                    listener.onLog(soundType, text);
                                }
                                // continue skips the onText and onLog calls below, so in this mode
                                // no listener receives onText.
                                continue;
                            }

                            // onText and onLog share one try. If onText throws, onLog is skipped
                            // for that listener only.
                            listener.onText(text);
                            listener.onLog(soundType, text);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    return;
                }
                // Code 18 gives each listener the whole array through onList, then its first
                // element through onFirst. For an array of three landmarks a listener gets onList
                // with all three, then onFirst with landmarks[0]. A null or empty array produces
                // only the onList call.
                case 18: {
                    Landmark[] landmarks = (Landmark[]) dataObj;

                    for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onList(landmarks);
                            if (landmarks != null && landmarks.length > 0) {
                                listener.onFirst(landmarks[0]);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // This loop starts only after every listener has received the landmarks.
                    for (Object observer : pendingMessages) {
                        android.support.v4.media.a_2.a(observer);

                        try {
                            throw null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 19 passes the Alert to onEvent on every listener before walking
                // pendingMessages.
                case 19: {
                    Alert alert = (Alert) dataObj;
                    Iterator iterator;
                    MessageListener listener;
                    for (iterator = listeners.iterator(); iterator.hasNext(); ) {
                        listener = (MessageListener) iterator.next();

                        try {
                            listener.onEvent(alert);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    for (Object observer : pendingMessages) {
                        android.support.v4.media.a_2.a(observer);

                        try {
                            throw null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 20 passes the Notice to onOther on every listener, then walks
                // pendingMessages the same way codes 18 and 19 do.
                case 20: {
                    Notice notice = (Notice) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onOther(notice);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    for (Object observer : pendingMessages) {
                        android.support.v4.media.a_2.a(observer);

                        try {
                            throw null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 22 passes the Camera payload to onUpdate.
                case 22: {
                    Camera camera = (Camera) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onUpdate(camera);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 23 unboxes an Integer for onCount. A null payload fails before the loop.
                case 23: {
                    int count = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onCount(count);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 24 passes the Cross payload to onCheck.
                case 24: {
                    Cross cross = (Cross) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onCheck(cross);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                // Code 25 has no payload and calls onInit on every listener.
                case 25: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onInit();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 26 unboxes the level once before the loop. A null payload fails there.
                case 26: {
                    int level = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onLevel(level);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 27 reaches only listeners that also implement ExtendedListener, and others
                // are skipped without a call. The Traffic cast happens before the loop, so a wrong
                // payload fails even when no ExtendedListener is registered.
                case 27: {
                    Traffic traffic = (Traffic) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onTrafficChanged(traffic);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 28 shares one int array reference with every listener's onArray call.
                case 28: {
                    int[] array = (int[]) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onArray(array);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 29 unboxes the Integer payload once and passes the same int to each
                // listener's onCode.
                case 29: {
                    int code = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onCode(code);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Codes 30, 31 and 32 carry no payload and call onResume, onPrepare and onPause on
                // every listener.
                case 30: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onResume();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 31: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onPrepare();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 32: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onPause();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                // Code 70 casts the payload inside the DataListener branch. With no DataListener
                // registered, a wrong payload is never cast and nothing is reported. Each
                // DataListener gets the start latitude and longitude of the Traffic object.
                case 70: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof DataListener) {
                                Traffic traffic = (Traffic) dataObj;
                                ((DataListener) listener).onLocation(traffic.getStartLatitude(), traffic.getStartLongitude());
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 71 works like code 70 but sends getLatitude and getLongitude to
                // onCoordinates instead of the start coordinates.
                case 71: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof DataListener) {
                                Traffic traffic = (Traffic) dataObj;
                                ((DataListener) listener).onCoordinates(traffic.getLatitude(), traffic.getLongitude());
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 52: {
                    int status = msg.arg1;
                    if (status == 600) {
                        android.support.v4.media.a_2.a(dataObj);
                        return;
                    } else if (status == 602) {
                        android.support.v4.media.a_2.a(dataObj);
                        return;
                    }
                    return;
                }
                // Code 63 has no payload and calls onRetry on every listener.
                case 63: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onRetry();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // The field is updated before the loop, so every listener in this pass and every
                // later message see the new mode. An ExtendedListener first gets the raw int
                // through onReferenceMode. Then every listener gets onModeChanged, which is false
                // only when the value equals ReferenceMode.STRONG.value() and true for any other
                // value. If onReferenceMode throws, onModeChanged is skipped for that listener.
                case 36: {
                    referenceMode = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onReferenceMode(referenceMode);
                            }
                            listener.onModeChanged(referenceMode != ReferenceMode.STRONG.value());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 37 converts the third slot with toString and then parseInt, so it accepts
                // an Integer or a numeric String. An Integer 5 becomes "5" and then 5. A null
                // third slot throws NullPointerException and a non-numeric one throws
                // NumberFormatException. Both happen before the loop and are reported by the outer
                // catch.
                case 37: {
                    MessageArgs routeArgs = (MessageArgs) dataObj;
                    RouteData newRoute = (RouteData) routeArgs.first;
                    RouteData oldRoute = (RouteData) routeArgs.second;
                    int change = Integer.parseInt(routeArgs.third.toString());
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onCompare(newRoute, oldRoute, change);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // This inner catch takes Exception rather than Throwable. An Error thrown by
                // onLoaded therefore leaves the loop, skips the remaining listeners and is
                // reported by the outer catch.
                case 38: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onLoaded();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 39 casts the Lane payload inside each listener's try. A wrong type is
                // printed once per listener and the message is not reported through ErrorReporter.
                case 39: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            listener.onRouteInfo((Lane) dataObj);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 40 writes an info log line before any listener is called, so the log entry
                // appears even when no listener is registered.
                case 40: {
                    AppLog.info("AMapNavi", "onCalculateRouteSuccess");
                    RouteResult routeResult = (RouteResult) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            listener.onCalculateRouteSuccess(routeResult);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 41 passes a RouteResult to onRouteChanged on every listener.
                case 41: {
                    RouteResult routeResult = (RouteResult) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            listener.onRouteChanged(routeResult);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 42 reaches only ExtendedListener implementations. The Guide cast happens
                // before the loop.
                case 42: {
                    Guide guide = (Guide) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onGuideChanged(guide);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 43 unboxes the state before the loop and passes it only to ExtendedListener
                // implementations.
                case 43: {
                    int state = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onStateChanged(state);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 69: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            // Only DataListener implementations receive codes 67 to 71.
                            // The cast is inside the per-listener try, so a bad payload fails for
                            // each DataListener separately.
                            if (listener instanceof DataListener) {
                                ((DataListener) listener).onLevelChanged((Integer) dataObj);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 68 casts the Zone inside each DataListener branch, so other listeners never
                // trigger the cast.
                case 68: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof DataListener) {
                                ((DataListener) listener).onZone((Zone) dataObj);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 67 passes the Hint only to DataListener implementations, and the cast
                // happens per listener.
                case 67: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof DataListener) {
                                ((DataListener) listener).onHint((Hint) dataObj);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 66 unboxes the mode before the loop, so a null payload fails even when no
                // ModeListener is registered. Only ModeListener implementations receive onMode.
                case 66: {
                    int mode = ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ModeListener) {
                                ((ModeListener) listener).onMode(mode);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 65 reads neither obj nor the listener registry and walks only
                // deferredMessages.
                case 65: {
                    Iterator iterator = deferredMessages.iterator();

                    while (iterator.hasNext()) {
                        android.support.v4.media.a_2.a(iterator.next());
                    }
                    break;
                }
                // The Landmark array cast runs first, so a payload of another type aborts the
                // message before pendingMessages is walked.
                case 64: {
                    Landmark[] facilities = (Landmark[]) dataObj;
                    Iterator iterator = pendingMessages.iterator();

                    while (iterator.hasNext()) {
                        android.support.v4.media.a_2.a(iterator.next());

                        try {
                            throw null;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 61 has no payload and calls onRefreshed only on ExtendedListener
                // implementations.
                case 61: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onRefreshed();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Like code 38, the inner catch here takes only Exception, so an Error from
                // onTrafficArray ends the loop and goes to the outer catch.
                case 60: {
                    Traffic[] trafficSegments = (Traffic[]) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onTrafficArray(trafficSegments);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 51 is not a broadcast. obj carries the single callback and arg1 carries the
                // status. Only when arg1 is 1000 does the callback get the "result" list from the
                // message's data Bundle. Any other status, for example 1001, gets null together
                // with 1001. A null callback is skipped without error.
                case 51: {
                    SearchHelper.ResultCallback callback = (SearchHelper.ResultCallback) dataObj;
                    if (callback != null) {
                        callback.onResult(msg.arg1 == 1000 ? msg.getData().getParcelableArrayList("result") : null, msg.arg1);
                    }
                    break;
                }
                // Each key has a fallback, so a Bundle without newPathID, oldPathID or saveTime
                // yields 0 and one without roadName yields an empty string. A null Bundle throws
                // before the loop. The four values reach only ExtendedListener implementations.
                case 50: {
                    Bundle bundle = (Bundle) dataObj;
                    long newPathID = bundle.getLong("newPathID", 0L);
                    long oldPathID = bundle.getLong("oldPathID", 0L);
                    int saveTime = bundle.getInt("saveTime", 0);
                    String roadName = bundle.getString("roadName", "");
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onRoadSaved(newPathID, oldPathID, saveTime, roadName);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Code 47 passes the Step array only to ExtendedListener implementations, after a
                // cast done once before the loop.
                case 47: {
                    Step[] steps = (Step[]) dataObj;

                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();

                        try {
                            if (listener instanceof ExtendedListener) {
                                ((ExtendedListener) listener).onStepsChanged(steps);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Codes 78 through 81 notify no listener. They cast the payload and then call
                // Session.clear, so a payload of the wrong type throws before clear runs.
                case 80: {
                    Bulletin bulletin = (Bulletin) dataObj;
                    Session.clear();
                    return;
                }
                // Code 81 casts its payload to Bulletin and then clears the session, the same as
                // code 80.
                case 81: {
                    Bulletin bulletin = (Bulletin) dataObj;
                    Session.clear();
                    return;
                }
                // Code 78 expects a Tips payload instead of a Bulletin, and otherwise behaves like
                // codes 79 to 81.
                case 78: {
                    Tips tips = (Tips) dataObj;
                    Session.clear();
                    return;
                }
                // Code 79 expects a Bulletin and then clears the session.
                case 79: {
                    Bulletin bulletin = (Bulletin) dataObj;
                    Session.clear();
                    return;
                }
                // Code 44 passes a Sound payload to onLaneUpdate on every listener.
                case 44: {
                    Sound sound = (Sound) dataObj;
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            listener.onLaneUpdate(sound);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 73: {
                    ((Integer) dataObj).intValue();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        iterator.next();
                    }
                    break;
                }
                // Code 34 has no payload and calls onReset on every listener.
                case 34: {
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            listener.onReset();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 35: {
                    // Unboxing a null Boolean throws NullPointerException before the loop, so no
                    // listener gets onToggle.
                    boolean flag = ((Boolean) dataObj).booleanValue();
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        MessageListener listener = (MessageListener) iterator.next();
                        try {
                            listener.onToggle(flag);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                // Unknown codes are ignored, and obj is never touched for them.
                default:
                    break;
            }
        } catch (Throwable e) {
            // The failure is printed and then reported through ErrorReporter, tagged with this
            // class and method name. A readable description is also logged. Because the catch
            // takes Throwable, the main Looper keeps running and later messages are still handled.
            e.printStackTrace();
            ErrorReporter.report(e, "MessageDispatcher", "handleMessage()");
            AppLog.error(ThrowableUtils.describe(e));
        }

    }

    /**
     * Holder for up to three payload values in one message. Their meaning depends on msg.what: for
     * code 4 they are primary lane bytes, secondary lane bytes and lanes, and for code 37 they are the new route,
     * the old route and the change value.
     */
    public static class MessageArgs {

        /**
         * The fields are public and set directly by the sender before the holder goes into
         * msg.obj. Only the reference travels in the message, so handleMessage on the main thread
         * reads whatever values the fields hold when the message is processed.
         */
        public Object first;
        public Object second;
        public Object third;

    }

}
