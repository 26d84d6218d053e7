/*
 * Adapts a list of ArchiveVO to rows built in code: a vertical layout with the name above a
 * smaller grey code. A selected entry's name gets a check-mark prefix and a blue colour.
 */
package wa.android.libs.commonform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.libs.commonform.data.ArchiveVO;

/**
 * Rows of a refer list: name over code; the chosen row is marked. A row's id is its position.
 */
public class ComReferListAdapter extends BaseAdapter {
	private Context context;
	private List<ArchiveVO> list;
	private String type;

	public ComReferListAdapter(Context context, List<ArchiveVO> list) {
		this.context = context;
		this.list = list;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ArchiveVO vo = list.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		// Converts 10 dp to pixels with the screen density, e.g. a density of 2.0 gives 20 px of
		// padding on each side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		name.setTextSize(16);
		// A null name or code is shown as empty text rather than the word "null".
		name.setText((vo.getIsSelected() ? "✓ " : "") + (vo.getName() == null ? "" : vo.getName()));
		name.setTextColor(vo.getIsSelected() ? Color.rgb(63, 160, 255) : Color.rgb(31, 31, 31));
		row.addView(name);
		TextView code = new TextView(context);
		code.setTextSize(13);
		code.setTextColor(Color.GRAY);
		code.setText(vo.getCode() == null ? "" : vo.getCode());
		row.addView(code);
		return row;
	}
}
