package model;

/**
 * Camera payload of message 22.
 */
public class Camera {
}
