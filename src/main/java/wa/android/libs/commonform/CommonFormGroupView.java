/*
 * Builds a vertical block for one form line: a title, hidden when empty, above a white panel with
 * one field view per element of the line. Each element first goes to the optional special creator.
 * If that gives nothing, createView is used: it makes a chooser view for date, combo, refertype,
 * address and boolean types and an edit view for any other type. Every view is tagged with the
 * line's position string and kept in fieldViews, which findViewByItemKey searches in order.
 */
package wa.android.libs.commonform;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.ChooseFieldView;
import wa.android.libs.commonform.view.EditFieldView;

/**
 * The fields of one line of a form (the header or a body line) under a title.
 */
public class CommonFormGroupView extends LinearLayout {
	private TextView titleView;
	private List<AbsCommonFormView> fieldViews = new ArrayList<AbsCommonFormView>();

	public CommonFormGroupView(Context context, BodyLineVO line, String title, String position, CommonFormSpecialViewCreater creater) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		titleView = new TextView(context);
		titleView.setTextColor(Color.rgb(63, 160, 255));
		titleView.setPadding(pad, pad, pad, pad / 2);
		titleView.setText(title == null ? "" : title);
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		}
		addView(titleView);
		LinearLayout fields = new LinearLayout(context);
		fields.setOrientation(VERTICAL);
		fields.setBackgroundColor(Color.WHITE);
		addView(fields);
		for (ElementDataVO element : line.getListElements()) {
			AbsCommonFormView view = null;
			// The custom creator wins only when it both claims the element and returns a view. A
			// null result falls through to the default mapping.
			if (creater != null && creater.needSpecialViewCreater(element)) {
				view = creater.createView(element);
			}
			if (view == null) {
				view = createView(context, element);
			}
			// The position tag lets CommonFormLayout.findView tell apart fields with the same item
			// key on different lines, since body lines are built from the same template elements.
			view.setPosition(position);
			fieldViews.add(view);
			fields.addView(view);
		}
	}

	static AbsCommonFormView createView(Context context, ElementDataVO element) {
		String type = element.getItemType();
		if ("date".equals(type) || "combo".equals(type) || "refertype".equals(type) || "address".equals(type)
				|| "boolean".equals(type)) {
			return new ChooseFieldView(context, element);
		}
		return new EditFieldView(context, element);
	}

	/**
	 * The view of the field itemKey, or null when this line has none.
	 */
	public AbsCommonFormView findViewByItemKey(String itemKey) {
		for (AbsCommonFormView view : fieldViews) {
			if (itemKey != null && itemKey.equals(view.getElement().getItemKey())) {
				return view;
			}
		}
		return null;
	}
}
