/*
 * Holds one shared string constant, used as given and not interpreted.
 */
package wa.android.nc631.commonform.data;

public class NC631Constants {
    public static final String CID_QDBS="WA00038";
    
}
