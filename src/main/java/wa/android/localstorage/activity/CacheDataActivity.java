/*
 * Shows the cached DataItem records in a list: a tap submits an unfinished record, and a long
 * press deletes one after the user confirms. The list object is created once and refilled in place
 * from LocalStorageUtil on every resume and after each successful delete, so the adapter keeps
 * pointing at the same list. A blank header row sits at adapter position 0, so item positions are
 * shifted by one throughout.
 */
package wa.android.localstorage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.localstorage.DataItem;
import wa.android.localstorage.LocalStorageUtil;
import wa.android.localstorage.R;

public class CacheDataActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	Button backButton, alldeleteButton;
	TextView titleTextView;
	/**
	 * Index into list chosen by the last long press. -1 is both the start value and the result of
	 * long-pressing the header; it makes the dialog call the deleteVO overload that takes no item.
	 */
	int position = -1;
	protected ListView staffListView;
	private BaseAdapter adapter;
	private List<DataItem> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cachedatalayout);
		super.onCreate(savedInstanceState);
		staffListView = (ListView) findViewById(R.id.Staff_list);
		TextView header = new TextView(this);
		// 24 dp converted to pixels, e.g. 48 px at density 2.0.
		header.setMinHeight((int)(24 * getResources().getDisplayMetrics().density));
		staffListView.addHeaderView(header);
		initData();
		titleTextView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleTextView.setText(getString(R.string.localcache));
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alldeleteButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		alldeleteButton.setVisibility(View.GONE);
	}
	
	private void initData(){
		list = new ArrayList<DataItem>();
		adapter = new CacheListAdapter(this,list);
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(this);
		staffListView.setOnItemLongClickListener(this);
	}
	
	private void getData() {
		List<DataItem> listtmp = LocalStorageUtil.getDataFromCache(CacheDataActivity.this);
		list.clear();
		list.addAll(listtmp);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reloads on every resume so the list matches the cache each time the screen returns to the
	 * front.
	 */
	protected void onResume() {
		getData();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the spacer header view
		if(position < 1)
			return;
		// Finished items only get a toast; unfinished ones are handed to
		// LocalStorageUtil.sendData.
		if(list.get(position-1).isIsfinish())
			Toast.makeText(CacheDataActivity.this, "\u5df2\u7ecf\u63d0\u4ea4\u8fc7\u4e86", Toast.LENGTH_SHORT).show();
		else
			LocalStorageUtil.sendData(CacheDataActivity.this, list.get(position-1));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the adapter position to a list index before the dialog reads it.
		this.position = position-1;
		deleteData();
		return true;
	}
	
	private void deleteData(){
		Dialog alertDialog = new AlertDialog.Builder(CacheDataActivity.this). 
                setMessage(getString(R.string.sure_delete)).
                setIcon(android.R.drawable.ic_dialog_alert).
                setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                	@Override 
                	public void onClick(DialogInterface dialog, int which) {
                		// Runs when the user confirms, reading the position field as it is at that
                		// moment.
                		boolean result = false;
                		if(position == -1)
                			result = LocalStorageUtil.deleteVO(CacheDataActivity.this);
                		else
                			result = LocalStorageUtil.deleteVO(CacheDataActivity.this, list.get(position));
                		if(result){
                			Toast.makeText(CacheDataActivity.this, getString(R.string.delete_s), Toast.LENGTH_SHORT).show();
                			// Reloads from the cache so the removed record leaves the list.
                			getData();
                		}else
                			Toast.makeText(CacheDataActivity.this, getString(R.string.delete_f), Toast.LENGTH_SHORT).show();
                	}
                }).
                setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override 
                    public void onClick(DialogInterface dialog, int which) { 
                        // Click Cancel button function 
                    } 
                }).create(); 

            alertDialog.show(); 
	}

}
