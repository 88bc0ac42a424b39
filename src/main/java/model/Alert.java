package model;

/**
 * Alert payload of message 19.
 */
public class Alert {
}
