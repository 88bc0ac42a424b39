/*
 * Fluent builder for a map text label: each setter returns this so calls chain, and visible starts
 * false.
 */
package app.map.model;

/**
 * A text label for MapEngine.addText.
 */
public class MapTextOptions {
    public boolean visible;
    public String text;

    public MapTextOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MapTextOptions text(String text) {
        this.text = text;
        return this;
    }
}
