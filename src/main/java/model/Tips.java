package model;

/**
 * Tips payload of message 78.
 */
public class Tips {
}
