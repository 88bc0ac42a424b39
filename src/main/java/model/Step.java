package model;

/**
 * A step of the backup paths in message 47.
 */
public interface Step {
}
