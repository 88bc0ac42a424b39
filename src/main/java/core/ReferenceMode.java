package core;

/**
 * GPS signal strength as carried by message 36; same values as common.SignalStrength.
 */
public enum ReferenceMode {
    WEAK(0),
    STRONG(1);

    public final int value;

    ReferenceMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
