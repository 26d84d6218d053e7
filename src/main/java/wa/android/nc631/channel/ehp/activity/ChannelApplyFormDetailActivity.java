/*
 * Shows the detail screen for a channel application form on top of the shared detail activity.
 * beforeInitView builds a provider from the intent's id and a map of channel action names, and the
 * provider's replies come back through handleMessage. On a what-0 reply, a "submit" value of "OK"
 * closes the screen with result code 100. Any other what-0 reply inserts a location group and
 * shows or hides the edit and delete buttons from the returned action list. The edit button opens
 * the edit form for the same id, and deleteDetal and getdetailData hand their work to the
 * provider.
 */
package wa.android.nc631.channel.ehp.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.R;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.channel.ehp.data.ActionVO;
import wa.android.nc631.channel.ehp.provider.ChannelApplyFormDetailProvider;

public class ChannelApplyFormDetailActivity extends CFDetailActivity{
	private Button btn_edit;
	private String id;
	/**
	 * Starts as true and is overwritten by showEdit whenever an action list arrives, so it records
	 * whether an edit action was last offered.
	 */
	private boolean isEdit = true;
	@Override
	public boolean handleMessage(Message msg) {
		// The parent handles the message first; this override only adds handling for what 0, and
		// it returns false in every case.
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			Map map = (Map) msg.obj;
			Object submitValue = map.get("submit");
			// Only the exact string "OK" counts; the caller receives result code 100 with an empty
			// intent, and the screen finishes without touching the views.
			if (submitValue != null && ((String) submitValue).equals("OK")) {
				Intent intent = new Intent();
				setResult(100, intent);
				finish();
			} else {
				// A new location group is built and inserted on every non-submit what-0 reply.
				showAddress();
				Object action = map.get("action");
				if (action != null) {
					@SuppressWarnings("unchecked")
					ArrayList<ActionVO> list = (ArrayList<ActionVO>) action;
					boolean showEdit = false;
					boolean showDelete = false;
					String del = null;
					String edit = null;
					// Only the types "edit" and "return" are recognised, and "return" drives the
					// delete button; if one type appears twice, the later entry's name is used.
					for (ActionVO actionVO : list) {
						if("edit".equals(actionVO.type)) {
							edit = actionVO.actionName;
							showEdit = true;
						} else if("return".equals(actionVO.type)){
							del = actionVO.actionName;
							showDelete = true;
						}
					}
					// These two calls run only when the map holds an "action" entry; without it
					// both buttons keep their current state.
					showEdit(showEdit, edit);
					showDelete(showDelete, del);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Builds a titled group with one 48dp row. With no GPS entries the row shows the no-location
	 * text. Otherwise it shows the has-location text, and a tap opens MapActivity with only the
	 * first entry's latitude, longitude and address, each wrapped in a one-element array.
	 */
	private void showAddress() {
		final List<GpsInfoVO> gpslist = data.getGpslist();
		WAGroupView waGroupView = new WAGroupView(this);
		final TextView textView=new TextView(this);
		// Sizes are given in dp and scaled by display density; at density 2.0 the 48dp height
		// becomes 96px and the 8dp margin 16px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(48*getResources().getDisplayMetrics().density));
		lp.leftMargin=(int) (8*getResources().getDisplayMetrics().density);
		textView.setTextSize(14);
		textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		textView.setTextColor(getResources().getColor(R.color.text_gray_unedit));
		textView.setLayoutParams(lp);
		if(gpslist==null||gpslist.isEmpty()){
			textView.setText(wa.android.module.nc631.yh.R.string.nolocationMsg);
		}else{
			textView.setText(wa.android.module.nc631.yh.R.string.havelocatioinMsg);
			final Intent intent = new Intent(this, MapActivity.class);
			GpsInfoVO gpsInfoVO=gpslist.get(0);
			try {
				final String addressString = gpsInfoVO.getAddress();
				// A non-numeric or null coordinate string lands in the catch blocks below. These
				// restore the no-location text and leave the row without a click listener.
				final double geoLat = Double.parseDouble(gpsInfoVO.getWlatitude());
				final double geoLng=Double.parseDouble(gpsInfoVO.getJlongitude());
				final double[] lati=new double[]{geoLat};
				final double[] longi=new double[]{geoLng};
				final String[] lable=new String[]{addressString};
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.putExtra("latitudes", lati);
						intent.putExtra("longitudes", longi);
						intent.putExtra("lables", lable);
						startActivity(intent);
					}
				});
			} catch (NumberFormatException e) {
				textView.setText(wa.android.module.nc631.yh.R.string.nolocationMsg);
			} catch (NullPointerException e) {
				textView.setText(wa.android.module.nc631.yh.R.string.nolocationMsg);
			}
		}
		waGroupView.addRow(textView);
		waGroupView.setTitle(getString(wa.android.salesorder.R.string.location));
		// Both views go in before detailView's current last child, so that child stays at the
		// bottom. The index is re-read after the first insert, so the group lands right after its
		// title.
		detailView.addView(waGroupView.getTitleView(),detailView.getChildCount()-1);
		detailView.addView(waGroupView,detailView.getChildCount()-1);
		// The group's layout params are read only after it has been added to detailView, and they
		// are cast to LinearLayout params.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)waGroupView.getLayoutParams();
		lp2.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
	}
	
