/*
 * Feeds a list of MajorObjectVO records into list rows: each row shows up to four text values
 * taken, in order, from the non-null values of the record's items, and gets a top, middle, bottom
 * or single background by its position. getView inflates or reuses the row view and looks up its
 * views into a ViewHolder. It then builds the value list and hands it to addValueToView, which
 * sets the texts and hides the unused views.
 */
package wa.android.nc631.channel.ehp.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.ehp.data.MajorObjectVO;

public class ChannelObjectListAdapter extends BaseAdapter{
	private static final String TAG = "ChannelObjectListAdapter";
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the caller's own list, not a copy, so rows follow that
	 * list, and the caller must notify the adapter after changing it.
	 */
	private List<MajorObjectVO> majorObjectList = new ArrayList<MajorObjectVO>();
	private Handler handler;
	

	public ChannelObjectListAdapter(Context context, List<MajorObjectVO> majorObjectList, Handler handler) {
		super();
		this.context = context;
		this.majorObjectList = majorObjectList;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return majorObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return majorObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is rebuilt on every call rather than stored on the view, so each call repeats
		// the view lookups below.
		ViewHolder holder = new ViewHolder();
		if(null == convertView){
			convertView = inflater.inflate(R.layout.item_channelobject_list, null);
		}

		holder.nameTextView1 = (TextView)convertView.findViewById(R.id.typevalue1);
		holder.nameTextView2 = (TextView)convertView.findViewById(R.id.typevalue2);
		// These ids come from another module's R class but must exist in item_channelobject_list,
		// because addValueToView uses the views without null checks for any row with values.
		holder.nameTextView3 = (TextView)convertView.findViewById(wa.android.salesorder.R.id.typevalue3);
		holder.nameTextView4 = (TextView)convertView.findViewById(wa.android.salesorder.R.id.typevalue4);
        holder.image = (ImageView)convertView.findViewById(wa.android.salesorder.R.id.image);
		
		// Null values are dropped and later ones move up: items with values A, null, C give [A,
		// C], shown in the first two views while the last two are hidden.
		List<String> values = new ArrayList<String>();
		List<ItemVO> listItem = majorObjectList.get(position).getItemlist();
		if(listItem!=null){
			for(ItemVO itemVO:listItem){
				String value = itemVO.getValue();
				if(value!=null){
					values.add(value);
				}
			}
		}

		// With 3 rows, position 0 gets the top background, 1 the middle and 2 the bottom; a list
		// of one row gets the single-row background instead.
		if (getCount() == 1)
			convertView
					.setBackgroundResource(wa.android.common.R.drawable.common_row_single_bg);
		else if (position == 0)
			convertView
					.setBackgroundResource(wa.android.common.R.drawable.common_row_top_bg);
		else if (position == getCount() - 1)
			convertView
					.setBackgroundResource(wa.android.common.R.drawable.common_row_bottom_bg);
		else
			convertView
					.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);

		addValueToView(values.size(), values, holder);
		return convertView;
	}
	
	/**
	 * Fills the text views in order and hides the unused ones; counts above 4 show the first four
	 * values, and a count of 0 changes no view.
	 */
	private void addValueToView(int size, List<String> values,
			ViewHolder holder) {
		switch (size) {
		case 1:
			// Only views 2 to 4 change visibility; view 1 keeps whatever visibility the layout or
			// recycled row gave it.
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setVisibility(View.GONE);
			holder.nameTextView3.setVisibility(View.GONE);
			holder.nameTextView4.setVisibility(View.GONE);
			break;
		case 2:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setVisibility(View.VISIBLE);
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setVisibility(View.GONE);
			holder.nameTextView4.setVisibility(View.GONE);
			break;
		case 3:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setVisibility(View.VISIBLE);
			holder.nameTextView3.setVisibility(View.VISIBLE);
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setVisibility(View.GONE);
			break;
		case 4:
		default:
			holder.nameTextView1.setText(values.get(0));
			holder.nameTextView2.setVisibility(View.VISIBLE);
			holder.nameTextView3.setVisibility(View.VISIBLE);
			holder.nameTextView4.setVisibility(View.VISIBLE);
			holder.nameTextView2.setText(values.get(1));
			holder.nameTextView3.setText(values.get(2));
			holder.nameTextView4.setText(values.get(3));
			break;
		case 0:
			break;
		}
	}
	
	

	public class ViewHolder {
		TextView nameTextView1;
		TextView nameTextView2;
		TextView nameTextView3;
		TextView nameTextView4;
		ImageView image;
	}

}
