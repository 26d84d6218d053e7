/*
 * Wraps a Dialog built from dialog_simple. It holds a title, two input fields exposed as public
 * fields, a container for caller views, and two buttons that by default only dismiss. Construct
 * it, add views or replace the button listeners through the getters, then call show.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

public class SimpleDialog {
	public Dialog dialog;
	public EditText EditText01;
	public EditText EditText02;

	private Button btnCancel;
	private Button btnOK;

	private Context context;
	private String title;
	private boolean bHaveBtn;
	private LinearLayout llyt_constant;
	private RelativeLayout layout;

	public SimpleDialog(Context context, String title,boolean havebtn) {
		this.context = context;
		this.title = title;
		bHaveBtn = havebtn;
		// Empty labels keep the layout's cancel text and give the OK button "完成". Passing havebtn
		// as false hides both buttons.
		init("","");
	}

	public SimpleDialog(Context context, String title, String sLeft, String sRight) {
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
				R.layout.dialog_simple, null);
		dialog = new Dialog(context);
		EditText01 = (EditText) layout.findViewById(R.id.et_price);
		EditText02 = (EditText) layout.findViewById(R.id.EditText02);		
		
		llyt_constant = (LinearLayout) layout.findViewById(R.id.llyt_constant);
		
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(title);

		// Cancel button
		btnCancel = (Button) layout.findViewById(R.id.btn_cancel);	
		if(!TextUtils.isEmpty(sLeft))btnCancel.setText(sLeft);
		if(!bHaveBtn)btnCancel.setVisibility(View.GONE);

		// Callers can swap this out with getBtnCancel().setOnClickListener, which replaces it
		// rather than adding to it. The same holds for the OK button.
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// OK button
		btnOK = (Button) layout.findViewById(R.id.btn_ok);
		btnOK.setText(TextUtils.isEmpty(sRight) ? "完成" : sRight);	
		if(!bHaveBtn)btnOK.setVisibility(View.GONE);
		
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
	}

	public void show() {
		dialog.show();
		// Color 0 is fully transparent, so only the layout's own background shows. The content
		// view is set after dialog.show().
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setContentView(layout);

	}
	
	
}
