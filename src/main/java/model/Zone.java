package model;

/**
 * Zone payload of message 68.
 */
public class Zone {
}
