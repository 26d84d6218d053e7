/*
 * Shows a list of common form objects and opens the detail screen for a tapped row. beforeInitView
 * reads the intent extras and builds a NewCommonformListProvider and an ObjectListAdapter over
 * referList. initMajorObjListView then either shows a list handed in through the "list" extra or
 * leaves loading to the superclass.
 */
package wa.android.nc631.newcommonform;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import wa.android.libs.viewcf.activity.MajorObjectListActivity;
import wa.android.libs.viewcf.adapter.ObjectListAdapter;
import wa.android.libs.viewcf.data.MajorObjectList;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformListProvider;

/**
 * 通用表单
 */
public class NewCommonformListActivity extends MajorObjectListActivity {

	private MajorObjectList msg;
	private String workitemid;
	public static final String VISITID = "visitid";
	public static final String WORKITEM = "workitemid";
	public static final String ISEDIT="isedit";

	@Override
	protected void beforeInitView() {

		String componentid = "WA00038";

		Map<String, String> map = new HashMap<String, String>();
		// NewCommonformListProvider.getObjectList reads its action code from the key "list".
		map.put("list", "getCVFormObjectList");

		setIsNeedSearch(false);
		setIsMain(true);
		setIsNeedRefresh(true);

		Intent intent = getIntent();

		// The visit id goes into the inherited id_2, and both ids are passed to the provider for
		// every list request.
		msg = (MajorObjectList) intent.getSerializableExtra("list");
		id_2 = intent.getStringExtra(VISITID);
		workitemid = intent.getStringExtra(WORKITEM);

		provider = new NewCommonformListProvider(this, handler, componentid,
				funInfo, map, getIsMain(), id_2, workitemid);
		adapter = new ObjectListAdapter(this, referList, getIsMain());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tap position is reduced by one before indexing referList, so position 1 opens index
		// 0. A null name is sent as an empty title.
		String billid = referList.get(position - 1).getId();

		Intent intent = new Intent();
		intent.putExtra("id", billid);
		intent.putExtra("title",
				referList.get(position - 1).getName() == null ? "" : referList
						.get(position - 1).getName());
		intent.putExtra("funinfo", funInfo);

		intent.setClass(NewCommonformListActivity.this,
				NewCommonformDetailActivity.class);
		startActivity(intent);

	}

	@Override
	protected void initMajorObjListView() {
		if (msg != null) {
			// Show the list passed in with the intent instead of requesting it
			staffListView.setAdapter(adapter);
			staffListView.setOnItemClickListener(this);

			Map map = new HashMap();
			map.put("formlistdata", msg);
			updateManList(map);
			// Clearing msg makes any later call fall through to the superclass load.
			msg = null;
		} else {
			super.initMajorObjListView();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Only the left title-bar button is handled, and it closes the screen.
		case R.id.tasktitlepanel_leftBtn:
			finish();
			break;
		default:
			break;
		}
	}

}
