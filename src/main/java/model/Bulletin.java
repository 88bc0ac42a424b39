package model;

/**
 * Bulletin payload of messages 79 to 81.
 */
public class Bulletin {
}
