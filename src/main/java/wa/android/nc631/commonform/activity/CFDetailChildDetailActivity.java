/*
 * Shows a scrollable, read-only column of name/value rows built from the serialized "childlist"
 * intent extra. In each child's item list, item 0 supplies the row name and a fallback mode, and
 * item 1 supplies the value and its own mode. Rows whose mode is email, phone or link get a click
 * listener that passes the text of the row's text view to WAActionSendActivity, tagged MAIL,
 * CELLPHONE or WEBADDRESS. initialViews must run before updateView, because updateView adds the
 * finished panel into scrollView.
 */
package wa.android.nc631.commonform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.commonform.view.NameValueView;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;

public class CFDetailChildDetailActivity extends V631BaseActivity {
	private ScrollView scrollView;
	private TextView titleview;
	private Button backBtn;

	/**
	 * Finding the views comes first so that scrollView exists when updateView adds the panel to
	 * it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialViews();
		updateView();
	}

	private void initialViews() {
		setContentView(R.layout.activity_msg_childdetail);
		scrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagechilddetail_scrollview);
		titleview = (TextView) findViewById(R.id.childtitle);
		titleview.setText("");
		backBtn = (Button) findViewById(R.id.messagechilddetail_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void updateView() {

		ArrayList<ChildRowVO> childlist = (ArrayList<ChildRowVO>) getIntent()
				.getSerializableExtra("childlist");
		WAPanelView detailView = new WAPanelView(this);
		// The top padding is 8 dp converted to pixels, so a screen density of 2.0 gives 16 px.
		detailView.setPadding(0, (int) (8 * this.getResources()
				.getDisplayMetrics().density), 0, 0);
		WAGroupView groupView = new WAGroupView(this);
		for (ChildRowVO child : childlist) {
			List<ItemVO> listItem = child.getItem();
			NameValueView itemView = new NameValueView(this);
			// Any exception while filling a row is printed and the row is still added, so one
			// malformed child does not stop the rest. A child with fewer than two items, for
			// example, makes get(1) throw here.
			try {
				processItemTypeB(itemView, listItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			groupView.addRow(itemView);
		}
		detailView.addGroup(groupView);
		scrollView.addView(detailView);
	}

	/**
	 * Fills one row from a child's items, where index 0 is the name and index 1 is the value. A
	 * null list returns at once and leaves the row unset.
	 */
	private void processItemTypeB(NameValueView view, List<ItemVO> listItem) {
		if (listItem == null)
			return;
		String defaultType = listItem.get(0).getMode();
		String type = listItem.get(1).getMode();
		// An empty or null mode on the value item falls back to the name item's mode. For example,
		// modes "" and "percent" with value "50" show "50%".
		if (type == null || type.equals("")) {
			type = defaultType;
		}
		// Only the first entry of each item's value list is shown.
		String value = listItem.get(1).getValue().get(0);
		if (type.equals("email")) {
			TextView textView = view.getSizeTextView();
			view.setOnClickListener(new ItemOnClickListener("MAIL", textView));
		} else if (type.equals("phone")) {
			TextView textView = view.getSizeTextView();
			view.setOnClickListener(new ItemOnClickListener("CELLPHONE",
					textView));
		} else if (type.equals("link")) {
			TextView textView = view.getSizeTextView();
			view.setOnClickListener(new ItemOnClickListener("WEBADDRESS",
					textView));
		} else if (type.equals("email")) {
			TextView textView = view.getSizeTextView();
			view.setOnClickListener(new ItemOnClickListener("MAIL", textView));
		} else if (type.equals("percent")) {
			value = value + "%";
		}
		view.setValue(listItem.get(0).getValue().get(0), value);
	}

	/**
	 * Reads the text view's content when the row is clicked, not when the listener is built, so it
	 * sends whatever the row displays at that moment.
	 */
	class ItemOnClickListener implements View.OnClickListener {
		private String type;
		private TextView textView;

		public ItemOnClickListener(String type, TextView textView) {
			this.type = type;
			this.textView = textView;
		}

		@Override
		public void onClick(View v) {
			start();
		}

		private void start() {
			Intent i = new Intent();
			// "type" is always set, and each branch adds one further key named after the kind of
			// action: html, mail or phone.
			i.putExtra("type", type);
			String url = (String) textView.getText();
			// Empty text launches nothing.
			if (url != null && !url.equals("")) {
				if (type.equals("WEBADDRESS")) {
					i.putExtra("html", url);
					i.setClass(CFDetailChildDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				} else if (type.equals("MAIL")) {
					i.putExtra("mail", url);
					i.setClass(CFDetailChildDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				} else if (type.equals("CELLPHONE")) {
					i.putExtra("phone", url);
					i.setClass(CFDetailChildDetailActivity.this, WAActionSendActivity.class);
					startActivity(i);
				}
			}
		}
	}
}
