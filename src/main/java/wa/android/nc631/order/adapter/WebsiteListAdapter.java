/*
 * Shows a read-only list of WebSiteVO entries, each row giving the name, address and channel type.
 * getView inflates a ViewHold only when no recycled row is offered, and otherwise rebinds the
 * holder kept in the row's tag. addDatas and clear are the ways to change the entries, and both
 * refresh the list.
 */
package wa.android.nc631.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.data.WebSiteVO;

/** 入网机构列表适配器
 * @see BaseAdapter 继承Adapter，方便自定义显示效果 */
public class  WebsiteListAdapter extends BaseAdapter{
	/**
	 * Row order follows this list. getItemId returns the position, so ids do not stay attached to
	 * an entry across addDatas or clear.
	 */
	private List<WebSiteVO>  WebSiteVOs=new ArrayList<WebSiteVO>();
	
	Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * @param context getContext()对象
	 */
	public  WebsiteListAdapter(Context context){
		mContext=context;
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return WebSiteVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return WebSiteVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 WebSiteVO info = WebSiteVOs.get(position);
		
		// A recycled row already carries its holder in the tag, so only its text is rewritten for
		// the new entry.
		if (convertView == null) {
			ViewHold holder=new ViewHold(info);
			convertView=holder.getRootView();
			convertView.setTag(holder);
		}else{
			ViewHold holder;
			holder=(ViewHold) convertView.getTag();
			holder.setData(info);
		}
		return convertView;
	}
	 
	/**
	 * isClear true replaces the entries and false appends them, then the list is redrawn.
	 */
	public void addDatas(List< WebSiteVO> datas,boolean isClear){
		if(isClear){
			WebSiteVOs.clear();
		}
		WebSiteVOs.addAll(datas);
		notifyDataSetChanged();
	}
	
	/** 列表信息清空 */
	public void clear(){
		WebSiteVOs.clear();
		notifyDataSetChanged();
	}
	/**网点信息显示Holder */
	public class ViewHold{
		private WebSiteVO info;				// 网点信息
		private LinearLayout mRootView; 	// holder内容显示面板
		private TextView name;				// 名称
		private TextView address;			// 地址
		private TextView channelType;       // 渠道类型
		
		public ViewHold(WebSiteVO info) {
			this.info=info;
			initView();
			setDisplayContent();
		}

		//初始化视图布局
		private void initView(){
			// Inflated with a null parent, so the row is not attached here; the list view adds the
			// returned root itself.
			mRootView=(LinearLayout) inflater.inflate(R.layout.item_websitelist, null);
			name=(TextView) mRootView.findViewById(wa.android.common.R.id.name);
			address=(TextView) mRootView.findViewById(R.id.address);
			channelType=(TextView) mRootView.findViewById(R.id.channelType);
			
		}
		
		public void setData(WebSiteVO info){
			this.info=info;
			setDisplayContent();
			
		}
		public WebSiteVO getData(){
			return info;
		}
		private void setDisplayContent(){
			setName();
			setAddress();
			setChannelType();
		}
		private void setName() {
			name.setText(info.getName());
		}
		public void setAddress() {
			address.setText(info.getAddress());
		}
		public void setChannelType() {
			channelType.setText(info.getChannelType());
		}

		public LinearLayout getRootView() {
			return mRootView;
		}	
	}
}
