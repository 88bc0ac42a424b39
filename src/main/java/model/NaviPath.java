package model;

/**
 * A calculated navigation path.
 */
public class NaviPath {
}
