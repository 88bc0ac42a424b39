package model;

/**
 * Cruise state sent as messages 27 and 60.
 */
public class CruiseInfo extends Traffic {
}
