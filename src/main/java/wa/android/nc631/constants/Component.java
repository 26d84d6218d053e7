/*
 * Holds one string constant whose value equals its own name.
 */
package wa.android.nc631.constants;

public class Component {

	public static final String WA00038 = "WA00038";
	
}
