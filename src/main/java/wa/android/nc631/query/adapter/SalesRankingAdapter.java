/*
 * Binds a sales ranking list to numbered rows that show a node name, a labelled quantity and a
 * labelled money amount with its currency operator. Rows are recycled through a holder in the view
 * tag. Each row's background is chosen from its place in the list, so the first, middle, last or
 * only row gets a matching drawable.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.data.SalesRankingVO;

public class SalesRankingAdapter extends BaseAdapter {

	private List<SalesRankingVO> salranklist;

	private LayoutInflater inflater;
	
	private Context context;

	public SalesRankingAdapter(Context context,
			List<SalesRankingVO> salranklist) {
		super();
		this.salranklist = salranklist;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {

		return salranklist.size();
	}

	@Override
	public Object getItem(int position) {

		return salranklist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Views are looked up once per inflated row, and reused rows take them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_salesranking_listview, null);
			// 节点名称
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.salesranking_item_title);
			// 数量
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.salesranking_item_num);
			// 金额
			viewHolder.monney = (TextView) convertView
					.findViewById(R.id.salesranking_item_monney);

			viewHolder.show = (ImageView) convertView
			.findViewById(R.id.salesranking_item_show);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// 按行在列表中的位置选择背景
		if (getCount() == 1) {
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_single_bg);
		}
		else if (position == 0) {
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_top_bg);
		}
		else if (position + 1 < getCount()) {
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
		}
		else {
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_bottom_bg);
		}

		String title = salranklist.get(position).getNodename();

		// The rank shown is one-based, so the record at position 0 is titled "1." followed by its
		// node name.
		viewHolder.title.setText((position + 1) + "." + title);

		// 设置字号
		viewHolder.title.setTextSize(16);

		viewHolder.num.setText("\u6570\u91cf:"
				+ salranklist.get(position).getTalsalquantity());

		// An empty or null money string shows as 0 after the currency operator.
		try{
			// Inside this try block, any exception raised while reading the record or setting the
			// money text is caught and discarded, which leaves the view's earlier money text in
			// place.
			if (salranklist.get(position).getTalsalmoney() == null
					|| salranklist.get(position).getTalsalmoney().equals("")) {
				viewHolder.monney.setText("\u91d1\u989d:"
						+ salranklist.get(position).getCoinsoperator()
						+ "0");
			}
			else {
				viewHolder.monney.setText("\u91d1\u989d:"
						+ salranklist.get(position).getCoinsoperator()
						+ salranklist.get(position).getTalsalmoney());
			}
		}catch(Exception e){
			
		}
		
		// Only the row at index 100 (the 101st entry) hides quantity and money. Every other row
		// sets them back to visible.
		if (position == 100) {
			viewHolder.monney.setText("\u91d1\u989d:"
					+ salranklist.get(position).getCoinsoperator()
					+ salranklist.get(position).getTalsalmoney());
			viewHolder.num.setVisibility(View.GONE);
			viewHolder.monney.setVisibility(View.GONE);
		} else {
			viewHolder.num.setVisibility(View.VISIBLE);
			viewHolder.monney.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Cached row views. The holder is created once per inflated row and stored in the row's tag.
	 */
	class ViewHolder {
		public TextView title;
		public TextView num;
		public TextView monney;
		public ImageView show;
		public RelativeLayout relativeLayout;
	}

}
