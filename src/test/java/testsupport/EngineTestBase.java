/*
 * Base for the Robolectric tests in this package group: before each test it clears the static
 * instances of MessageDispatcher and NaviManager and resets DynamicStringManager, so no state
 * carries over from an earlier test, and after each test it waits for queued background work.
 * Helpers build either a new engine or the one NaviManager joins, both with the shared
 * RecordingListener added. They let work run by draining the TaskExecutor queue and then the main
 * looper, or by advancing main-looper time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.location.DynamicStringManager;
import app.location.MessageDispatcher;
import app.location.NaviEngine;
import app.navi.core.NaviManager;

import core.TaskExecutor;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.autonavi.amap.navicore.AMapNaviCoreManager;

/** Fresh process-wide singletons for each test, and helpers to let queued work run. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected Application app;
    /**
     * JUnit makes a new test instance for each test, so each test gets an empty recorder.
     */
    protected RecordingListener listener = new RecordingListener();

    @Before
    public void resetSingletons() {
        app = RuntimeEnvironment.getApplication();
        MessageDispatcher.instance = null;
        NaviManager.instance = null;
        DynamicStringManager.loaded = false;
        DynamicStringManager.appContext = null;
        DynamicStringManager.strings.clear();
    }

    @After
    public void drainTasks() throws InterruptedException {
        awaitTasks();
    }

    protected NaviEngine newEngine() {
        NaviEngine engine = new NaviEngine(app);
        engine.addCallback(listener);
        return engine;
    }

    /** The engine as NaviManager starts and joins it, with the translated strings loaded. */
    protected NaviEngine startedEngine() throws Exception {
        NaviEngine engine = NaviManager.getInstance(app).getEngine();
        engine.addCallback(listener);
        // An empty task is submitted and waited on, so that work queued earlier on the
        // string-loading executor is reached before the test goes on.
        DynamicStringManager.loadExecutor.submit(() -> { }).get();
        return engine;
    }

    protected AMapNaviCoreManager core(NaviEngine engine) {
        return engine.coreManager;
    }

    /** Waits for the background task queue, then delivers what it posted to the main looper. */
    protected void awaitTasks() throws InterruptedException {
        // The latch task is queued behind whatever is already pending; the wait result is not
        // checked, so after 10 seconds the test simply goes on.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Idling afterwards delivers what the background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void runMainLooperFor(long millis) {
        // Moves the main looper's clock forward by the given time, running any delayed posts that
        // fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
