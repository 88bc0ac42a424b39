package settings;

/**
 * Route settings shared by the process.
 */
public class RouteSettings {
    public static int mode;
}
