package wa.android.nc631.query.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import wa.android.nc631.activity.data.CustomVO;

/**
 * The customers of a registration, one row each with the customer name and code; the third text
 * of the row is left as the layout has it.
 */
public class CustomAdapter extends RankingRowAdapter<CustomVO> {

	public CustomAdapter(Context context, List<CustomVO> customlist) {
		super(context, customlist);
	}

	@Override
	protected void bindRow(CustomVO custom, TextView title, TextView num, TextView monney) {
		title.setText(custom.getCustomname());
		num.setText(custom.getCustomcode() == null ? "" : custom.getCustomcode());
	}
}
