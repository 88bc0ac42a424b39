package core;

/**
 * A search-and-calculate task the engine runs on TaskExecutor.
 */
public abstract class SearchTask implements Runnable {
}
