package model;

/**
 * Cross payload of message 24.
 */
public class Cross {
}
