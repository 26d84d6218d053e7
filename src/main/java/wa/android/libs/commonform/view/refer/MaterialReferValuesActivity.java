/*
 * Shows a list of material reference values in which each row carries a quantity string. It
 * returns every row whose quantity is neither empty nor "0" to the caller. On start the list is
 * filled from Base64-serialized history kept in shared preferences. A search or pull-up refresh
 * asks ReferValuesRequester for fresh values, and the handler built in onCreate passes each reply
 * to updateList, which replaces the whole list. selectedrefer is rebuilt by addMaterialVO just
 * before any result is sent back.
 */
package wa.android.libs.commonform.view.refer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.Network;
import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.activity.SerarchListActivity;
import wa.android.libs.commonform.data.ArchiveListVO;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;
import wa.android.libs.commonform.dataprovider.ReferValuesRequester;
import wa.android.libs.commonform.view.refer.adapter.MaterialReferListAdapter;
import wa.android.libs.listview.WALoadListView;

public class MaterialReferValuesActivity extends SerarchListActivity {
	/**
	 * Also read by the adapter built in initData, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<ArchiveVO> referList=new ArrayList<ArchiveVO>();
	private ArrayList<MaterialArchiveVO> selectedrefer = new ArrayList<MaterialArchiveVO>();
	private TextView textView;
	private MaterialReferListAdapter adapter;

	private String  referto="";
	

	private String orgid;
	private String itemname;

	private ElementDataVO num;
	private Button leftButton;
	private Button rightButton;
	private boolean isRelateFilter;
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_referlist);
		// Each reply carries a Map whose "inventory" entry holds the values. Codes 4 and 5 first
		// toast the first message of the exception object stored under "exception" or
		// "flagexception". Codes 4, 5, 0 and -10 all refresh the list, close the progress dialog
		// and end the pull refresh.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 4:
						final Map mapforerror = (Map) msg.obj;
						ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
						toastMsg(ex.getMessageList().get(0));
						updateList(mapforerror);
						progress.dismiss();
						staffListView.onRefreshComplete();
						break;
					case -10:
						Map map2 = (Map) msg.obj;
						updateList(map2);
						progress.dismiss();
						staffListView.onRefreshComplete();
						break;
					case 0:
						Map map = (Map) msg.obj;
						updateList(map);
						progress.dismiss();
						staffListView.onRefreshComplete();
						break;

					case 5:
						final Map mapforflag = (Map) msg.obj;
						ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
						toastMsg(exflge.getFlagmessageList().get(0));
						updateList(mapforflag);
						progress.dismiss();
						staffListView.onRefreshComplete();

						break;

				}
			};
		};
		// initView comes first because the other two use the views it sets up. initListener must
		// precede initData because it inflates the footer textView that updateList, called at the
		// end of initData, may add.
		initView();
		initListener();
		initData();
	}
	/**
	 * Replaces rather than appends, since the material request takes no page, and turns load-more
	 * off for the same reason. A missing list, a null archive list or zero rows all show the
	 * no-data panel instead.
	 */
	private void updateList(Map map) {
		ArchiveListVO mlbv = (ArchiveListVO) map.get("inventory");
		if (mlbv == null||mlbv.getArchivelist()==null||mlbv.getArchivelist().size() == 0) {
			showNoDataView();
		} else {
			List<ArchiveVO> templist = mlbv.getArchivelist();
			referList.clear();
			referList.addAll(templist);
			adapter.notifyDataSetChanged();
			staffListView.setCanLoad(false);
			// When more than one footer is present, textView is taken off before the size check,
			// so a later reply does not attach it a second time.
			if (staffListView.getFooterViewsCount() > 1) {
				staffListView.removeFooterView(textView);
			}
			// With 51 or more rows the footer is shown; exactly 50 rows leave it off.
			if (referList.size() > 50) {

				staffListView.addFooterView(textView, null, false);
			}
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);

		}
	}
	
	public void onBackPressed() {
		alert();
	}
	
	private void initListener() {
		backButton.setVisibility(View.GONE);
		leftButton = (Button) findViewById(R.id.tasktitlepanel_left2Btn);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		textView = (TextView) View.inflate(this, R.layout.footview_more_to_pc, null);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMaterialVO();
				backWithData();
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View view) {
				alert();
			}
		});
		staffListView.setCanDrag(false);
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			
			@Override
			public void onUpRefresh() {
				// Hides the keyboard, then repeats the request with the same org, reference target
				// and condition; the reply comes back through handler.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(staffListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				up=false;
				ReferValuesRequester rvr = new ReferValuesRequester(MaterialReferValuesActivity.this, componentid, handler,isRelateFilter);
				rvr.getMarterialReferValues(orgid, referto, condition);
			}
			
			@Override
			public void onDownRefresh() {
			}
		});
	}
	
	/**
	 * Reads the quantities first. With nothing chosen it returns an empty list with RESULT_OK at
	 * once; otherwise it asks whether to save. Save returns the list, the negative button finishes
	 * without setting a result, and the positive button only closes the dialog, so the user stays
	 * on the screen.
	 */
	private void alert() {
		addMaterialVO();
		if(selectedrefer.size()==0){
			Intent intent = getIntent();
			intent.putExtra("refervalue", selectedrefer);
			setResult(RESULT_OK, intent);
			finish();
		}else{
		AlertDialog.Builder builder = new AlertDialog.Builder(MaterialReferValuesActivity.this);
		builder.setMessage(R.string.alter_save);
			builder.setNeutralButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				backWithData();
			}
		});
		builder.setNegativeButton(R.string.alter_confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(R.string.alter_not_cancel, null);
		builder.create().show();
		}
	}
	
	private void initData() {
		String username = PreferencesUtil.readPreference(MaterialReferValuesActivity.this, "USER_NAME");
		String server = Network.getInstance(MaterialReferValuesActivity.this).getLoginManager().getServerUrl();
		Intent intent = getIntent();
		referto = intent.getStringExtra("referto");
		orgid = intent.getStringExtra("orgid");
		itemname=intent.getStringExtra("itemname");
		componentid=intent.getStringExtra("componentid");
		// Becomes the decimal text of the hash of server URL, user name and reference target
		// joined together, so it differs per server, user and reference.
		storyKey = new StringBuilder().append(server).append(username).append(referto).toString();
		storyKey = storyKey.hashCode() + "";
		searchEditText.setHint(R.string.searchHint);
		condition = intent.getStringExtra("condition");
		isRelateFilter=intent.getBooleanExtra("hasRelateFilter", false);
		titleview.setText(getText(R.string.choose) + itemname);
		num=(ElementDataVO) intent.getSerializableExtra("numVO");
		// The rows shown must be MaterialArchiveVO instances, because addMaterialVO casts each
		// adapter item to that type.
		adapter = new MaterialReferListAdapter(this, referList,num);
		staffListView.setAdapter(adapter);
		Map map = new HashMap();
		ArchiveListVO archivelist = new ArchiveListVO();
		// A null history becomes a null archive list, which updateList shows as no data.
		List<ArchiveVO> list = getSavedReciversHistry(referto);
		if (list != null && list.size() > 0) {
			archivelist.setType(list.get(0).getType());
		}
		archivelist.setArchivelist(list);
		map.put("inventory", archivelist);
		updateList(map);
		

	}

	/**
	 * Reads the entry named by category from the preference file getKey("histrymaterial"). Returns
	 * null when nothing is stored or when decoding throws, since the exception is only printed. A
	 * decoded list has every isSelected flag cleared.
	 */
	private List<ArchiveVO> getSavedReciversHistry(String category) {
		List<ArchiveVO> personForSave = null;
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(getKey("histrymaterial"), Context.MODE_PRIVATE);
			String personBase64 = sharedPreferences.getString(category, "");
			if (personBase64 != null && !"".equals(personBase64)) {
				byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				personForSave = (List<ArchiveVO>) ois.readObject();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (personForSave != null) {
			for (ArchiveVO p : personForSave) {
				p.setIsSelected(false);
			}
		}
		return personForSave;
	}

	/**
	 * Both callers run addMaterialVO first, so the "refervalue" extra matches the quantities on
	 * screen.
	 */
	private void backWithData() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(leftButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent = getIntent();
		intent.putExtra("refervalue", selectedrefer);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void searchOnKeyListener() {
		// No paging applies here: up is reset and one request is sent with the current condition.
		up = false;
		pageCount=1;
		progress.show();
		searchEditText.requestFocus();
		ReferValuesRequester rvr = new ReferValuesRequester(MaterialReferValuesActivity.this, componentid, handler,isRelateFilter);
		rvr.getMarterialReferValues(orgid, referto, condition);
	}
	// Collects every item with a non-zero quantity
	private void addMaterialVO(){
		selectedrefer.clear();
		for(int i=0;i<adapter.getCount();i++){
			MaterialArchiveVO materialArchiveVO = (MaterialArchiveVO) adapter.getItem(i);
			// Example: "3" is kept, while "" and "0" are skipped; only the exact text "0" counts
			// as zero.
			if(!TextUtils.isEmpty(materialArchiveVO.getStr_num())&&!"0".equals(materialArchiveVO.getStr_num())){
				selectedrefer.add(materialArchiveVO);
			}
		}
	}
}
