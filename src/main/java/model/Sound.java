package model;

/**
 * Lane update payload of message 44.
 */
public class Sound {
}
