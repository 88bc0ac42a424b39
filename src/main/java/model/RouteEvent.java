package model;

/**
 * Route event payload of message 2.
 */
public class RouteEvent {
}
