package model;

/**
 * Hint payload of message 67.
 */
public class Hint {
}
