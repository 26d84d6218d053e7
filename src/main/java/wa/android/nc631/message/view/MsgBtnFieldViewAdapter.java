/*
 * Supplies the views for the recipient field. The given recipients are copied into a new list
 * between a header entry named from a string resource and a trailing empty entry. getView turns
 * position 0 into a black label button, the last position into an add icon that opens
 * PersonListActivity for a result, and every other position into a blue recipient button.
 * notifyDataSetChanged forwards to the linked MsgBtnFieldView, which rebuilds its children.
 */
package wa.android.nc631.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.data.PersonVO;

public class MsgBtnFieldViewAdapter<T> extends BaseAdapter {

	protected List<PersonVO> arrayList = null;
	protected MsgBtnFieldView btnFieldView = null;
	protected Context context = null;
	protected ImageView image = null;

	/**
	 * The passed list must not be null, because addAll rejects null. With two recipients, the
	 * stored list holds four entries.
	 */
	public MsgBtnFieldViewAdapter(final Context context, List<PersonVO> arrayList) {
		this.context = context;
		this.arrayList = new ArrayList<PersonVO>();
		PersonVO p = new PersonVO();
		p.setName(context.getResources().getString(R.string.msg_receiver));

		this.arrayList.add(p);
		this.arrayList.addAll(arrayList);
		this.arrayList.add(new PersonVO());
	}

	public MsgBtnFieldViewAdapter(final Context context, List<PersonVO> arrayList,
			ImageView image) {
		this.context = context;
		this.arrayList = new ArrayList<PersonVO>();
		PersonVO p = new PersonVO();
		p.setName(context.getResources().getString(R.string.msg_receiver));

		this.arrayList.add(p);
		this.arrayList.addAll(arrayList);
		this.arrayList.add(new PersonVO());
		this.image = image;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		return arrayList == null ? null : (arrayList != null
				&& position < arrayList.size() ? arrayList.get(position) : null);
	}

	/**
	 * Returns the internal list itself, including the header and trailing entries.
	 */
	public Object getAllItem() {
		return arrayList == null ? null : arrayList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		PersonVO user = arrayList.get(position);
		if (position == 0) {
			v = new EditText2(context, user.getName());
			v.setBackgroundDrawable(null);
			((EditText2)v).setTextColor(context.getResources().getColor(wa.android.common.R.color.list_text_black));
			((EditText2)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		} else if (position == getCount() - 1) {
			// Each call returns the same ImageView, either the one passed in or one created on
			// first use, and replaces its click listener. Request code 20 is what the hosting
			// activity receives with the picker's result.
			if (image == null) {
				image = new ImageView(context);
			}
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					
					intent.setClass(context, PersonListActivity.class);
					((Activity)context).startActivityForResult(intent, 20);
					
				}
			});
			
			
			v = image;

		} else {
			v = new EditText2(context, user.getName());
			((EditText2)v).setBackgroundDrawable(null);
			((EditText2)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			((EditText2)v).setTextColor(context.getResources().getColor(wa.android.common.R.color.list_text_blue));
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return arrayList == null ? false : arrayList.isEmpty();
	}

	

	/**
	 * Overridden so that changes rebuild the linked field view; BaseAdapter's registered observers
	 * are not notified. Before setBtnFieldViewAdapter links a view, this call does nothing.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (btnFieldView != null) {
			btnFieldView.notifyDataSetChanged();
		}
	}

	public class EditText2 extends Button {

		public EditText2(Context context, String content) {
			super(context);
			this.setText(content);
			this.setSingleLine();
		}
	}

}
