package wa.android.nc631.order.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date picker dialog set to today; the picked date goes to the listener given by the caller.
 */
public class MyDialogFragment extends DialogFragment {

	private DatePickerDialog.OnDateSetListener dateSetListener;

	public static MyDialogFragment newInstance() {
		return new MyDialogFragment();
	}

	public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		this.dateSetListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
