package core;

/**
 * Process-wide switches. enabled goes to the engine init; with it set and debug unset, voice text
 * (message 17) reaches only voice listeners.
 */
public class FeatureFlags {
    public static boolean enabled;
    public static boolean debug;

    public static boolean isEnabled() {
        return enabled;
    }
}
