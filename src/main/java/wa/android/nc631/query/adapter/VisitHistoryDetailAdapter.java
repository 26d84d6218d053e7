/*
 * Renders each visit as a header and a bordered group of tappable rows. The header shows the
 * sign-in/sign-out span. The rows are an attendance row, one row per work item and an optional
 * summary row. getView builds every row from scratch on each call, using getSigninAndSignout for
 * the header text, addRowSeparator between rows and setVistHistoryViewBackground for row
 * backgrounds. Taps go to two inner listeners: the attendance row opens the attendance detail
 * screen, and work item rows dispatch on the item's worktype to a form list, an order list or a
 * query on the hosting VisitHistoryDetailActivity. The nodename passed to the constructor is
 * forwarded in those intents.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.commonform.activity.CFListActivity;
import wa.android.nc631.query.activity.AttendenceHistoryDetailActivity;
import wa.android.nc631.query.activity.VisitHistoryDetailActivity;
import wa.android.nc631.query.data.VisitItemVO;
import wa.android.nc631.query.data.WorkItemVO;
import wa.android.nc631.query.util.GetWeek;
import wa.android.nc631.query.view.VisitGroupView;
import wa.android.nc631.query.view.VistHistoryView;

public class VisitHistoryDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<VisitItemVO> visitItemList;
	private BaseActivity context;
	private String nodename;
	/**
	 * Reassigned to a new LinearLayout on each getView call, so it only ever refers to the group
	 * built most recently.
	 */
	LinearLayout groupLayout;
	
	public VisitHistoryDetailAdapter(BaseActivity context, List<VisitItemVO> list,String nodename){
		visitItemList = list;
		this.context = context;
		this.nodename = nodename;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return visitItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused and a new row is inflated on every call; the inflated root
		// must be a ViewGroup because the header and the group are added to it below.
		convertView = inflater.inflate(R.layout.item_visithistorydetail, null);
		VisitItemVO visitItem = visitItemList.get(position);
		String time = getSigninAndSignout(visitItem.getSignin(), visitItem.getSignout());
		VisitGroupView visitGroupView = new VisitGroupView(context);
		visitGroupView.setText(time);
		String success = visitItem.getSuccessflag();
		// Only the exact string "Y" shows the success icon; null or any other value leaves the
		// icon as the layout sets it.
		if(success!=null&&success.equals("Y")){
			visitGroupView.getImage().setVisibility(View.VISIBLE);
		}
		if(position==0){
			visitGroupView.setPadding(8,6, 8, 6);
		} else {
			visitGroupView.setPadding(8,6, 8, 6);
		}
		((ViewGroup)convertView).addView(visitGroupView);
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		groupLayout = new LinearLayout(context);
		// Display density truncated to whole pixels, e.g. 2.75 gives a 2 px inset and 0.75 gives
		// 0.
		int padding = (int) context.getResources().getDisplayMetrics().density;
		groupLayout.setPadding(padding,padding,padding,padding);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		groupLayout.setOrientation(LinearLayout.VERTICAL);
		groupLayout.setLayoutParams(params1);
		groupLayout.setBackgroundResource(wa.android.common.R.drawable.wadetail_group_background);
		((ViewGroup)convertView).addView(groupLayout);
		
		VistHistoryView attendace = new VistHistoryView(context);
		attendace.getTitleTextView().setMaxLines(2); 
		attendace.setTitle(context.getResources().getString(R.string.visit_attendance));
		if(visitItem.getRecordflag()!=null&&visitItem.getRecordflag().equals("Y"))
			attendace.setEnteryed(context.getResources().getString(R.string.recorded));
		attendace.getRightIconImageView().setVisibility(View.VISIBLE);
		attendace.setOnClickListener(new ClickListenter(context, visitItem.getVisitid()));
		// The attendance row counts as index 0 of a two-row group for background selection.
		setVistHistoryViewBackground(attendace, 2, 0);
		groupLayout.addView(attendace);
		groupLayout.addView(addRowSeparator());
		List<WorkItemVO> worklist = visitItem.getWorklist(); 
		if(worklist != null) {
			for (int i = 0; i < worklist.size(); i++) {
				WorkItemVO workItem = worklist.get(i);
				VistHistoryView item = new VistHistoryView(context);
				item.getTitleTextView().setMaxLines(2); 
				// Work item flags are string codes compared exactly: isrequired "1" shows the left
				// icon, and isentry "1" below marks the row as recorded.
				if(workItem.getIsrequired()!=null&&workItem.getIsrequired().equals("1")){//必填项
					item.getLeftIconImageView().setVisibility(View.VISIBLE);
				}
				item.setTitle(workItem.getWorkserialnum()+"."+ workItem.getWorkname());
				// Work item i is index i+1 of worklist.size()+1 rows because the attendance row
				// takes index 0.
				setVistHistoryViewBackground(item, worklist.size()+1, i+1);
				if(workItem.getIsentry()!=null&&workItem.getIsentry().equals("1"))
					item.setEnteryed(context.getResources().getString(R.string.recorded));
				String worktype = workItem.getWorktype();
				// The right arrow appears for worktypes 2, 3 and 4; type 5 still gets a click
				// listener but no arrow.
				if(worktype!=null&&(worktype.equals("3")||worktype.equals("2") || "4".equals(worktype))){
					item.getRightIconImageView().setVisibility(View.VISIBLE);
				}
				item.setOnClickListener(new ItemClickListenter(workItem,visitItem.getVisitid()));
				groupLayout.addView(item);
				// Separators go between work item rows; the last work item is followed by a
				// separator only when a summary row comes after it.
				if(i != worklist.size() - 1){
					groupLayout.addView(addRowSeparator());	
				}else if(visitItem.getDemo()!=null){
					groupLayout.addView(addRowSeparator());
				}
			}
		}
		
		// A non-null demo, even an empty one, adds a summary row titled with the visit summary
		// label; its recorded text is hidden.
		if(visitItem.getDemo()!=null){
			VistHistoryView item = new VistHistoryView(context);
			item.getIsEnteryTextView().setVisibility(View.GONE);
			item.setTitle(context.getString(R.string.visitsummary)+": "+visitItem.getDemo());
			item.setBackgroundResources(R.drawable.list_item_selector);
			groupLayout.addView(item);	
		}
		return convertView;
	}

	/**
	 * total is the number of rows in the group and index is the row's position in it; every branch
	 * applies the same selector drawable.
	 */
	private void setVistHistoryViewBackground(VistHistoryView view,int total,int index){
		if(total == 1){
			view.setBackgroundResources(R.drawable.list_item_selector);
		}else{
			if(index==0){
				view.setBackgroundResources(R.drawable.list_item_selector);
			}else{
				if((index+1)==total){
					view.setBackgroundResources(R.drawable.list_item_selector);	
				}else{
					view.setBackgroundResources(R.drawable.list_item_selector);	
				}
			}
		}
	}
	
	/**
	 * Returns a fresh view on each call because an Android view can have only one parent.
	 */
	private View addRowSeparator() {
		View child = new View(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		child.setLayoutParams(params1);
		child.setBackgroundResource(wa.android.common.R.drawable.wadetail_row_separator);
		return child;
	}	
	
	/**
	 * Returns an empty string when either value is null or both are empty. Both inputs are parsed
	 * as yyyy-MM-dd HH:mm; when they fall on the same day the sign-out is cut to its HH:mm part.
	 * For example, a sign-in at 09:00 and a sign-out at 17:30 on one day give the day, the GetWeek
	 * text for the sign-in, 09:00, the until string and 17:30.
	 */
	private String getSigninAndSignout(String signin,String signout){
		if(signin == null || signout == null){
			return "";
		}
		if("".equals(signout)&&"".equals(signin)){
			return "";
		}
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		SimpleDateFormat dateformatday = new SimpleDateFormat("yyyy-MM-dd"); 
		SimpleDateFormat dateformattime = new SimpleDateFormat("HH:mm"); 
		String signday = ""; 
		String signtime = ""; 
		// A parse failure is only logged. If sign-in fails, the day and time stay empty. If only
		// sign-out fails, signout keeps its raw text, or stays empty and the until part is
		// dropped.
		try{
			Date sigindate = dateformat.parse(signin);
			signday = dateformatday.format(sigindate);
			signtime = dateformattime.format(sigindate);
			Date signoutdate = dateformat.parse(signout);
			String signoutday = dateformatday.format(signoutdate);
			String signouttime = dateformattime.format(signoutdate);
			if(signday.equals(signoutday)){
				signout = signouttime;
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		GetWeek getWeek = new GetWeek();
		getWeek.setpTime(signin);
		String siginTime = getWeek.getWeek();
		if(signout==null||"".equals(signout)){
			return signday+siginTime+signtime;
		}
		// The until label is read from the sales order module's resources, not this module's R.
		return signday+siginTime+signtime+context.getResources().getString(wa.android.salesorder.R.string.until)+signout;
	}
	
	class ViewHolder {
        ImageView selecetedImageView;
        TextView nameTextView, departmentTextView;
        VisitGroupView visitGroupView;
  }
	
	
	/**
	 * Opens the attendance detail screen for one visit, passing the visit id under the extra key
	 * "id" and starting the activity through the adapter's context.
	 */
	class ClickListenter implements View.OnClickListener {

		private Context c;
		private String id;

		
		public ClickListenter(Context c,String id) {
			this.c = c;
			this.id = id;
		}
		
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("id", id);
			
			intent.setClass(context, AttendenceHistoryDetailActivity.class);
			context.startActivity(intent);
		}

	}
	
	class ItemClickListenter implements View.OnClickListener {

		private WorkItemVO workItem;
		private String visitid;
		
		public ItemClickListenter(WorkItemVO item,String id) {
			this.workItem = item;
			this.visitid = id;
		}
		
		
		@Override
		public void onClick(View v) {
			// Worktype 3 opens the form list with startActivityForResult, so its result comes back
			// to the hosting activity with request code 10.
			if("3".equals(workItem.getWorktype()))//表单
			{
				Intent intent = new Intent();
				intent.putExtra("nodename", nodename);
				intent.putExtra("workname", workItem.getWorkname());
				intent.putExtra("visitid", visitid);
				intent.putExtra("workitemid", workItem.getWorkid());
				intent.putExtra("functioncode", workItem.getFunctioncode());
				intent.putExtra("pkdoc", workItem.getPkdoc());
				intent.putExtra("winid", workItem.getWinid());
				intent.setClass(context, CFListActivity.class);
				context.startActivityForResult(intent,10);
			}else if("2".equals(workItem.getWorktype())){//list
				
			}else if("4".equals(workItem.getWorktype())){//销售订单
				// Worktype 4 opens the same form list with isOrder set to true and without
				// expecting a result; worktype 5 calls queryCvForm on the context, which must then
				// be a VisitHistoryDetailActivity or the cast throws ClassCastException.
				Intent intent = new Intent();
				intent.setClass(context, CFListActivity.class);
				intent.putExtra("workitemid", workItem.getWorkid());
				intent.putExtra("visitid", visitid);
				intent.putExtra("functioncode", workItem.getFunctioncode());
				intent.putExtra("pkdoc", workItem.getPkdoc());
				intent.putExtra("winid", workItem.getWinid());
				intent.putExtra("workname", workItem.getWorkname());
				intent.putExtra("nodename", nodename);
				intent.putExtra("isOrder", true);
				context.startActivity(intent);
			}else if("5".equals(workItem.getWorktype())){
				((VisitHistoryDetailActivity)context).queryCvForm(workItem, visitid);
			
			}
		}
	}
}
