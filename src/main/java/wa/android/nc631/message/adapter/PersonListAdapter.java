/*
 * Shows a list of PersonVO as rows with name and department, plus a check icon for each person
 * whose isSelected flag is true. Selection lives on the PersonVO objects, so callers change it
 * there and then refresh the list. The adapter's own selection fields are only stored by their
 * setters. getView inflates a new row on every call and tags it with its holder.
 */
package wa.android.nc631.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.data.PersonVO;

public class PersonListAdapter extends BaseAdapter {
	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private List<PersonVO> stafflist;// 员工列表
	private LayoutInflater inflater;
	private boolean flag = false;

	private Boolean singleSelected = true;// 是否单选
	private int selectedPosition = -1;// 选中的位置

	public PersonListAdapter(Context context, List<PersonVO> stafflist) {
		this.stafflist = stafflist;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置是否单选
	 * 
	 * @param flag
	 */
	public void setSingleSelected(Boolean flag) {
		singleSelected = flag;
	}

	/**
	 * 是否单选
	 * 
	 * @return
	 */
	public Boolean getSingleSelected() {
		return singleSelected;
	}

	/**
	 * 选中的位置
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return stafflist.size();
	}

	@Override
	public Object getItem(int position) {
		return stafflist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused here. Each call builds and tags a new row.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_staff_list, null);
		holder.nameTextView = (TextView) convertView.findViewById(wa.android.salesorder.R.id.stafflist_name);
		holder.departmentTextView = (TextView) convertView.findViewById(wa.android.salesorder.R.id.stafflist_department);
		holder.selecetedImageView = (ImageView) convertView.findViewById(wa.android.salesorder.R.id.stafflist_selectedicon);
		// The icon starts hidden so that the early returns below leave a blank row with no check
		// mark.
		holder.selecetedImageView.setVisibility(View.GONE);
		convertView.setTag(holder);
		if (stafflist == null) {
			return convertView;
		}
		if (stafflist.size() == 0) {
			return convertView;
		}
		PersonVO staffItem = stafflist.get(position);
		// getIsSelected returns a Boolean that is unboxed here. It starts false, but a person
		// whose flag was set to null throws at this line.
		if (staffItem.getIsSelected()) {
			holder.selecetedImageView.setVisibility(View.VISIBLE);
		} else {
			holder.selecetedImageView.setVisibility(View.GONE);
		}
		holder.nameTextView.setText(staffItem.getName());

		holder.departmentTextView.setText(staffItem.getDeptname());

		if (staffItem.getIsSelected()) {
			holder.selecetedImageView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void setFlag(boolean b) {
		flag = b;
	}

	class ViewHolder {
		TextView nameTextView;
		TextView departmentTextView;
		ImageView selecetedImageView;
	}
}
