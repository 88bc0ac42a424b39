// Stand-in for a navigation data type of the native navigation core.
package navidata;

public class GuideInfo {
}
