/*
 * Shows a scrolling detail screen for the child rows passed in the launching intent under
 * "childlist". Each row becomes one name/value line in a single group inside a panel. Views are
 * looked up first, then the panel is built and added to the scroll view. The back button only
 * finishes the activity.
 */
package wa.android.nc631.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.view.WARow4NameValue;

public class MsgChildDetailActivity extends V631BaseActivity {
	private ScrollView scrollView;
	private Button backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before updateView, which adds its panel to the scroll view found here.
		initialViews();
		updateView();
	}

	private void initialViews() {
		setContentView(R.layout.activity_msg_childdetail);
		scrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagechilddetail_scrollview);
		backBtn = (Button)findViewById(R.id.messagechilddetail_backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
	}

	private void updateView() {
		@SuppressWarnings("unchecked")
		ArrayList<ChildRowVO> childlist = (ArrayList<ChildRowVO>) getIntent()
				.getSerializableExtra("childlist");
		WAPanelView detailView;
		detailView = new WAPanelView(this);
		
		WAGroupView groupView = new WAGroupView(this);
		// The intent must carry a childlist extra, or this loop has nothing to iterate.
		for (ChildRowVO child : childlist) {
			List<ItemVO> listItem = child.getItem();
			WARow4NameValue itemView = new WARow4NameValue(this);
			// Only the first value of the first two items is shown, as name then value, so each
			// row needs at least two items, each with a value.
			itemView.setValue(listItem.get(0).getValue().get(0), listItem.get(1).getValue().get(0));
			groupView.addRow(itemView);
		}
		detailView.addGroup(groupView);
		scrollView.addView(detailView);
	}
	
}
