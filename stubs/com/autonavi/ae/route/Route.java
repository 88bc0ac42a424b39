// Stand-in for the native navigation core's route object.
package com.autonavi.ae.route;

public class Route {
}
