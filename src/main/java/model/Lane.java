package model;

/**
 * Lane payload of message 39, and the lanes of message 4.
 */
public class Lane {
}
