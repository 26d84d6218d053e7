package wa.android.libs.location;

import android.location.Location;

/**
 * A place from (reverse) geocoding: its name, its area and its position.
 */
public class Poi {
    public String arrPois;
    public String arrPoisAd;
    public Location latlngs;
}
