package model;

/**
 * A service or parking area ahead, sent as message 8.
 */
public class SapaInfo extends Segment {
    public guidedata.SapaItem item;

    public SapaInfo(guidedata.SapaItem item) {
        this.item = item;
    }
}
