/*
 * Defines what a map fragment offers to its screens: replacing or adding marks, running code after
 * the first location fix, updating a GpsInfoVO, reporting map taps and switching the location
 * layer on or off. addNewMarks has an empty body here, so a subclass that doesn't override it
 * ignores single added marks.
 */
package wa.android.nc631.surround.map;

import android.app.Fragment;

import java.util.List;

import wa.android.libs.commonform.data.GpsInfoVO;

public abstract class AbsMapFragment extends Fragment {
    public abstract void addMarks(List<BaseMark> marks);

    public void addNewMarks(BaseMark onemark) {
    }

    public abstract void postOnFirstLocationed(Runnable run);

    public abstract void updateGpsInfo(GpsInfoVO gpsinfo);

    public abstract void setMapClickListener(MapClickListener listener);

    public abstract void setNeedLocation(boolean need);

    public abstract void addMarksWithoutMove(List<BaseMark> marks);

    /**
     * Receives the latitude and longitude of a tap on the map.
     */
    public static interface MapClickListener {
	public void onMapClick(double lat, double lng);
    }
}
