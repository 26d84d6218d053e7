/*
 * A FrameLayout that holds one inflated content layout and, above it, a 160dp vertical menu column
 * docked left or right. setView attaches the menu, so it must be called before the menu can
 * appear. setTopBtnandTxts fills the column with icon-and-text items that report their index, and
 * show and dismiss toggle the column's visibility with a horizontal slide, tracking it in showing.
 */
package wa.android.libs.menuview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧边菜单：包住界面内容，菜单从左边或右边滑出，菜单项为图标加文字
 */
public class WAMenuView extends FrameLayout {

	public enum MenuOrientation {
		LEFT, RIGHT
	}

	public interface OnTopBtnsClickListener {
		void onClick(View v, int which);
	}

	private MenuOrientation orientation;
	private LinearLayout menu;
	private boolean showing = false;

	public WAMenuView(Context context, MenuOrientation orientation) {
		super(context);
		this.orientation = orientation;
		menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		menu.setClickable(true);
		// Hidden until show; clickable so touches on the menu do not reach the content below.
		menu.setVisibility(View.GONE);
	}

	/**
	 * 界面内容
	 */
	public void setView(int layoutRes) {
		View content = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		// Removes both the old content and the menu, then adds the content first and the menu
		// second so the menu draws on top.
		removeAllViews();
		addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		int width = (int) (160 * getResources().getDisplayMetrics().density);
		addView(menu, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT,
				orientation == MenuOrientation.RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	/**
	 * 菜单项：icons与labels按位置对应，点击时回调其位置
	 */
	public void setTopBtnandTxts(int[] icons, String[] labels, final OnTopBtnsClickListener listener) {
		menu.removeAllViews();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		// The labels set the item count; an icon array shorter than it leaves later items without
		// an icon, and extra icons are ignored.
		for (int i = 0; i < labels.length; i++) {
			TextView item = new TextView(getContext());
			item.setText(labels[i]);
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setPadding(pad, pad, pad, pad);
			item.setCompoundDrawablePadding(pad);
			if (i < icons.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			}
			// Copied into a final local so each listener reports its own position.
			final int which = i;
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(v, which);
					}
				}
			});
			menu.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public boolean isShow() {
		return showing;
	}

	public void show() {
		showing = true;
		menu.setVisibility(View.VISIBLE);
		menu.startAnimation(slide(true));
	}

	public void dismiss() {
		showing = false;
		menu.setVisibility(View.GONE);
		menu.startAnimation(slide(false));
	}

	private TranslateAnimation slide(boolean in) {
		// Offsets are in multiples of the menu's own width: a right menu slides in from +1 (one
		// width off to the right) to 0 and out from 0 to +1; a left menu uses -1.
		float side = orientation == MenuOrientation.RIGHT ? 1f : -1f;
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, in ? side : 0f,
				TranslateAnimation.RELATIVE_TO_SELF, in ? 0f : side, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		return animation;
	}
}
