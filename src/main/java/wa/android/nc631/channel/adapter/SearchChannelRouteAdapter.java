/*
 * Binds ChannelRouteVO entries to rows of item_schedule_searchchannelnode, reusing a row and its
 * tagged ViewHolder when a convertView is passed. Each row shows up to four of the route's item
 * values or, with no items, only the route name. The topline view is visible on the first row
 * alone. The row layout and item switch follow SearchChannelNodeAdapter, and this adapter also
 * looks up the image and topline views.
 */
package wa.android.nc631.channel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.data.ChannelRouteVO;

/**
 * 
 * @ClassName: SearchChannelRouteAdapter 
 *
 */
public class SearchChannelRouteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 节点列表数据
	 */
	private List<ChannelRouteVO> channelRouteList = new ArrayList<ChannelRouteVO>();
	
	private Handler handler;
	//handler标识
	public static final int SEARCH_CHANNEL_ROUTE_ADAPTER=12;
	
	/**
	 * The list is stored by reference and not copied. A null list makes getCount throw.
	 */
	public SearchChannelRouteAdapter(Context context,List<ChannelRouteVO> channelRouteList,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(this.context);
		this.channelRouteList = channelRouteList;
	}

	@Override
	public int getCount() {
		return this.channelRouteList.size();
	}
	
	/**
	 * Replaces the list read by getCount, getItem and getView. The caller must trigger
	 * notifyDataSetChanged for the rows to refresh.
	 */
	public void setList(List<ChannelRouteVO> channelRouteList) {
		this.channelRouteList = channelRouteList;
	}

	@Override
	public Object getItem(int position) {
		return this.channelRouteList.get(position);
	}

	/**
	 * Ids are positions, not route identities.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and lookups run only for a new row. A reused row relies on the ViewHolder
		// already in its tag.
		if(convertView == null){
			final ViewHolder viewHolder = new ViewHolder();
			//获取视图
			convertView = inflater.inflate(R.layout.item_schedule_searchchannelnode, null);
			// text1 is bound to item_textView2 and text2 to item_textView1, the same wiring as the
			// node adapter.
			viewHolder.text2  = (TextView) convertView.findViewById(R.id.item_textView1);
			viewHolder.text1  = (TextView) convertView.findViewById(R.id.item_textView2);
			viewHolder.text3  = (TextView) convertView.findViewById(R.id.item_textView3);
			viewHolder.text4  = (TextView) convertView.findViewById(R.id.item_textView4);
			viewHolder.nodeItemAreaLayout  = (RelativeLayout) convertView.findViewById(R.id.searchChannelNode_nodeItemAreaLayout);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.searchChannelNode_image);
			viewHolder.topline = (TextView)convertView.findViewById(R.id.topline);
			// This later item_layout lookup is the one the holder keeps and the one that gets the
			// row background.
			viewHolder.nodeItemAreaLayout  = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			viewHolder.nodeItemAreaLayout.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
			convertView.setTag(viewHolder);
		}
		// position must be a valid index, since the list is read without a check.
		ChannelRouteVO channelroute  = this.channelRouteList.get(position);
		
		List<ItemVO> items = channelroute.getItems();

		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// With items, one text view is shown per item, in list order. Counts above four show the
		// first four items, and each case hides the views past its count.
		if(items!=null && !items.isEmpty())
		{
			int size = items.size();
			switch(size)
			{
				case 1:{
						viewHolder.text1.setText(items.get(0).getValue());
						viewHolder.text1.setVisibility(View.VISIBLE);
						viewHolder.text2.setVisibility(View.GONE);
						viewHolder.text3.setVisibility(View.GONE);
						viewHolder.text4.setVisibility(View.GONE);
					}
				break;
				case 2:{
						viewHolder.text1.setText(items.get(0).getValue());
						viewHolder.text2.setText(items.get(1).getValue());
						viewHolder.text1.setVisibility(View.VISIBLE);
						viewHolder.text2.setVisibility(View.VISIBLE);
						viewHolder.text3.setVisibility(View.GONE);
						viewHolder.text4.setVisibility(View.GONE);
					}
				break;
				case 3:{
						viewHolder.text1.setText(items.get(0).getValue());
						viewHolder.text2.setText(items.get(1).getValue());
						viewHolder.text3.setText(items.get(2).getValue());
						viewHolder.text1.setVisibility(View.VISIBLE);
						viewHolder.text2.setVisibility(View.VISIBLE);
						viewHolder.text3.setVisibility(View.VISIBLE);
						viewHolder.text4.setVisibility(View.GONE);
					}
				break;
				case 4:
				default:{
						viewHolder.text1.setText(items.get(0).getValue());
						viewHolder.text2.setText(items.get(1).getValue());
						viewHolder.text3.setText(items.get(2).getValue());
						viewHolder.text4.setText(items.get(3).getValue());
						viewHolder.text1.setVisibility(View.VISIBLE);
						viewHolder.text2.setVisibility(View.VISIBLE);
						viewHolder.text3.setVisibility(View.VISIBLE);
						viewHolder.text4.setVisibility(View.VISIBLE);
					}
				break;
			}
		}else
		{
			// With null or empty items, only the route name is shown, in text1. The other three
			// views are set to GONE, because a recycled row may still show them from an earlier
			// route with more items.
			viewHolder.text1.setText(channelroute.getRoutename());
			viewHolder.text2.setVisibility(View.GONE);
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
		}
		// Set on every bind because rows are recycled. For example, the view that showed row 0 may
		// be reused for row 7, and without this branch it would keep its visible top line.
		if(position == 0){
			viewHolder.topline.setVisibility(View.VISIBLE);
		}else{
			viewHolder.topline.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private TextView findViewById(int topline) {
		return null;
	}
	
	/**
	 * Caches the row's views so the lookups above run once per inflated row.
	 */
	public class ViewHolder{
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public ImageView imageView;
		public RelativeLayout nodeItemAreaLayout;
		public TextView topline;
	}
}
