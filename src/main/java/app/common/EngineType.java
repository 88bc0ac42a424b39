package app.common;

/**
 * The navigation engine type of the process; -1 until NaviManager sets it.
 */
public class EngineType {
    public static int type = -1;

    public static int getType() {
        return type;
    }

    public static void setType(int value) {
        type = value;
    }
}
