package core;

import android.content.Context;

/**
 * Route side of the engine: its context and traffic state.
 */
public class RouteHelper {
    public Context context;
    public SensorHelper sensorHelper;

    public RouteHelper(Context context, SensorHelper sensorHelper) {
        this.context = context;
        this.sensorHelper = sensorHelper;
    }
}
