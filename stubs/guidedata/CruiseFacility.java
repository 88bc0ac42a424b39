// Stand-in for a guidance data type of the native navigation core.
package guidedata;

public class CruiseFacility {
}
