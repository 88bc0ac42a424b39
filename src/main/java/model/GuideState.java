package model;

/**
 * Guide state sent as message 1.
 */
public class GuideState extends NaviInfo {
}
