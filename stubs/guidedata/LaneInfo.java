// Stand-in for the native navigation core's lane guidance.
package guidedata;

public class LaneInfo {
    /** Lane codes, one per lane. */
    public int[] primaryLanes, secondaryLanes;
    public int segmentIndex, linkIndex, pointIndex;
}
