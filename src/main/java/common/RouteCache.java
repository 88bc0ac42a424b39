package common;

/**
 * Whether route caching is allowed; the route observer allows it again when it is destroyed.
 */
public class RouteCache {
    public static boolean allowed;

    public static void setAllowed(boolean allowed) {
        RouteCache.allowed = allowed;
    }
}
