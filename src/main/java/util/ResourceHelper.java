package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource access for the library's code.
 */
public class ResourceHelper {

    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
