/*
 * Shows the ReferCommonVO list passed in the starting intent as rows of a WAGroupView, added in
 * list order. onCreate sets up the layout, inflater and group view before building rows. Each
 * row's click is handled by a ReferItemClickListener given this activity and that row's item.
 */
package wa.android.nc631.commonform.view.refer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.groupview.WAGroupView;
import wa.android.module.nc631.yh.R;

public class ReferSimpleListActivity extends BaseActivity{
	protected List<ReferCommonVO> voList = null;
	protected ReferSimpleAdapter referAdapter = null;
	protected WAGroupView groupView = null;
	protected LayoutInflater layoutInflater = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cf_activity_refer_simple);
        // This must be set before the loop below, since getView inflates with it.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groupView = (WAGroupView) findViewById(R.id.cf_refer_groupview);
		// The loop needs this extra to be present; iterating a null list throws
		// NullPointerException.
		voList = (List<ReferCommonVO>) getIntent().getSerializableExtra("ReferVOList");
		for(ReferCommonVO referVO : voList){
			View referListItemView = getView(referVO);
			groupView.addRow(referListItemView);
		}
	}
	
    public View getView(ReferCommonVO referVO){
		RelativeLayout lineView = (RelativeLayout) layoutInflater.inflate(R.layout.cf_view_refer_simple, null);
		TextView simpleText = (TextView) lineView.findViewById(R.id.cf_refer_simple_text);
		simpleText.setText(referVO.getName());
		// Each row gets its own listener bound to its own item, so a click reports the tapped
		// item.
		lineView.setOnClickListener(new ReferItemClickListener(this, referVO));
		return lineView;
    }
}
