/*
 * Builds a fresh background id array for a segmented row of any length, in pressed or unpressed
 * form. The left piece goes first, the right piece last and middle pieces fill the slots between.
 */
package wa.android.nc631.message.view;

import wa.android.module.nc631.yh.R;

public class ButtonDrawablesNew {

	private static final int leftPressed = R.drawable.segment_left_button_selected;
	private static final int leftUnpressed = R.drawable.segment_left_button;
	private static final int midPressed = R.drawable.segment_mid_button_selected;
	private static final int midUnpressed = R.drawable.segment_mid_button;
	private static final int rightPressed = R.drawable.segment_right_button_selected;
	private static final int rightUnpressed = R.drawable.segment_right_button;

	/**
	 * For count 4 the result is left, mid, mid, right. For count 1 the right id overwrites the
	 * left, so the single slot holds the right piece. Count 0 fails when writing index 0.
	 */
	public static int[] getBtnDrawablesPressed(int count) {
		int[] pressedDrawables = new int[count];
		pressedDrawables[0] = leftPressed;
		pressedDrawables[count-1] = rightPressed;
		for (int i=1; i<count-1; i++) {
			pressedDrawables[i] = midPressed;
		}
		return pressedDrawables;
	}
	
	public static int[] getBtnDrawablesUnPress(int count) {
		int[] unPressDrawables = new int[count];
		unPressDrawables[0] = leftUnpressed;
		unPressDrawables[count-1] = rightUnpressed;
		for (int i=1; i<count-1; i++) {
			unPressDrawables[i] = midUnpressed; 
		}
		return unPressDrawables;
	}
}
