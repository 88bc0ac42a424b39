package model;

/**
 * Camera information the guide observer keeps.
 */
public class CameraInfo {
}
