package app.map.model;

/**
 * An event of the map, handed on to the MapEventListener.
 */
public class MapEvent {
}
