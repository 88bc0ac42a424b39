package app.navi.core;

/**
 * Told when EyrieView switches its show mode.
 */
public interface ShowModeListener {
    void onShowModeChanged(int showMode);
}
