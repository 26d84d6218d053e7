/*
 * Binds a list of ChannelRouteVO search results to rows built from item_schedule_searchchannelnode
 * for an AdapterView. getView inflates a row and a ViewHolder only when no convertView is passed,
 * and otherwise reuses the holder stored in the row's tag. It then fills up to four text views
 * from the route's items, or, when there are no items, from the node name and the route name.
 * setList replaces the list the constructor stored, and getCount, getItem and getView all read
 * whichever list is current.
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
 * 搜索节点列表适配器
 * @ClassName: SearchChannelNodeAdapter 
 */
public class SearchChannelNodeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 节点列表数据
	 */
	private List<ChannelRouteVO> channelRouteList = new ArrayList<ChannelRouteVO>();
	
	private Handler handler;
	//handler标识
	public static final int SEARCH_CHANNEL_NODE_ADAPTER=14;
	
	/**
	 * The list is kept by reference, not copied, so later changes to it appear in getCount and
	 * getView. A null list replaces the empty default and makes the first getCount call throw.
	 */
	public SearchChannelNodeAdapter(Context context,List<ChannelRouteVO> channelRouteList,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(this.context);
		this.channelRouteList = channelRouteList;
	}
	
	/**
	 * Only swaps the reference. The list view is not told to redraw here, so the caller needs
	 * BaseAdapter's notifyDataSetChanged before rows reflect the new list.
	 */
	public void setList(List<ChannelRouteVO> channelRouteList) {
		this.channelRouteList = channelRouteList;
	}
	
	@Override
	public int getCount() {
		return this.channelRouteList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.channelRouteList.get(position);
	}

	/**
	 * Ids are list positions, so they stay tied to the index rather than the route and change
	 * meaning after setList.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * position must be below getCount(), because the list is indexed without a range check.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for a new row. A recycled convertView is expected
		// to carry the ViewHolder tagged on it by this branch.
		if(convertView == null){
			final ViewHolder viewHolder = new ViewHolder();
			//获取视图
			convertView = inflater.inflate(R.layout.item_schedule_searchchannelnode, null);
			// text1 is wired to item_textView2 and text2 to item_textView1, so the first item
			// value lands in the second view of the layout.
			viewHolder.text2  = (TextView) convertView.findViewById(R.id.item_textView1);
			viewHolder.text1  = (TextView) convertView.findViewById(R.id.item_textView2);
			viewHolder.text3  = (TextView) convertView.findViewById(R.id.item_textView3);
			viewHolder.text4  = (TextView) convertView.findViewById(R.id.item_textView4);
			viewHolder.image  = (ImageView) convertView.findViewById(R.id.item_imageView1);
			viewHolder.nodeItemAreaLayout  = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			// The background is set once per inflated row, and recycled rows keep it.
			viewHolder.nodeItemAreaLayout.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
			convertView.setTag(viewHolder);
		}
		ChannelRouteVO channelroute  = this.channelRouteList.get(position);
		
		List<ItemVO> items = channelroute.getItems();

		// Read from the tag for both new and recycled rows, so the binding code below has a single
		// path.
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
			// Null or empty items fall back to the node name in text1 and the route name in text2.
			// Every branch sets all four visibilities because a recycled row keeps its old state.
			// For example, a row that showed four items and is reused for a route with no items
			// would otherwise still show text3 and text4.
			viewHolder.text1.setText(channelroute.getNodename());
			viewHolder.text2.setText(channelroute.getRoutename());
			viewHolder.text1.setVisibility(View.VISIBLE);
			viewHolder.text2.setVisibility(View.VISIBLE);
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches the lookups so findViewById runs once per inflated row instead of on every bind.
	 */
	public class ViewHolder{
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public ImageView image;
		public RelativeLayout nodeItemAreaLayout;
	}
}
