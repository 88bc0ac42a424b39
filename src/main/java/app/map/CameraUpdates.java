package app.map;

/**
 * One camera change for MapEngine.moveCamera: kind says whether value is a zoom or a tilt.
 */
public class CameraUpdates {
    public static final int ZOOM = 0;
    public static final int TILT = 1;
    public final int kind;
    public final int value;

    public CameraUpdates(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    public static CameraUpdates zoomTo(int zoom) {
        return new CameraUpdates(ZOOM, zoom);
    }

    public static CameraUpdates changeTilt(int tilt) {
        return new CameraUpdates(TILT, tilt);
    }
}
