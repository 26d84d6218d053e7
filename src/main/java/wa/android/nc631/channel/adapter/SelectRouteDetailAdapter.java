/*
 * Lists ChannelRouteVO entries for selection and reports a tapped row to the Handler given at
 * construction. getView reuses rows through a tagged ViewHolder. It fills up to four text views
 * from the route's items or falls back to the node name, then sets a click listener on the row's
 * item_layout area. A tap shows the row's image view and sends a Message whose what is
 * SELECT_CHANNEL_NODE_ADAPTER and whose obj is the route at that position. Acting on the selection
 * is left to the receiving Handler.
 */
package wa.android.nc631.channel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import wa.android.nc631.channel.data.ChannelRouteVO;

/**
 * 选择销售渠道节点适配器
 * @ClassName: SelectRouteDetailAdapter 
 */
public class SelectRouteDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 节点列表数据
	 */
	private List<ChannelRouteVO> channelRouteList = new ArrayList<ChannelRouteVO>();
	
	/**
	 * Receives the selection messages. It must be non-null before any row is tapped, since onClick
	 * sends to it directly.
	 */
	private Handler handler;
	//handler标识
	public static final int SELECT_CHANNEL_NODE_ADAPTER=13;
	
	/**
	 * The list is kept by reference, so later changes to it are visible to getView and to click
	 * handling.
	 */
	public SelectRouteDetailAdapter(Context context,List<ChannelRouteVO> channelRouteList,Handler handler) {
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
	 * Swaps the list without redrawing. It also changes what a later tap sends, because onClick
	 * reads the field at click time.
	 */
	public void setList(List<ChannelRouteVO> channelRouteList) {
		this.channelRouteList = channelRouteList;
	}

	@Override
	public Object getItem(int position) {
		return this.channelRouteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once and tagged. A recycled row reuses that tag.
		if(convertView == null){
			final ViewHolder viewHolder = new ViewHolder();
			//获取视图
			convertView = inflater.inflate(R.layout.item_schedule_searchchannelnode, null);
			// text2 takes item_textView1 and text1 takes item_textView2, so a single value shows
			// in the second layout view.
			viewHolder.text2  = (TextView) convertView.findViewById(R.id.item_textView1);
			viewHolder.text1  = (TextView) convertView.findViewById(R.id.item_textView2);
			viewHolder.text3  = (TextView) convertView.findViewById(R.id.item_textView3);
			viewHolder.text4  = (TextView) convertView.findViewById(R.id.item_textView4);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_imageView1);
			viewHolder.nodeItemAreaLayout  = (RelativeLayout) convertView.findViewById(R.id.item_layout);

			viewHolder.nodeItemAreaLayout.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
			convertView.setTag(viewHolder);
		}
		ChannelRouteVO channelroute  = this.channelRouteList.get(position);
		
		List<ItemVO> items = channelroute.getItems();

		// Declared final so the click listener below can capture the holder of this row.
		final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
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
			// Without items only the node name is shown, and text2 to text4 are hidden so that a
			// recycled row does not keep values from a longer route.
			viewHolder.text1.setText(channelroute.getNodename());
			viewHolder.text2.setVisibility(View.GONE);
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind, so a recycled row reports the position it
		// currently shows rather than the one it was inflated for.
		viewHolder.nodeItemAreaLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shows the row's image on tap. getView itself does not change this view's
				// visibility.
				viewHolder.imageView.setVisibility(View.VISIBLE);
				Message msg = new Message();
				msg.what = SELECT_CHANNEL_NODE_ADAPTER;
				// Read from the current list when the tap happens. If setList has swapped lists
				// since the bind, the route at that index in the new list is sent.
				msg.obj = channelRouteList.get(position);
				// sendMessage queues the message, and the Handler processes it later on its own
				// thread's looper rather than inside this click.
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the row's views so binding and the click listener work without repeating findViewById.
	 */
	class ViewHolder{
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		ImageView imageView;
		RelativeLayout nodeItemAreaLayout;
	}
}
