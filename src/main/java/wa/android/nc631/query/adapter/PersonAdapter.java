/*
 * Splits each row string at its last "!" into the text shown and a flag, and fills a
 * position-to-checked map from the flags when the adapter is built. getView reads the checked
 * state from that map, not from the CheckBox. Other code reads and changes the selection through
 * getIsSelected. Because the map is static, building a new adapter replaces the selection of any
 * earlier one.
 */
package wa.android.nc631.query.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import wa.android.module.nc631.yh.R;

/**
 * The candidate persons of a registration as a check list. Each row text is
 * "psnid   psnname!isselected": the part before "!" is shown, the flag ("Y") pre-checks the row.
 * The selection of every position is kept in a shared map.
 */
public class PersonAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private LayoutInflater inflater;

	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Boolean> isSelected;

	@SuppressLint("UseSparseArrays")
	public PersonAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			// The flag is compared ignoring case, so "y" also pre-checks the row. A row with no
			// "!" gives an empty flag and starts unchecked.
			isSelected.put(i, "Y".equalsIgnoreCase(flagOf(list.get(i))));
		}
	}

	/**
	 * lastIndexOf keeps any earlier "!" in the shown text: "p1   A!B!Y" shows "p1   A!B" and has
	 * the flag "Y".
	 */
	private static String textOf(String row) {
		int mark = row.lastIndexOf('!');
		return mark < 0 ? row : row.substring(0, mark);
	}

	private static String flagOf(String row) {
		int mark = row.lastIndexOf('!');
		return mark < 0 ? "" : row.substring(mark + 1);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_activity_searchactivitynode_listitem, null);
			holder.tv = (TextView) convertView.findViewById(R.id.searchChannelNode_channelnode);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			// The box takes no clicks or focus, so a tap goes to the list row. The box changes
			// only when the map changes and the row is drawn again.
			holder.cb.setClickable(false);
			holder.cb.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(textOf(list.get(position)));
		holder.cb.setVisibility(View.VISIBLE);
		// Unboxing needs an entry for every position. The constructor adds one per item, so the
		// list must not grow unless the map gets new entries too.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
