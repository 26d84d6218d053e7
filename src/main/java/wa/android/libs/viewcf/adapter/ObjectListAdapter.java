/*
 * Builds one row per object: the name in dark text, then up to three grey item values on a main
 * list or one on a sub list.
 */
package wa.android.libs.viewcf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.libs.viewcf.data.MajorObjectVO;

/**
 * Rows of an object list: the name, then the object's item values (on a main list at most
 * three, on a sub list one).
 */
public class ObjectListAdapter extends BaseAdapter {
	private Context context;
	private List<MajorObjectVO> list;
	private boolean isMain;

	public ObjectListAdapter(Context context, List<MajorObjectVO> list, boolean isMain) {
		this.context = context;
		// Keeps the caller's list itself, so rows added to it appear after notifyDataSetChanged.
		this.list = list;
		this.isMain = isMain;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MajorObjectVO vo = list.get(position);
		// A fresh row is built on every call and convertView is never reused.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// Padding is 10 dp converted to pixels; a density of 2.0 gives 20 px on each side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		name.setTextSize(16);
		name.setTextColor(Color.rgb(31, 31, 31));
		name.setText(vo.getName() == null ? "" : vo.getName());
		row.addView(name);
		// An object with five item values shows three of them on a main list and one on a sub
		// list.
		int max = isMain ? 3 : 1;
		for (int i = 0; i < vo.getItemValues().size() && i < max; i++) {
			TextView item = new TextView(context);
			item.setTextColor(Color.GRAY);
			item.setText(vo.getItemValues().get(i));
			row.addView(item);
		}
		return row;
	}
}
