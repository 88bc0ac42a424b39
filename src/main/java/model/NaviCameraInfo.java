package model;

/**
 * A camera on the route, sent as message 11.
 */
public class NaviCameraInfo extends RouteData {
    public guidedata.NaviCamera camera;

    public NaviCameraInfo(guidedata.NaviCamera camera) {
        this.camera = camera;
    }
}
