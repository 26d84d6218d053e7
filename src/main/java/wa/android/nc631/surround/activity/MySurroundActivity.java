/*
 * Shows the channel nodes around the device's position on a map fragment, with a detail panel for
 * the tapped node. A provider request is sent when the fragment reports its first location, when a
 * range is chosen from the title button's list, and when the activity resumes with a range already
 * set. Each request posts its reply to handleMessage through the shared handler. handleMessage
 * turns the node list into numbered marks in showMarks, and tapping a mark runs clickMark, which
 * recolors marks through refreshMarks and binds the panel's detail, route, dial and schedule
 * actions.
 */
package wa.android.nc631.surround.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.R;
import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.nc631.channel.activity.ChannelNodeDetailActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.activity.NewEventActivity;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.surround.data.AroundChannelNodeVO;
import wa.android.nc631.surround.data.AroundChannelNodesDataVO;
import wa.android.nc631.surround.dataprovider.GetAroundchannelNodesProvider;
import wa.android.nc631.surround.map.AMapFragment;
import wa.android.nc631.surround.map.AbsMapFragment;
import wa.android.nc631.surround.map.BaseMark;
import wa.android.nc631.surround.map.MarksWithMoreColorAndNums;

public class MySurroundActivity extends BaseActivity implements Handler.Callback,View.OnClickListener,AbsMapFragment.MapClickListener {
	private FragmentManager fm;
	private AMapFragment aMapFragment;
	private ArrayList<BaseMark> marks;
	private AroundChannelNodesDataVO nodesDataVO;
	private SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private FunInfoVO funinfo;
	/**
	 * Radius string sent with each request; it stays null until the first location arrives or a
	 * range is picked, and onResume uses that to decide whether to reload.
	 */
	private String distence;
	private Handler handler;
	/**
	 * Handed to the map fragment in initViews and passed to every request, so requests send the
	 * position this object holds.
	 */
	private GpsInfoVO gpsInfoVO;
	/**
	 * One-based number of the highlighted mark as a string, or empty when none is; refreshMarks
	 * parses it to find the mark whose color must be restored.
	 */
	private String selectedNodeNum = "";
	/**
	 * Color the highlighted mark had before it was set to 3, kept so it can be put back when
	 * another mark is chosen.
	 */
	private int selectedOrgColor = -1;
	/**
	 * Action map given to every provider; initData puts its single entry in.
	 */
	private Map<String, String> actions = new HashMap<String, String>();
	/**
	 * Range dialog built once in initViews and shown by the title's right button.
	 */
	private AlertDialog create;
	private TextView markName;
	private TextView markdex;
	private TextView schedule;
	private TextView toHere;
	private TextView phone;
	/**
	 * Mark and node whose detail panel is open; nowMark is cleared when the panel is closed by
	 * tapping its mark again or when a reload no longer lists that node.
	 */
	private BaseMark nowMark;
	private AroundChannelNodeVO nowNode;
	private TextView tuliBF;
	private TextView tuliFG;
	private View markDetail;
	private View tuliImage;
	private View tuliGroup;
	private View btnPanel2Here;
	private View btnPanelPhone;
	private View clineLeft;
	private View clineRight;
	private Button rightBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();
	}

	private void initData() {
		actions.put("getAroundchannelNodes", "getAroundchannelNodes");
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
		progress.show(); 
		funinfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before the first location or range choice there is nothing to reload, so the progress
		// shown in initData is only dismissed; after that, every return to the screen repeats the
		// request with the current radius.
		if (distence != null) {
			GetAroundchannelNodesProvider provider = new GetAroundchannelNodesProvider(
					this, handler, "WA00038", actions);
			provider.getAroundchannelNodes(distence, gpsInfoVO, funinfo);
			progress.show(); 
		} else {
			progress.dismiss();
		}
	}
	
	private void initViews() {
		setContentView(wa.android.module.nc631.yh.R.layout.activity_my_surround);
		TextView title = (TextView) findViewById(wa.android.salesorder.R.id.common_title_crm_title);
		 markDetail = findViewById(wa.android.module.nc631.yh.R.id.markDetail);
		 tuliImage = findViewById(wa.android.module.nc631.yh.R.id.surrond_tuli_image);
		 tuliGroup = findViewById(wa.android.module.nc631.yh.R.id.surrond_tuli);
		 tuliBF = (TextView) findViewById(wa.android.module.nc631.yh.R.id.surround_bf);
		 tuliFG = (TextView) findViewById(wa.android.module.nc631.yh.R.id.surround_fg);
		 markName = (TextView) findViewById(wa.android.module.nc631.yh.R.id.markname);
		 markdex = (TextView) findViewById(wa.android.module.nc631.yh.R.id.markdes);
		 toHere = (TextView) findViewById(wa.android.module.nc631.yh.R.id.toHere);
		 phone = (TextView) findViewById(wa.android.module.nc631.yh.R.id.phone);
		 schedule = (TextView) findViewById(wa.android.module.nc631.yh.R.id.schedule);
		 btnPanel2Here = findViewById(wa.android.module.nc631.yh.R.id.btnPanel_fst_btnbar);
		 clineLeft =findViewById(wa.android.module.nc631.yh.R.id.cline_left);
		 clineRight =findViewById(wa.android.module.nc631.yh.R.id.cline_right);
		 btnPanelPhone = findViewById(wa.android.module.nc631.yh.R.id.btnPanel_sec_btnbar);
		title.setText(wa.android.salesorder.R.string.surround);
		
		View backBtn = findViewById(wa.android.salesorder.R.id.common_title_crm_bkbtn);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		// The item index maps to a radius: 0 gives "0.5", 1 "1", 2 "2", 3 "5" and 4 "10"; any
		// other index keeps the "1" set before the switch.
		builder.setItems(wa.android.salesorder.R.array.surround_distance, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GetAroundchannelNodesProvider provider = new GetAroundchannelNodesProvider(
						MySurroundActivity.this, handler, "WA00038", actions);
				distence = "1";
				
				
				switch (which) {
				case 0:
					distence = "0.5";
					break;
				case 1:
					distence = "1";
					break;
				case 2:
					distence = "2";
					break;
				case 3:
					distence = "5";
					break;
				case 4:
					distence = "10";
					break;
				default:
					break;
				}
				
				// The button shows the chosen entry of the same array, so its label matches the
				// radius sent.
				rightBtn.setText(getResources().getStringArray(
						wa.android.salesorder.R.array.surround_distance)[which]);
				progress.show(); 
				provider.getAroundchannelNodes(distence, gpsInfoVO, funinfo);
			}
		});
		create = builder.create();
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// rightBtn is assigned after the dialog listener is created, but that listener reads it
		// only when an item is clicked, by which time it is set.
		rightBtn = (Button) findViewById(wa.android.salesorder.R.id.common_title_crm_rightbtn);
		rightBtn.setText(wa.android.salesorder.R.string.surround_choose_range);
		rightBtn.setOnClickListener(this);
		
		fm = getFragmentManager();
		FragmentTransaction bt = fm.beginTransaction();
		
		
		aMapFragment = new AMapFragment();
		// One GpsInfoVO is shared: the fragment receives it here and every request below reads the
		// same object.
		gpsInfoVO = new GpsInfoVO();
		aMapFragment.updateGpsInfo(gpsInfoVO);
		// The handler must exist before any request is made, since every provider below posts to
		// it.
		handler = new Handler(this);
		
		// The first location fix sends the initial request with a radius of "1".
		aMapFragment.postOnFirstLocationed(new Runnable() {
			
			@Override
			public void run() {
				GetAroundchannelNodesProvider provider = new GetAroundchannelNodesProvider(
						MySurroundActivity.this, handler, "WA00038", actions);
				distence = "1";
				provider.getAroundchannelNodes(distence, gpsInfoVO, funinfo);
			}
		});
		
		
		aMapFragment.setMapClickListener(this);
		
		// The legend reuses the map's own mark bitmaps for colors 0 and 2, the colors showMarks
		// gives to nodes with and without an event id.
		Bitmap markBitmap = aMapFragment.getMarkBitmap(0);
		Bitmap markBitmap2 = aMapFragment.getMarkBitmap(2);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),markBitmap);
		BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(),markBitmap2);
		tuliBF.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
		tuliFG.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable2, null, null, null);
		// The legend starts hidden, and the legend image toggles it between visible and invisible.
		tuliGroup.setVisibility(View.INVISIBLE);
		tuliImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tuliGroup.getVisibility() == View.VISIBLE) {
					tuliGroup.setVisibility(View.INVISIBLE);
				} else {
					tuliGroup.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The fragment is placed in the stage container only after its listeners and
		// first-location callback are set.
		bt.add(wa.android.module.nc631.yh.R.id.stage, aMapFragment, "map");
		bt.commit();
		
	}

	/**
	 * Every reply dismisses the progress dialog first. A what of 0 carries the node list under
	 * "data", while 4 and 5 carry an ExceptionEncapsulationVO under "exception" or "flagexception"
	 * and show its first message in an alert. The method always returns true.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		progress.dismiss();
		switch (msg.what) {
		case 0:
			nodesDataVO = (AroundChannelNodesDataVO) ((Map<String, Object>) msg.obj)
					.get("data");
			
			// A toast warns the user when the returned data reports that the list is over its size
			// limit.
			if (nodesDataVO.isOverSize()) {
				toastMsg("周边超过15条，更多请到PC端查看");
			}
			// Cleared because mark numbers restart at 1 in the new list, so an old number could
			// point at a different node.
			selectedNodeNum = "";
			showMarks(nodesDataVO.getAroundchannelnodelist());
			break;

		case 4:
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj)
					.get("exception");
			alert(-1, ex.getMessageList().get(0), wa.android.libs.poll.R.string.ok,
					null);
			break;

		case 5:
			ExceptionEncapsulationVO delexflge = (ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj)
					.get("flagexception");
			alert(-1,
					delexflge.getFlagmessageList().get(0),
					wa.android.libs.poll.R.string.ok, null);

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * A null list leaves the map unchanged. Otherwise each node becomes a mark numbered from 1 in
	 * list order and placed at its parsed coordinates. A coordinate that is null keeps the mark's
	 * own default. Each mark is colored 2 when the node has no event id and 0 when it has one.
	 */
	private void showMarks(List<AroundChannelNodeVO> surs) {
		if (surs == null) {
			return;
		}
		marks = new ArrayList<BaseMark>();
		MarksWithMoreColorAndNums reselectMark = null;
		AroundChannelNodeVO reselectNode = null;
		int index = 1;
		for (final AroundChannelNodeVO sur:surs) {
			final MarksWithMoreColorAndNums mark = new MarksWithMoreColorAndNums();
			mark.num = index++ + "";
			marks.add(mark);
			
			
			if (sur.getGpslocation().getWlatitude() != null) {
				mark.latitude = StringTODouble(sur.getGpslocation().getWlatitude());
			}
			
			if (sur.getGpslocation().getJlongitude() != null) {
				mark.longitude = StringTODouble(sur.getGpslocation().getJlongitude());
			}
			
			if (sur.getGpslocation().getHelevation() != null) {
				mark.helevation = StringTODouble(sur.getGpslocation().getHelevation());
			}
			
			if (selectedNodeNum.equals(mark.num)) {
				mark.markColor = 3;
			}
			
			// Matching is by node id rather than by number, because the open node's position in
			// the list can change between loads.
			if (nowMark != null && nowNode != null && nowNode.getId() != null
					&& nowNode.getId().equals(sur.getId())) {
				reselectMark = mark;
				reselectNode = sur;
			}
			
			if (sur.getEventid().equals("")) {
				mark.markColor = 2;
			} else {
				mark.markColor = 0;
			}
			
			
			// Tapping the open node's mark again while the panel shows closes the panel; any other
			// tap selects the mark.
			mark.listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (markDetail.getVisibility() == View.VISIBLE
							&& selectedNodeNum.equals(mark.num)) {
						markDetail.setVisibility(View.INVISIBLE);
						nowMark = null;
					} else {
						clickMark(sur,mark);
					}
				}
			};
		}
		
		aMapFragment.addMarks(marks);
		
		// After a reload this reselects the mark of the same node in the new list, or hides the
		// panel when that node is no longer listed.
		if (reselectMark != null) {
			clickMark(reselectNode, reselectMark);
		} else if (nowMark != null) {
			markDetail.setVisibility(View.INVISIBLE);
			nowMark = null;
		}
	}
	
	/**
	 * Mark numbers are one-based, so num "2" is index 1. On the first selection of "2",
	 * selectedNodeNum is empty, so lastIndex stays -1. Mark 1's color (say 2) is saved and the
	 * mark is set to 3. Choosing "4" next restores index 1 to 2, saves index 3's color and sets
	 * index 3 to 3.
	 */
	private void refreshMarks(String num) {
		int tmp = selectedOrgColor;
		int lastIndex = -1;
		int nowIndex = -1;
		try {
			// nowIndex is parsed before lastIndex, so an empty selectedNodeNum, which throws here,
			// still leaves the new index set.
			nowIndex = Integer.valueOf(num) - 1;
			lastIndex = Integer.valueOf(selectedNodeNum) - 1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if (lastIndex >= 0 && lastIndex < marks.size()) {
			marks.get(lastIndex).markColor =  selectedOrgColor;
		}
		if (nowIndex >=0 && nowIndex < marks.size()) {
			tmp = marks.get(nowIndex).markColor;
			marks.get(nowIndex).markColor = 3;
		}
		selectedNodeNum = num;
		selectedOrgColor = tmp;
		// Redraws through addMarksWithoutMove rather than addMarks, the call showMarks uses for a
		// new list.
		aMapFragment.addMarksWithoutMove(marks);
	}

	/**
	 * Shows or hides the route button together with its left divider.
	 */
	private void set2HerePanelVisible(boolean ifVisible) {
		if (ifVisible) {
			btnPanel2Here.setVisibility(View.VISIBLE);
			clineLeft.setVisibility(View.VISIBLE);
		} else {
			btnPanel2Here.setVisibility(View.GONE);
			clineLeft.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same pairing for the dial button and its right divider.
	 */
	private void setPhonePanelVisible(boolean ifVisible) {
		if (ifVisible) {
			btnPanelPhone.setVisibility(View.VISIBLE);
			clineRight.setVisibility(View.VISIBLE);
		} else {
			btnPanelPhone.setVisibility(View.GONE);
			clineRight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Any parse failure, including null or text such as "abc", is logged and yields 0.0 for that
	 * coordinate.
	 */
	private double StringTODouble(String num) {
		double value = 0;
		try {
			value = Double.parseDouble(num);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Only the title's right button is handled here; it opens the range dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case wa.android.salesorder.R.id.common_title_crm_rightbtn:
			create.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the map hides the detail panel without changing the highlighted mark.
	 */
	@Override
	public void onMapClick(double lantitude, double longitude) {
		markDetail.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Records the node as open, highlights its mark and fills the panel. It then rebinds every
	 * panel button to this node, replacing the previous node's listeners. showMarks also calls it
	 * to reopen the panel after a reload.
	 */
	public void clickMark(final AroundChannelNodeVO sur, final MarksWithMoreColorAndNums mark) {
		
		nowMark = mark;
		nowNode = sur;
		refreshMarks(mark.num);
		markDetail.setVisibility(View.VISIBLE);
		markName.setText(sur.getName());
		markdex.setText(sur.getAddress());
		markDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("funinfo", funinfo);
				i.putExtra("channelid", sur.getId());
				i.putExtra("channelname", sur.getName());
				i.setClass(MySurroundActivity.this,
						ChannelNodeDetailActivity.class);
				startActivity(i);
			}
		});
		
		toHere.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a geo query of the form geo:0,0?q=lat,lng(Name), with the name
				// URL-encoded so spaces or parentheses in it do not break the query.
				Uri mUri = Uri.parse("geo:0,0?q="+sur.getGpslocation().getWlatitude()+","
						+  sur.getGpslocation().getJlongitude() + "("+ Uri.encode(sur.getName())+")");
				Intent intent = new Intent(Intent.ACTION_VIEW,mUri);
				//没有可打开地图的应用时提示用户
				if(intent.resolveActivity(getPackageManager())!=null){
					startActivity(intent);
				}else {
					toastMsg(wa.android.module.nc631.yh.R.string.formapapp);
				}
			}
		});
		
		
		// The dial button is hidden only when both phone and tel are empty.
		if (sur.getPhone().equals("") && sur.getTel().equals("")) {
			setPhonePanelVisible(false);
		} else {
			setPhonePanelVisible(true);
		}
		
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// When both numbers are present, a chooser lists phone and then tel. When only one
				// is present, that one is dialed directly. ACTION_DIAL only opens the dialer, and
				// nothing happens when no app can handle it.
				if(!sur.getPhone().equals("") && !sur.getTel().equals("")){
			    	AlertDialog.Builder ad = new AlertDialog.Builder(
			    	        MySurroundActivity.this);
			    	ad.setTitle(wa.android.module.nc631.yh.R.string.choose_phonenum);
			    	final CharSequence[] items = {sur.getPhone(),sur.getTel()};
			    	ad.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which >= 0 && which < items.length)
							{
								Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setData(Uri.parse("tel:" + items[which]));
								if (intent.resolveActivity(getPackageManager()) != null) {
									startActivity(intent);
								}
							}
						}
					});
			    	ad.setCancelable(true);
			    	ad.show();
			    }else{
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + (sur.getPhone().equals("") ? sur.getTel():sur.getPhone())));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
			}
		});
		
		
		// An empty event id means the node has no schedule, so the button offers to create one;
		// otherwise it opens the existing event.
		if (sur.getEventid().equals("")) {
			schedule.setText(wa.android.module.nc631.yh.R.string.surround_new_schedule);
			schedule.setCompoundDrawablesWithIntrinsicBounds(wa.android.module.nc631.yh.R.drawable.map_details_ic_schedule_add, 0, 0, 0);
		} else {
			schedule.setText(wa.android.module.nc631.yh.R.string.surround_check_schedule);
			schedule.setCompoundDrawablesWithIntrinsicBounds(wa.android.module.nc631.yh.R.drawable.map_details_ic_schedule_norm, 0, 0, 0);
		}
		
		
		schedule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sur.getEventid().equals("")) {
					Intent i = new Intent();
				    i.putExtra("nodeid", sur.getId());
				    i.putExtra("nodename", sur.getName());
				    // The current time is passed as text in yyyy-MM-dd HH:mm:ss form.
				    i.putExtra("curDate", formatDateTime.format(new Date()));
				    i.setClass(MySurroundActivity.this,
				    		NewEventActivity.class);
				    i.putExtra("savetype",getString(wa.android.salesorder.R.string.newDayEvent));
				    startActivity(i);
				} else {
					Intent i = new Intent();
					// Only the event id is set on the DayEventVO handed to the detail screen.
					DayEventVO dayEventVO = new DayEventVO();
					dayEventVO.setEventid(sur.getEventid());
					i.putExtra("dayEvent", dayEventVO);
					i.setClass(MySurroundActivity.this, EventDetailActivity.class);
					startActivity(i);
				}
			}
		});
	}
}
