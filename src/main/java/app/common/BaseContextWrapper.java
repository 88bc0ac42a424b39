package app.common;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context the library wraps around the caller's; EyrieView unwraps it to the base context.
 */
public class BaseContextWrapper extends ContextWrapper {
    public BaseContextWrapper(Context base) {
        super(base);
    }
}
