package model;

/**
 * Segment payload of message 8.
 */
public class Segment {
}
