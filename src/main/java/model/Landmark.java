package model;

/**
 * Facility payload of messages 18 and 64.
 */
public class Landmark {
}
