/*
 * Lets the user pick people from a server-loaded list and returns their psnids to the caller.
 * onCreate binds the views and starts a GetActivityPersonProvider request for the "id" extra. The
 * reply comes back through the handler as what 50 and builds the adapter rows. Row taps and
 * select-all write each row's checked state into the static map from
 * PersonAdapter.getIsSelected(), keyed by row position. Confirm reads that map back and finishes
 * with result code 2 and a "personcode" extra.
 */
package wa.android.nc631.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.PersonVO;
import wa.android.nc631.activity.dataprovider.GetActivityPersonProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.PersonAdapter;

public class PersonSelectActivity extends V631BaseActivity {
	private ListView lv;
	private PersonAdapter mAdapter;
	private TextView tv_show;
	private Button bt_selectall, bt_deselectall, bt_cancel, person_backBtn;
	private Button person_select1;
	private int checkNum; // 记录选中的条目数量
	private ArrayList<String> list;
	private Handler handler;
	String id;
	String usrid;
	String grpid;
	GetActivityPersonProvider cpp;
	List<PersonVO> personlist;
	/**
	 * A comma-terminated id list. For example, if rows p1 and p3 are checked, confirm builds
	 * "p1,p3,". Select-all appends to it, but confirm clears and rebuilds it, so only confirm's
	 * value is returned.
	 */
	String personcode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_select);
		// what 50 carries a map whose "userinfo" entry is the person list. what 4 and 5 carry a
		// plain error string that is toasted. All other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 50:
					Map map = (Map) msg.obj;
					personlist = (List) map.get("userinfo");
					UpdateUI();
					break;
				case 4:
					String errorMap2 = (String) msg.obj;
					toastMsg(errorMap2);
					break;
				case 5:
					String errorMap3 = (String) msg.obj;
					toastMsg(errorMap3);
					break;
				default:
					break;
				}
			}
		};

		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with an "id" extra.
		id = this.getIntent().getExtras().getString("id");
		SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);
		usrid = config.getUserId();
		grpid = config.getGroupid();
		lv = (ListView) findViewById(wa.android.salesorder.R.id.list);
		bt_selectall = (Button) findViewById(R.id.bt_selectall);
		tv_show = (TextView) findViewById(R.id.tv);
		person_backBtn = (Button) findViewById(R.id.person_backBtn);
		person_select1 = (Button) findViewById(R.id.person_select);
		person_select1.setText("确定");
		// The confirm button stays hidden until at least one row is checked by a tap (see checkNum
		// below) or select-all is pressed.
		person_select1.setVisibility(View.INVISIBLE);
		list = new ArrayList<String>();
		bt_selectall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将map中的所有值都变为true,即都改为已选
				if (personlist == null || mAdapter == null) {
					return;
				}
				for (int i = 0; i < personlist.size(); i++) {
					PersonAdapter.getIsSelected().put(i, true);
					personcode = personcode + personlist.get(i).getPsnid() + ",";
				}
				// The count is set to the row count rather than incremented, so rows that were
				// already checked are not counted twice.
				checkNum = personlist.size();
				tv_show.setText("已选中" + checkNum + "项");
				// 通知适配器数据发生改变
				dataChanged();
				person_select1.setVisibility(View.VISIBLE);
			}
		});
		person_select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				personcode = "";
				// Confirm walks every position from 0 to size-1 and keeps only those marked true
				// in the shared map.
				for (int i = 0; i < personlist.size(); i++) {
					if (PersonAdapter.getIsSelected().get(i)) {
						personcode = personcode + personlist.get(i).getPsnid()
								+ ",";
					}
				}
				Intent getIntent = new Intent();
				getIntent.putExtra("personcode", personcode);
				setResult(2, getIntent);
				finish();

			}
		});
		person_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With focus disabled on child widgets, row taps reach the item click listener, which
		// toggles the checkbox itself.
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// 改变CheckBox的状态
				PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) arg1
						.getTag();
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				PersonAdapter.getIsSelected().put(arg2, holder.cb.isChecked());
				// 调整选定条目
				if (holder.cb.isChecked() == true) {
					// checkNum counts checked rows; select-all sets it to the row count.
					checkNum++;
				} else {
					checkNum--;
				}

				// 用TextView显示
				tv_show.setText("已选中" + checkNum + "项");
				// The confirm button is hidden again when unticking brings the count back to zero.
				if (checkNum != 0) {
					person_select1.setVisibility(View.VISIBLE);
				} else {
					person_select1.setVisibility(View.INVISIBLE);
				}
			}

		});
		initDate();
	}

	private void initDate() {
		String url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		// The provider gets this activity's handler, so its results arrive as the messages handled
		// above.
		cpp = new GetActivityPersonProvider(this, handler, 1);
		cpp.searchPersonType(url, id, usrid, grpid);
	}

	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	private void UpdateUI() {
		// Each row string is psnid, three spaces, the name, "!" and the isselected value. For
		// example, psnid p1 with name n1 gives "p1   n1!" followed by that flag.
		int length = personlist.size();
		for (int i = 0; i < length; i++) {
			list.add(personlist.get(i).getPsnid() + "   "
					+ personlist.get(i).getPsnname() + "!"
					+ personlist.get(i).getIsselected());

		}
		// A new adapter is built from the accumulated strings and attached to the list view.
		mAdapter = new PersonAdapter(list, this);
		lv.setAdapter(mAdapter);

	}

}
