/*
 * Tests the dynamic string manager. Strings pass through as given until the language file loads, a
 * failed load leaves them untranslated and can be retried, and route errors carry translated
 * descriptions.
 */
package app.location;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.NaviError;
import model.PoiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testsupport.EngineTestBase;

public class DynamicStringManagerTest extends EngineTestBase {
    /**
     * Clears the static app context before and after each test, so every test starts without one.
     */
    @Before @After
    public void noContext() {
        DynamicStringManager.appContext = null;
    }

    /**
     * Queues a countdown on loadExecutor after init's load and waits up to ten seconds for it to
     * run.
     */
    private void awaitLoad() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        DynamicStringManager.loadExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void translatesFromLanguageFileOnceLoaded() throws Exception {
        // Before init, a resource lookup gives null and translate returns its input unchanged.
        assertNull(DynamicStringManager.getLocalizedString(2131231002));
        assertEquals("起点错误", DynamicStringManager.translate("起点错误"));

        DynamicStringManager.init(app);
        awaitLoad();

        assertTrue(DynamicStringManager.loaded);
        assertEquals("Start point error", DynamicStringManager.getLocalizedString(2131231002));
        assertEquals("Unknown error", DynamicStringManager.translate("未知错误"));
        // Loaded text can span lines. A string with no entry comes back as given, while an empty
        // string gives null.
        assertEquals("Route error 28\nPlease try again", DynamicStringManager.getLocalizedString(0x7f080053));
        assertEquals("起点", DynamicStringManager.translate("起点"));
        assertNull(DynamicStringManager.translate(""));
    }

    @Test
    public void failedLoadLeavesStringsAsGivenAndIsRetried() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            // The load fails under the French locale, so loaded stays false. A second init with
            // the saved locale then loads the English strings.
            Locale.setDefault(Locale.FRENCH);
            DynamicStringManager.init(app);
            awaitLoad();
            assertFalse(DynamicStringManager.loaded);
            assertEquals("未知错误", DynamicStringManager.translate("未知错误"));
        } finally {
            Locale.setDefault(saved);
        }
        DynamicStringManager.init(app);
        awaitLoad();
        assertEquals("Unknown error", DynamicStringManager.translate("未知错误"));
    }

    @Test
    public void routeErrorDescriptionIsTranslated() throws Exception {
        DynamicStringManager.init(app);
        awaitLoad();
        NaviEngine engine = newEngine();
        // An end point with id UNKNOWN, no location and the 0.1111F no-heading value makes the
        // search fail with code 6 and a translated description.
        engine.searchPoiAndCalculate(null, new PoiInfo("UNKNOWN", null, 0, 0.1111F), null, 0, null, false, null);
        awaitTasks();
        NaviError error = (NaviError) listener.arg("onRouteChanged", 0);
        assertEquals(6, error.getCode());
        assertEquals("The end point is outside the supported area", error.getDescription());
    }
}
