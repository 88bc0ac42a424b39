package event;

/**
 * A listener kept in the dispatcher's second list; no event is delivered to it yet.
 */
public interface SecondaryListener {
}
