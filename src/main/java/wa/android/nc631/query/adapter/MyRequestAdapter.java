package wa.android.nc631.query.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import wa.android.nc631.query.data.Model;

/**
 * The approval history of an application, one row per step: person, opinion and date.
 */
public class MyRequestAdapter extends RankingRowAdapter<Model> {

	public MyRequestAdapter(Context context, List<Model> list) {
		super(context, list);
	}

	@Override
	protected void bindRow(Model model, TextView person, TextView opinion, TextView date) {
		person.setText(model.getF_CODE());
		opinion.setText(model.getF_NAME());
		date.setText(model.getF_NAME1());
	}
}
