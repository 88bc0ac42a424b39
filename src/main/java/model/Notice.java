package model;

/**
 * Notice payload of message 20.
 */
public class Notice {
}
