package callback;

import event.SecondaryListener;

/**
 * A listener registered through NaviEngine.addNaviListener.
 */
public interface NaviListener extends SecondaryListener {
}
