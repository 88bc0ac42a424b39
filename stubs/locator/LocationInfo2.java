// Stand-in for the location SDK's fix: an Android Location with the SDK's extra attributes.
package locator;

import android.location.Location;
import android.os.Bundle;

public class LocationInfo2 extends Location {
    public int type, subType, locationType, errorCode, diagnosisType;
    public String errorInfo, buildingId, floor, semantics, cityCode, districtCode;
    /** UTC time in ms; tick time in ns. */
    public long utcTime, tickTime;
    public boolean dim;

    public LocationInfo2(String provider) {
        super(provider);
    }

    public LocationInfo2(Location fix) {
        super(fix);
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public long getTickTime() {
        return tickTime;
    }

    public int getDiagnosisType() {
        return diagnosisType;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public String getSemantics() {
        return semantics;
    }

    public boolean isDim() {
        return dim;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public boolean hasExtra(String key) {
        return getExtras() != null && getExtras().containsKey(key);
    }

    public int getIntExtra(String key, int def) {
        Bundle extras = getExtras();
        return extras == null ? def : extras.getInt(key, def);
    }

    public float getFloatExtra(String key, float def) {
        Bundle extras = getExtras();
        return extras == null ? def : extras.getFloat(key, def);
    }

    public double getDoubleExtra(String key, double def) {
        Bundle extras = getExtras();
        return extras == null ? def : extras.getDouble(key, def);
    }
}
