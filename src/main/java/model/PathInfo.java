package model;

/**
 * A calculated path, kept by the route observer under its id.
 */
public class PathInfo extends RouteResult implements Step {
    public long id;

    public long getId() {
        return id;
    }
}
