package wa.android.nc631.query.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import wa.android.nc631.activity.data.ImageAddressVO;

/**
 * The photos of a registration line, one row each: date, taken by, and address.
 */
public class ImageAdapter extends RankingRowAdapter<ImageAddressVO> {

	public ImageAdapter(Context context, List<ImageAddressVO> imagelist) {
		super(context, imagelist);
	}

	@Override
	protected void bindRow(ImageAddressVO image, TextView date, TextView person, TextView address) {
		date.setText(image.getImagedate());
		person.setText(image.getImageperson());
		address.setText(image.getImageaddress());
	}
}
