/*
 * Builds one horizontal list row entirely in code, from left to right: a fixed-width title, a name
 * that fills the free width, a blue size label and an arrow icon. Callers fill the texts with
 * setTitle, setName and setSize. They hook taps on the title either to open an attachment file in
 * an outside viewer or to pass the tap to their own listener. Each row keeps a one-pixel negative
 * bottom margin until islastLine clears it.
 */
package wa.android.nc631.query.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import wa.android.common.R;
import wa.android.common.activity.BaseActivity;
import wa.android.libs.groupview.OnAttachmentOpenedActions;
import wa.android.libs.groupview.WARowStyle;
import wa.android.uploadattachment.data.AttachmentShowVO;

public class RouteNodeListView extends LinearLayout{

	private TextView titleTextView;
	private TextView nameTextView;
	private TextView sizeTextView;
	private ImageView rightIconImageView;
	/**
	 * Kept from the constructor because init runs inside it and needs the context to create the
	 * child views and read the row style.
	 */
	private Context context;
	
	public RouteNodeListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void setBackgroundResources(int id) {
		super.setBackgroundResource(R.drawable.wadetail_group_background);
	}
	
	private void init(){

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The -1 bottom margin lets the next row overlap this one by one pixel. islastLine sets it
		// back to 0 for the final row.
		layoutparams.setMargins(0,0,0,-1);
		setLayoutParams(layoutparams);
		// 48dp minimum row height, converted to pixels by screen density
		setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
		WARowStyle warowStyle = new WARowStyle(context);
		setPadding(warowStyle.getRowPaddingLeft(), warowStyle.getRowPaddingTop(), warowStyle.getRowPaddingRight(), warowStyle.getRowPaddingBottom());
		// The title is a SizeFontText, so text that wraps onto two lines drops from 14sp to 12sp.
		// Its width is a fixed 24dp, for example 72px at density 3.
		titleTextView = new SizeFontText(context);
		LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(
				(int)(24 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.WRAP_CONTENT);
		titlelayoutparams.rightMargin = (int)(8 * getResources().getDisplayMetrics().density);
		titleTextView.setLayoutParams(titlelayoutparams);
		titleTextView.setMaxLines(2);
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		titleTextView.setGravity(Gravity.RIGHT);
		
		nameTextView = new TextView(context);
		// Width 0 with weight 1 gives the name all the width left after the title, the size label
		// and the arrow are measured.
		LinearLayout.LayoutParams namelayoutparams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		namelayoutparams.rightMargin = (int)(8 * getResources().getDisplayMetrics().density);
		namelayoutparams.weight=1;//user the space
		nameTextView.setLayoutParams(namelayoutparams);
		nameTextView.setMaxLines(2);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
		LinearLayout.LayoutParams sizeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeLayoutParams.rightMargin = (int)(8 * getResources().getDisplayMetrics().density);
		sizeTextView = new TextView(context);
		sizeTextView.setLayoutParams(sizeLayoutParams);
		sizeTextView.setTextColor(getResources().getColor(wa.android.module.nc631.yh.R.color.buleword));//设置所查找到的颜色
		sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		
		rightIconImageView = new ImageView(context);
		rightIconImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		rightIconImageView.setBackgroundResource(wa.android.localstorage.R.drawable.detail_row_arrow);

		
		// The order of these addView calls sets the on-screen order, left to right.
		addView(titleTextView);
		addView(nameTextView);
		addView(sizeTextView);
		addView(rightIconImageView);
		setBackgroundResource(wa.android.module.nc631.yh.R.drawable.singlebody_common_row_single_bg);
	}
	
	public void islastLine(){
		// Reuses the params object set in init, so it relies on those still being
		// LinearLayout.LayoutParams. setLayoutParams is called again so that the changed margin
		// takes effect.
		LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) this.getLayoutParams();
		layoutparams.setMargins(0,0,0,0);
		this.setLayoutParams(layoutparams);
	}
	
	/**
	 * Only the title is clickable. Any failure to build or start the viewer intent is caught,
	 * printed and reported to the user with a short message, so nothing opens.
	 */
	public void setItemOnClickListener(final BaseActivity activity,final AttachmentShowVO attachmentShowVO) throws Exception{
		this.titleTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {   
				attachmentShowVO.getAttachmentID().equals("");
				String filepath = attachmentShowVO.getAttachmentPath();
				// Every dot is removed from the type, so ".pdf" becomes "pdf", before the helper
				// picks an intent for the file at the stored path.
				String attachmentType = attachmentShowVO.getAttachmentType().replace(".", "");
				attachmentShowVO.getAttachmentName();
				File f = new File(filepath);  
				try {
					activity.startActivity(OnAttachmentOpenedActions.getAttachmentIntent(f, attachmentType));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, R.string.noapptoopen, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void setItemOnClickListener(final ItemOnClickListener onItemClickListener){
		
		// The listener is read only when the title is tapped, so it must be non-null by then. A
		// later call replaces the earlier click handler, including the attachment one.
		this.titleTextView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				onItemClickListener.onClick(v);
			}
		});
	}
	
	// Shrinks the text when it wraps onto two or more lines
	private class SizeFontText extends TextView{

		public SizeFontText(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec,
				int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The first measure uses the current size. After the text shrinks to 12sp, the view is
			// measured again so the size it reports fits the smaller text.
			if(getLineCount()>=2){
				setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		
	}
	
	public void remove(){
		
		// Only detaches the arrow from the row. The field still holds it, so getRightIconImageView
		// keeps returning it.
		this.removeView(rightIconImageView);
	}
	
	public TextView getTitleTextView() {
		return titleTextView;
	}

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = (SizeFontText)titleTextView;
	}

	public TextView getSizeTextView() {
		return sizeTextView;
	}

	/**
	 * Setters like this one only swap the stored reference. The view shown in the row stays the
	 * one built in init, and later setSize calls write to the new view.
	 */
	public void setSizeTextView(TextView sizeTextView) {
		this.sizeTextView = sizeTextView;
	}

	public ImageView getRightIconImageView() {
		return rightIconImageView;
	}

	public void setRightIconImageView(ImageView rightIconImageView) {
		this.rightIconImageView = rightIconImageView;
	}

	public void setTitle(String title){
		
		this.titleTextView.setText(title);
	}
	
	public void setSize(String size){
		
		this.sizeTextView.setText(size);
	}
	
	public TextView getNameTextView() {
		return nameTextView;
	}

	public void setNameTextView(TextView nameTextView) {
		this.nameTextView = nameTextView;
	}

	public void setName(String name){
		
		this.nameTextView.setText(name);
	}
	
	public static interface ItemOnClickListener{
		
		abstract void onClick(View v);
	}
	
}
