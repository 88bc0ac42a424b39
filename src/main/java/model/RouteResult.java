package model;

/**
 * A route calculation result (messages 40 and 41).
 */
public class RouteResult {
    public NaviPath path;
}
