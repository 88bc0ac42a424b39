package app.map.model;

/**
 * An overlay drawn on the map, handed to the overlay listeners when tapped or selected.
 */
public class MapOverlay {
}
