package app.location;

import app.navi.eyrie.EyrieView;

import android.content.Context;

/**
 * The renderer's callback object, handed to the view manager's nativeInit; it keeps the context
 * and the view it serves.
 */
public class LocationCallback {
    public final Context context;
    public final EyrieView view;

    public LocationCallback(Context context, EyrieView view) {
        this.context = context;
        this.view = view;
    }
}
