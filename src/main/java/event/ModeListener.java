package event;

/**
 * A MessageListener that also hears message 66 (travel way point updates).
 */
public interface ModeListener extends MessageListener {

    void onMode(int mode);
}
