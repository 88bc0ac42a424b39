package model;

/**
 * Road sign payload of message 72.
 */
public class RoadSignInfo {
}
