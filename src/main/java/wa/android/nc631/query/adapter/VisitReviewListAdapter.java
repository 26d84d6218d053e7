/*
 * Lists channel entries in up to four text fields per row, reusing recycled rows through a
 * ViewHolder stored in the view tag. When a ChannelVO carries items, getView shows the values of
 * its first items, one per field, and hides the unused fields. With no items it shows the channel
 * name alone.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.data.ChannelVO;

public class VisitReviewListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ChannelVO> stafflist;

	class ViewHolder {
		public TextView text1,text2, text3, text4;
	}

	public VisitReviewListAdapter(Context context, List<ChannelVO> list) {
		stafflist = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stafflist.size();
	}

	@Override
	public Object getItem(int position) {
		return stafflist.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_schedule_searchchannelnode, null);
			// text2 is bound to item_textView1 and text1 to item_textView2, so the first item's
			// value appears in item_textView2.
			viewHolder.text2 = (TextView) convertView
					.findViewById(R.id.item_textView1);
			viewHolder.text1 = (TextView) convertView
					.findViewById(R.id.item_textView2);
			viewHolder.text3 = (TextView) convertView
					.findViewById(R.id.item_textView3);
			viewHolder.text4 = (TextView) convertView
					.findViewById(R.id.item_textView4);
		
			convertView.setTag(viewHolder);
		}
		// Read back from the tag on both the newly inflated and the recycled path.
		viewHolder = (ViewHolder) convertView.getTag();
		ChannelVO channelVO = stafflist.get(position);
		List<ItemVO> items = channelVO.getItems();
		
		if(items != null && !items.isEmpty()){
			int size = items.size();
			// Each case sets both text and visibility because a recycled row may still have fields
			// hidden or filled by an earlier channel.
			switch (size) {
			case 1:
				viewHolder.text1.setText(items.get(0).getValue());
				
				viewHolder.text1.setVisibility(View.VISIBLE);
				viewHolder.text2.setVisibility(View.GONE);
				viewHolder.text3.setVisibility(View.GONE);
				viewHolder.text4.setVisibility(View.GONE);
				break;
			case 2:
				viewHolder.text1.setText(items.get(0).getValue());
				viewHolder.text2.setText(items.get(1).getValue());
				
				viewHolder.text1.setVisibility(View.VISIBLE);
				viewHolder.text2.setVisibility(View.VISIBLE);
				viewHolder.text3.setVisibility(View.GONE);
				viewHolder.text4.setVisibility(View.GONE);
				break;
			case 3:
				
				viewHolder.text1.setText(items.get(0).getValue());
				viewHolder.text2.setText(items.get(1).getValue());
				viewHolder.text3.setText(items.get(2).getValue());
				
				viewHolder.text1.setVisibility(View.VISIBLE);
				viewHolder.text2.setVisibility(View.VISIBLE);
				viewHolder.text3.setVisibility(View.VISIBLE);
				viewHolder.text4.setVisibility(View.GONE);
				break;
			// Four or more items fall through to here and only the first four are shown, e.g. six
			// items show items 0 to 3.
			case 4:
			default:
				viewHolder.text1.setText(items.get(0).getValue());
				viewHolder.text2.setText(items.get(1).getValue());
				viewHolder.text3.setText(items.get(2).getValue());
				viewHolder.text4.setText(items.get(3).getValue());
				
				viewHolder.text1.setVisibility(View.VISIBLE);
				viewHolder.text2.setVisibility(View.VISIBLE);
				viewHolder.text3.setVisibility(View.VISIBLE);
				viewHolder.text4.setVisibility(View.VISIBLE);
				break;
			
		}
		}else{
			// text1 is never hidden anywhere in this adapter, so only the other three fields need
			// hiding here.
			viewHolder.text1.setText(channelVO.getName());
			viewHolder.text2.setVisibility(View.GONE);
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
		}
		return convertView;
	}

}
