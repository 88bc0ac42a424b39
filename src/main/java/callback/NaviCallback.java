package callback;

import event.MessageListener;

/**
 * A navigation callback registered through NaviEngine.addCallback.
 */
public interface NaviCallback extends MessageListener {
}
