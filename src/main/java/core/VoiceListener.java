package core;

import event.MessageListener;

/**
 * A MessageListener that takes the voice output; it keeps hearing onLog while FeatureFlags.enabled
 * is set.
 */
public interface VoiceListener extends MessageListener {
}
