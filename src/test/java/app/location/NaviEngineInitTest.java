/*
 * Checks that the init callback of a new engine, onPause, is held back: nothing arrives by 100 ms,
 * and it has arrived by 160 ms.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testsupport.EngineTestBase;

public class NaviEngineInitTest extends EngineTestBase {
    @Test
    public void engineReportsInitToRegisteredCallbackAfter150ms() {
        newEngine();
        runMainLooperFor(100);
        assertTrue(listener.events.isEmpty());
        runMainLooperFor(60);
        assertEquals("[onPause]", listener.events.toString());
    }
}
