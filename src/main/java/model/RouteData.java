package model;

/**
 * Route payload of messages 11 and 37.
 */
public class RouteData {
}
