package model;

/**
 * A facility met while cruising, sent as messages 18 and 64.
 */
public class CruiseFacilityInfo extends Landmark {
    public guidedata.CruiseFacility facility;

    public CruiseFacilityInfo(guidedata.CruiseFacility facility) {
        this.facility = facility;
    }
}
