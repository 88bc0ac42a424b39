package core;

import java.util.List;

/**
 * Search result delivery (message 51).
 */
public class SearchHelper {

    public interface ResultCallback {

        /** The results when code is 1000, otherwise null. */
        void onResult(List result, int code);
    }
}
