/*
 * Shows message recipients as a wrapping field of buttons filled from a MsgBtnFieldViewAdapter.
 * Each data change removes and re-adds every child and arms a one-time positioning pass. The next
 * onDraw posts message 1, and the handler then places the Buttons left to right by their margins,
 * with pX and pY as the running position and new rows started by measured width. Tapping a
 * recipient asks for confirmation, then removes it from the adapter and informs NewMailActivity.
 */
package wa.android.nc631.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.activity.NewMailActivity;
import wa.android.nc631.message.data.PersonVO;

public class MsgBtnFieldView extends RelativeLayout  {

	private Context context = null;
	MsgBtnFieldViewAdapter<?> adapter = null;
	/**
	 * Runs after drawing, so the children already have measured widths. The pass stops at the
	 * first child that is not a Button, such as the adapter's trailing ImageView, and that child
	 * keeps its default position.
	 */
	Handler h = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				int itemCount = MsgBtnFieldView.this.getChildCount();
				for (int i=0; i<itemCount; i++) {
					View view = MsgBtnFieldView.this.getChildAt(i);
					if (!(view instanceof Button)) {
						return;
					}
					
					Log.d("requestLayout", "Width:" + view.getWidth());
					Log.d("requestLayout", "Height:" + view.getHeight());
					Log.d("requestLayout", "pX:" + pX);
					Log.d("requestLayout", "pY:" + pY);
					Log.d("requestLayout", "=====================");
					int left = pX;
					
					// wrap to the next row when the button would overflow
					if (left + view.getWidth() + 70 > MsgBtnFieldView.this.getWidth() - 35) {
						pX = 0;
						pY += view.getHeight() + dpToPx(-10);
					}
					LayoutParams lm  = (LayoutParams) view.getLayoutParams();
					
					
					// Every button after the first gets an extra 2 dp gap, but pX advances only by
					// the button width.
					if (i != 0 ) {
						lm.setMargins(pX + dpToPx(2), pY, 0, 0);
					} else {
						lm.setMargins(pX, pY, 0, 0);
					}
					view.setLayoutParams(lm);
					pX += view.getWidth(); 
				}
			} else {
				int what = msg.what;
			}
		}
		
	};

	public MsgBtnFieldView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
	}

	public void setEnd(ImageView image) {
	}
	private boolean toRedraw = true;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The flag limits positioning to one pass per rebuild; without it, every redraw would post
		// another pass.
		if (toRedraw) {
			h.sendEmptyMessage(1);	
			toRedraw = false;
		}
	}
	private int pX = 0;
	private int pY = 0;

	private void clear() {
		pX = 0;
		pY = 0;
		this.removeAllViews();
	}
	/**
	 * Rebuilds from scratch by resetting the positions and children and then adding one view per
	 * adapter item. A count of 2 means only the header and trailing entries exist, so a grey hint
	 * Button goes before the trailing view. Only the middle items, which are the recipients, get
	 * the delete-on-tap listener.
	 */
	private void requestLayout0() {
		 clear();
		 toRedraw = true;
		 int itemCount = adapter.getCount();
		 for (int i=0; i<itemCount; i++) {
			 View view = adapter.getView(i, null, null);
			 if (itemCount == 2) {
				 if (i==1) {
					 Button hint = new Button(context);
					 hint.setText(R.string.msg_receiver_hint);
					 hint.setTextColor(Color.rgb(176, 176, 176));
					 hint.setSingleLine();
					 hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					 hint.setBackgroundDrawable(null);
					 this.addView(hint);
				 }
			 }
			 if (!(i==0||i==itemCount-1)) {
				 OnItemClickListener l = new OnItemClickListener((MsgBtnFieldViewAdapter) adapter, adapter.arrayList.get(i));
				 view.setOnClickListener(l);
			 }
			 this.addView(view);
			 
		
		 }
		
	}
	
	protected  void notifyDataSetChanged() {
		requestLayout0();
		
	}
	
	/**
	 * For example, a density of 2.0 turns -10 dp into -20 px; the cast truncates toward zero.
	 */
	public int dpToPx(int dp) {
		float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	public void setBtnFieldViewAdapter(MsgBtnFieldViewAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.btnFieldView = this;
		
		this.notifyDataSetChanged();
	}

	interface BtnFieldViewListener {
		public void onBtnDeletedAction(int position);
	}

	class OnItemClickListener implements android.view.View.OnClickListener {

		Object obj = null;
		MsgBtnFieldViewAdapter adapter = null;

		OnItemClickListener(MsgBtnFieldViewAdapter<?> adapter, Object obj) {
			this.adapter = adapter;
			this.obj = obj;
		}
		DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which)
				{
				// -1 is the positive (delete) button. With no break, control falls through, so the
				// dialog is dismissed after the removal as well. The context must be a
				// NewMailActivity for the cast to work.
				case -1:
					adapter.arrayList.remove(OnItemClickListener.this.obj);
					adapter.notifyDataSetChanged();
					NewMailActivity c = (NewMailActivity)context;
					c.addPlusIconAndDelId((PersonVO)obj);
				case -2:
					dialog.dismiss();
				}
			
				
			}
		};
		
		@Override
		public void onClick(View v) {
			PersonVO person = (PersonVO) obj;
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle("确认要删除 " + person.getName());
			dialog.setCancelable(true);
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除",
					clicklistener);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
					clicklistener);
			dialog.show();

		}
	}


	

}
