/*
 * Binds a list of material category records to list rows: each row shows the category name, a
 * labelled code, a labelled balance with its unit, the product line and the brand. The adapter
 * keeps the list reference it was given and reads it on every call, so getCount and getView
 * reflect whatever that list holds when the list view asks.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.data.MaterialCategoryVO;

public class MaterialCategoryQueryAdapter extends BaseAdapter {

	private List<MaterialCategoryVO> materiallist;

	private LayoutInflater inflater;

	public MaterialCategoryQueryAdapter(Context context,
			List<MaterialCategoryVO> materiallist) {
		super();
		this.materiallist = materiallist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return materiallist.size();
	}

	@Override
	public Object getItem(int position) {

		return materiallist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view passed in is not reused, so
		// any field skipped below because its value is null keeps the layout's default text.
		ViewHolder viewHolder = new ViewHolder();
		convertView = inflater.inflate(
				R.layout.item_materialcategoryquery, null);
		// 物料分类名称
		viewHolder.nameTextView = (TextView) convertView
				.findViewById(R.id.item_nameTextView);
		// 物料分类编码
		viewHolder.meterialid = (TextView) convertView
				.findViewById(R.id.meterialid);
		// 物料数量
		viewHolder.mamount = (TextView) convertView
				.findViewById(R.id.mamount);
		// 产品大类
		viewHolder.prodlinename = (TextView) convertView
				.findViewById(R.id.prodlinename);
		// 产品品牌
		viewHolder.brandname = (TextView) convertView
				.findViewById(R.id.brandname);

		String brandname = materiallist.get(position).getBrandname();//品牌
		String mamount = materiallist.get(position).getMamount();//数量
		String meterialclid = materiallist.get(position).getMeterialclid();//物料分类编码
		String meterialclname = materiallist.get(position).getMeterialclname();//物料分类名称
		String munit = materiallist.get(position).getMunit();//计量单位
		String prodlinename = materiallist.get(position).getProdlinename();//产品大类

		if (meterialclid != null) {
			viewHolder.meterialid.setText("\u7f16\u7801:" + meterialclid);
		}
		// The balance is shown only when a quantity is present. A missing unit becomes empty and
		// an empty quantity becomes 0, so quantity "" with unit "kg" shows the label followed by
		// "0kg".
		if (mamount != null) {
			if (munit == null) {
				munit = "";
			}
			if (mamount.equals("")) {
				mamount = "0";
			}
			viewHolder.mamount.setText("\u7ed3\u5b58:" + mamount + munit);
			
		}

		if (meterialclname != null) {
			viewHolder.nameTextView.setText(meterialclname);
		}
		if (prodlinename != null) {
			viewHolder.prodlinename.setText(prodlinename);
		}
		if (brandname != null) {
			viewHolder.brandname.setText(brandname);
		}
		
		
		convertView.setTag(viewHolder);
		return convertView;
	}

	/**
	 * Holds the row's five text views, looked up right after inflation and attached to the row as
	 * its tag.
	 */
	class ViewHolder {
		public TextView mamount;
		public TextView nameTextView;
		public TextView meterialid;
		public TextView prodlinename;
		public TextView brandname;
	}

}
