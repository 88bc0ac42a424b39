package app.common;

public class DeviceUtils {
    /**
     * When true the map uses its alternate colors (the renderer and the last TMC route color).
     */
    public static boolean alternateColors;

    public static boolean useAlternateColors() {
        return alternateColors;
    }
}
