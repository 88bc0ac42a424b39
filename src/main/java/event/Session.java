package event;

import java.util.HashMap;
import java.util.Map;

/**
 * The current bulletin/tips session. Messages 78 to 81 end it.
 */
public class Session {
    public static final Map values = new HashMap();

    public static void clear() {
        values.clear();
    }
}
