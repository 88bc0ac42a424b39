package model;

/**
 * A lane: either the engine's lane info (message 39) or one packed lane value (message 4).
 */
public class LaneItem extends Lane {
    public guidedata.LaneInfo info;
    /** Primary lane code in the high nibble, secondary code in the low nibble. */
    public int value;

    public LaneItem() {
    }

    public LaneItem(guidedata.LaneInfo info) {
        this.info = info;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
