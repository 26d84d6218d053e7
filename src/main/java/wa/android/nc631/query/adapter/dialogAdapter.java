/*
 * Supplies rows for a dialog list of strings, reusing each row's TextView through the view tag.
 * How an entry is displayed depends on the type given to the constructor, and setSelectItem
 * chooses which row getView paints blue.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;

public class dialogAdapter extends BaseAdapter{
	
	/**
	 * Index of the highlighted row; it starts at the first row and is used only when type is not
	 * 300.
	 */
	private int check = 0;
	
	private int type;

	private List<String> list;
	private LayoutInflater inflater;
	private Context context;

	public dialogAdapter(Context context, List<String> list, int type) {
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
		this.context = context;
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

	class ViewHolder {
		TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView personNameView;
		/* 创建View对象 */
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dialog_listview, null);
			personNameView = (TextView) convertView.findViewById(R.id.dialog_title);
			convertView.setTag(personNameView);
		} else {
			personNameView = (TextView) convertView.getTag();
		}
		// Type 300 shows each string as it is, with no highlight. Other types shorten entries of
		// at most 10 characters to the part before the first colon, e.g. "ab:cd" shows "ab", and
		// show longer entries whole.
		if (this.type != 300) {
			if(list.get(position).length() <= 10) {
				personNameView.setText(list.get(position).split(":")[0]);
			} else {
				personNameView.setText(list.get(position));

			}
			// The first row's text is then replaced by one of two fixed labels, chosen by whether
			// the entry is longer than 10 characters.
			if(position == 0){
				if(list.get(position).length() > 10){
					personNameView.setText("本周");	
				} else {
					personNameView.setText("本月");							
				}
			}
			if(position == check){
				convertView.setBackgroundColor(Color.BLUE);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			personNameView.setText(list.get(position));
		}

		return convertView;
	}
	
	/**
	 * Only stores the index; the caller has to call notifyDataSetChanged for the highlight to
	 * move.
	 */
	public void setSelectItem(int selectItem) {
		this.check = selectItem;
	}

}