	/**
	 * id and funinfo must be read from the intent before the provider is built, since both are
	 * passed to it. The map turns the generic getDetail and getActionList keys into channel action
	 * names.
	 */
	@Override
	protected void beforeInitView() {
		componentid = "WA00038";
		Map<String,String> map = new HashMap<String, String>();
		map.put("getDetail", "getChannelObjectDetail");
		map.put("getActionList", "getChannelActionList");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		provider = new ChannelApplyFormDetailProvider(this, handler, componentid, map ,funInfo, id);
		
		setTitleStr(getString(wa.android.module.nc631.yh.R.string.channeldetail));
		setIsNeedRbtn(true); // 编辑按钮
		setIsNeedLbtn(true);
		setIsNeedDbtn(true);
		setIsNeedRefresh(true);

		setDeleteprompt(getString(wa.android.module.nc631.yh.R.string.delete_prompt_channel_apply_form));
	}
	@Override
	protected void deleteDetal() {
		((ChannelApplyFormDetailProvider) provider).submitDeleteAction();
	}
	@Override
	protected void getdetailData() {
		((ChannelApplyFormDetailProvider) provider).getChannelApplyFormDetail();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opens the edit form in edit mode for this record with startActivity, so no result
		// returns to this screen.
		if (v.getId() == wa.android.salesorder.R.id.title_editBtn) {
			Intent intent = new Intent();
			intent.putExtra("funinfo", funInfo);
			intent.putExtra("isedit", true);
			intent.putExtra("mainid", id);
			intent.putExtra("titleStr", getString(R.string.edit)+getString(wa.android.module.nc631.yh.R.string.Channelnode));
			intent.putExtra("createtype", "ChannelForm");//创建单据类型
			intent.setClass(ChannelApplyFormDetailActivity.this, NewOrEditChannelApplyFromActivity.class);
			startActivity(intent);
		} 
	}
	
	/**
	 * Looks up the title edit button once and caches it. Showing it sets the action's name as its
	 * label. Hiding it uses INVISIBLE, so it keeps its space in the title bar. The isEdit flag
	 * follows the same boolean.
	 */
	protected void showEdit(boolean showEdit,String edit) {
		setEdit(showEdit);
		if(btn_edit == null) {
			btn_edit = (Button)findViewById(wa.android.salesorder.R.id.title_editBtn);
		}
		if(showEdit) {
			btn_edit.setVisibility(View.VISIBLE);
			btn_edit.setText(edit);
		} else {
			btn_edit.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * When shown, the delete button takes the action's name as its label. When hidden, the button
	 * becomes GONE and the detail scroll view's bottom margin is set to 0.
	 */
	protected void showDelete(boolean showDelete, String del) {
		if(showDelete) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setText(del);  
		} else {
			ScrollView detailContentscrollView=(ScrollView)findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
			ViewGroup.MarginLayoutParams lp66=(ViewGroup.MarginLayoutParams)detailContentscrollView.getLayoutParams();
			lp66.bottomMargin=0;
			deleteBtn.setVisibility(View.GONE);
		}
	}
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
