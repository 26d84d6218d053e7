/*
 * Adapts a list of archive entries to rows that each show a name and a numeric entry box. Each
 * plain ArchiveVO is wrapped in a MaterialArchiveVO and cached by id, so getView and any caller of
 * getItem edit the same object. The quantity typed in a row is written straight into that object's
 * str_num, which is where callers read it back.
 */
package wa.android.libs.commonform.view.refer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;

/**
 * Rows of materials, each with a quantity box. The list holds the choices as loaded; each item
 * is handed out as a MaterialArchiveVO carrying the quantity entered for it (kept per id, so a
 * new load keeps quantities already typed).
 */
public class MaterialReferListAdapter extends BaseAdapter {
	private Context context;
	private List<ArchiveVO> list;
	private ElementDataVO numVO;
	/**
	 * Wrappers by archive id; two entries with the same id share one wrapper and so one quantity.
	 */
	private Map<String, MaterialArchiveVO> materials = new HashMap<String, MaterialArchiveVO>();

	public MaterialReferListAdapter(Context context, List<ArchiveVO> list, ElementDataVO numVO) {
		this.context = context;
		this.list = list;
		this.numVO = numVO;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		ArchiveVO vo = list.get(position);
		// Entries that are already MaterialArchiveVO are returned as they are and never enter the
		// cache.
		if (vo instanceof MaterialArchiveVO) {
			return vo;
		}
		MaterialArchiveVO m = materials.get(vo.getId());
		if (m == null) {
			m = new MaterialArchiveVO(vo);
			materials.put(vo.getId(), m);
		}
		return m;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new row on each call: a name taking the spare width (weight 1) and a number box
	 * 90dp wide, which is 180px at density 2; the 10dp row padding is 20px there.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final MaterialArchiveVO vo = (MaterialArchiveVO) getItem(position);
		LinearLayout row = new LinearLayout(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		name.setTextSize(16);
		name.setTextColor(Color.rgb(31, 31, 31));
		name.setText(vo.getName());
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		EditText num = new EditText(context);
		num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		num.setHint(numVO == null || numVO.getItemName() == null ? "数量" : numVO.getItemName());
		// The text is set before the watcher is added, so filling the box with the stored quantity
		// does not fire afterTextChanged.
		num.setText(vo.getStr_num());
		num.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				vo.setStr_num(s.toString());
			}
		});
		row.addView(num, new LinearLayout.LayoutParams((int) (90 * context.getResources().getDisplayMetrics().density),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
