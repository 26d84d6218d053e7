/*
 * Builds a Dialog from dialog_simple1 with a title, a container for caller views and two buttons.
 * The buttons only dismiss unless callers replace their listeners through getBtnCancel and
 * getBtnOK. Add content with addView, then call show.
 */
package wa.android.nc631.query.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

public class SimpleDialog1 {
	public Dialog dialog;

	private Button btnCancel;
	private Button btnOK;

	private Context context;
	private String title;
	private boolean bHaveBtn;
	private LinearLayout llyt_constant;
	private RelativeLayout layout;

	public SimpleDialog1(Context context, String title,boolean havebtn) {
		this.context = context;
		this.title = title;
		bHaveBtn = havebtn;
		// Passing empty labels selects the default labels "否" and "是". Passing havebtn as false
		// hides both buttons, leaving only the title and the content.
		init("","");
	}

	public SimpleDialog1(Context context, String title, String sLeft, String sRight) {
		this.context = context;
		this.title = title;
		bHaveBtn = true;
		init(sLeft,sRight);
	}

	public Dialog getDialog() {
		return dialog;
	}
	
	public ViewGroup getViewGroup() {
		return llyt_constant;
	}
	
	public void addView(View v){
		llyt_constant.addView(v);
	}	

	public Button getBtnCancel() {
		return btnCancel;
	}

	public Button getBtnOK() {
		return btnOK;
	}
	
	private void init(String sLeft,String sRight) {
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_simple1, null);
		// The Dialog is created here, but the layout is given to its window only in show, after
		// dialog.show().
		dialog = new Dialog(context);
	
		llyt_constant = (LinearLayout) layout.findViewById(R.id.llyt_constant);
		
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(title);

		// Cancel button
		btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
		// The labels are set here in code (given labels, else fixed defaults), so the layout's button text never shows.
		btnCancel.setText(TextUtils.isEmpty(sLeft) ? "否" : sLeft);
		if(!bHaveBtn)btnCancel.setVisibility(View.GONE);

		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// OK button
		btnOK = (Button) layout.findViewById(R.id.btn_ok);
		btnOK.setText(TextUtils.isEmpty(sRight) ? "是" : sRight);	
		if(!bHaveBtn)btnOK.setVisibility(View.GONE);
		
		// A caller that needs to act on confirm sets its own listener through getBtnOK. That
		// replaces this one, so dismissing then depends on the caller's listener.
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
	}

	public void show() {
		dialog.show();
		// Color 0 is fully transparent, so no default window background shows around the layout.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setContentView(layout);

	}
	
	
}
