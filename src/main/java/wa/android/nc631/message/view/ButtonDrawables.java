/*
 * Maps a segmented-button count to background drawable ids by position: the left cap first, middle
 * pieces next and the right cap last. There is one set for pressed buttons and one for unpressed
 * buttons, and each result is indexed by button position when backgrounds are set.
 */
package wa.android.nc631.message.view;

import wa.android.module.nc631.yh.R;

public class ButtonDrawables {

	private static final int[] threeBtnDrawablesPressed = {
		R.drawable.leftforselected,
		R.drawable.midforselected,
		R.drawable.rightforselected,
	};
	private static final int[] threeBtnDrwablesUnPress = {
		R.drawable.leftforunselected,
		R.drawable.midforunselected,
		R.drawable.rightforunselected
	};
	private static final int[] fourBtnDrawablesPressed = {
		R.drawable.leftforselected,
		R.drawable.midforselected,
		R.drawable.midforselected,
		R.drawable.rightforselected,
	};
	private static final int[] fourBtnDrawablesUnPress = {
		R.drawable.leftforunselected,
		R.drawable.midforunselected,
		R.drawable.midforunselected,
		R.drawable.rightforunselected
	};

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes it for every
	 * later caller. Any count other than 3 or 4 yields null.
	 */
	public static int[] getBtnDrawablesPressed(int count) {
		int[] pressedDrawables = null;
		switch (count) {
		case 3:
			pressedDrawables = threeBtnDrawablesPressed;
			break;
		case 4:
			pressedDrawables = fourBtnDrawablesPressed;
			break;

		}
		return pressedDrawables;
	}
	public static int[] getBtnDrawablesUnPress(int count) {
		int[] unPressDrawables = null;
		switch (count) {
		case 3:
			unPressDrawables = threeBtnDrwablesUnPress;
			break;
		case 4:
			unPressDrawables = fourBtnDrawablesUnPress;
			break;

		}
		return unPressDrawables;
	}
}
