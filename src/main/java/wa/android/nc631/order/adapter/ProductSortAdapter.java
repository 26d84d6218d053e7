/*
 * Backs a product category list whose rows show a category name and, only for categories that have
 * children, a button to open them. Each getView call builds a new ProductSortViewHold. The adapter
 * records every holder it hands out and drops one when the list moves its row to the scrap heap.
 * As a result, getDisplayedHolders reflects the rows in use, insofar as the list reports scrap
 * moves to this adapter.
 */
package wa.android.nc631.order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.activity.ProductSortActivity;
import wa.android.nc631.order.data.ProductSortVo;

/**产品分类列表适配器
 * @see BaseAdapter 继承Adapter，用于创建List 显示列表
 */
public class ProductSortAdapter extends BaseAdapter implements AbsListView.RecyclerListener{

	private ArrayList<ProductSortVo> mList = new ArrayList<ProductSortVo>();
	private ArrayList<ProductSortViewHold> mDisplayedHolders=new ArrayList<ProductSortAdapter.ProductSortViewHold>();
	private ProductSortActivity mContext;
	private LayoutInflater inflater;
	
	public ProductSortAdapter(ProductSortActivity context){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ProductSortVo info = mList.get(position);
		 ProductSortViewHold holder;
		
		 View rootView;
		// Both branches inflate a new row. This keeps the child-button visibility, which is set
		// only in initView, matched to the item at this position.
		if (convertView == null) {
			 holder=new ProductSortViewHold(info);
			 rootView=holder.getRootView();
			 rootView.setTag(holder);
		}else{
			 holder=new ProductSortViewHold(info);
			 rootView=holder.getRootView();
			 rootView.setTag(holder);
		}
		// Every new holder is recorded here, and onMovedToScrapHeap is the only place that removes
		// entries.
		mDisplayedHolders.add(holder);
		
		return rootView;
	}
	public ArrayList<ProductSortViewHold> getDisplayedHolders() {
		// Returns a copy, so callers can iterate it while later getView or scrap callbacks change
		// the tracked list.
		return new ArrayList<ProductSortViewHold>(mDisplayedHolders);
	}
	@Override
	public void onMovedToScrapHeap(View view) {
		if(view!=null){
			 // Finds the holder through the tag that getView set on the row, then removes that
			 // exact instance.
			 ProductSortViewHold	holder=(ProductSortViewHold) view.getTag();
			 mDisplayedHolders.remove(holder);
		}
	}
	
	public void addDatas(List<ProductSortVo> datas,boolean isClear){
		if(isClear){
			mList.clear();
		}
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	/**
	 * 列表信息清空
	 */
	public void clear(){
		mList.clear();
		notifyDataSetChanged();
	}
	/**产品分类显示Holder */
	public class ProductSortViewHold {
		private ProductSortVo info;			//产品分类信息
		private LinearLayout mRootView; 	//根布局
		private TextView name;				//分类名称
		private ImageView jumpChildBtn;			//进入子类型按钮

		public ProductSortViewHold(ProductSortVo info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		// 初始化视图布局
		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(
					R.layout.item_productsort, null);
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);		//分类名称
			jumpChildBtn = (ImageView) mRootView.findViewById(R.id.jumpChildBtn);	//进入子类型按钮
			// 有子类型时才显示进入子类型按钮
			if (info.isHavechild()) {
				jumpChildBtn.setVisibility(View.VISIBLE);
			}else {
				jumpChildBtn.setVisibility(View.GONE);
			}
		}

		private void setDisplayContent() {
			setText();
		}

		private void setText(){
			name.setText(info.getName());
		}
		/**
		 * Rebinds only the name. The child button keeps the visibility set for the item the holder
		 * was built with.
		 */
		public void setData(ProductSortVo info) {
			this.info = info;
			setDisplayContent();

		}

		public ProductSortVo getData() {
			return info;
		}

		public LinearLayout getRootView() {
			return mRootView;
		}
	}
	
}
