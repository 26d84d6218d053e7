/*
 * Supplies list rows for a list of ReferCommonVO items, with each row showing the item's name in
 * the simple refer layout. getCount and getItem treat a null list as empty, so getView is reached
 * only when the list holds items.
 */
package wa.android.nc631.commonform.view.refer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.libs.listview.WAListViewAdapter;
import wa.android.module.nc631.yh.R;

public class ReferSimpleAdapter extends WAListViewAdapter{
	protected List<ReferCommonVO> voList = null;
	protected LayoutInflater layoutInflater = null;
	public ReferSimpleAdapter(Context context, List<ReferCommonVO> voList) {
		this.voList = voList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return voList == null ? 0 : voList.size();
	}

	@Override
	public Object getItem(int position) {
		return voList == null ? null : voList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ReferCommonVO referVO = voList.get(position);
		// convertView is not reused, so every call inflates a fresh row.
		RelativeLayout lineView = (RelativeLayout) layoutInflater.inflate(R.layout.cf_view_refer_simple, null);
		TextView simpleText = (TextView) lineView.findViewById(R.id.cf_refer_simple_text);
		simpleText.setText(referVO.getName());
		return lineView;
	}

}
