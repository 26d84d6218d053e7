/*
 * Shows ChannelNodeVO entries as rows of item_channel_searchchannelnode_listitem, each with the
 * text from getChannelnode. Every getView call inflates a fresh row and a fresh ViewHolder and
 * tags the row with that holder. Only the first row shows the topline view. setList replaces the
 * backing list that the other methods read.
 */
package wa.android.nc631.channel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.data.ChannelNodeVO;

/**
 * 搜索可用销售渠道节点列表适配器
 * @ClassName: SearchChannelNodeListAdapter 
 */
public class SearchChannelNodeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 节点列表数据
	 */
	private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
	
	private Handler handler;
	//handler标识
	public static final int SEARCH_CHANNEL_NODELIST_ADAPTER=11;
	
	/**
	 * Keeps the list by reference. A null list makes getCount throw on first use.
	 */
	public SearchChannelNodeListAdapter(Context context,List<ChannelNodeVO> channelNodeList,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(this.context);
		this.channelNodeList = channelNodeList;
	}

	@Override
	public int getCount() {
		return this.channelNodeList.size();
	}
	
	/**
	 * Swaps the reference only. notifyDataSetChanged is needed for the list view to pick up the
	 * new data.
	 */
	public void setList(List<ChannelNodeVO> channelNodeList) {
		this.channelNodeList = channelNodeList;
	}

	@Override
	public Object getItem(int position) {
		return this.channelNodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The convertView argument is replaced by a new inflation on every call, so no row or
		// holder is reused between calls.
		final ViewHolder viewHolder = new ViewHolder();
		//获取视图
		convertView = inflater.inflate(R.layout.item_channel_searchchannelnode_listitem, null);
		ChannelNodeVO channelNode = new ChannelNodeVO();
		channelNode = this.channelNodeList.get(position);
		viewHolder.channelNodeView  = (TextView) convertView.findViewById(R.id.searchChannelNode_channelnode);
		viewHolder.image  = (ImageView) convertView.findViewById(R.id.searchChannelNode_image);
		viewHolder.nodeItemAreaLayout  = (RelativeLayout) convertView.findViewById(R.id.searchChannelNode_nodeItemAreaLayout);
		viewHolder.topline = (TextView)convertView.findViewById(R.id.topline);
		
		viewHolder.channelNodeView.setText(channelNode.getChannelnode());
		viewHolder.nodeItemAreaLayout.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
		
		// Only position 0 shows the top separator. Other rows use INVISIBLE, which keeps the space
		// the view takes, so all rows keep the same height.
		if(position == 0){
			viewHolder.topline.setVisibility(View.VISIBLE);
		}else{
			viewHolder.topline.setVisibility(View.INVISIBLE);
		}

		convertView.setTag(viewHolder);
		// Logs each bind under the "getView" tag with the position as the message.
		Log.i("getView", position+"");
		return convertView;
	}
	
	/**
	 * Holds the row's views. In this adapter it is filled anew on every call.
	 */
	public class ViewHolder{
		public TextView channelNodeView;
		public ImageView image;
		public RelativeLayout nodeItemAreaLayout;
		public TextView topline;
	}
}
