package callback;

/**
 * A caller's callback for a drive route request; results arrive through the dispatcher.
 */
public interface RouteCallback {
}
