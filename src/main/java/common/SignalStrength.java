package common;

/**
 * GPS signal strength reported by the guide engine; same values as core.ReferenceMode.
 */
public enum SignalStrength {
    WEAK(0),
    STRONG(1);

    public final int value;

    SignalStrength(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
