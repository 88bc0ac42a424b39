package model;

/**
 * Guide payload of message 42.
 */
public class Guide {
}
