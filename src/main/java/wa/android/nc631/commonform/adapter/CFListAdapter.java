/*
 * Lists a work item's submitted forms, building each row in code with no layout file.
 */
package wa.android.nc631.commonform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.nc631.commonform.data.WorkSubmitVO;

/**
 * Rows of a work item's forms: the form's name over its submit time. A row's id is its
 * position.
 */
public class CFListAdapter extends BaseAdapter {
	private Context context;
	private List<WorkSubmitVO> list;

	public CFListAdapter(Context context, List<WorkSubmitVO> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are positions, so they change whenever the list order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WorkSubmitVO vo = list.get(position);
		// A fresh row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// This is 10 dp in pixels, truncated: a density of 1.5 gives 15 px on every side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		name.setTextSize(16);
		name.setTextColor(Color.rgb(31, 31, 31));
		// A form without a name shows its bill id, and a missing time shows as blank.
		name.setText(vo.getBillname() == null ? vo.getBillid() : vo.getBillname());
		row.addView(name);
		TextView time = new TextView(context);
		time.setTextColor(Color.GRAY);
		time.setText(vo.getSubmittime() == null ? "" : vo.getSubmittime());
		row.addView(time);
		return row;
	}
}
