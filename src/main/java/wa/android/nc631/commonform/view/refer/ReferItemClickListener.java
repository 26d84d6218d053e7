package wa.android.nc631.commonform.view.refer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Choosing a row of a simple refer list: the list returns it (RESULT_OK, "refervalue") and
 * closes.
 */
public class ReferItemClickListener implements View.OnClickListener {
	private Activity activity;
	private ReferCommonVO referVO;

	public ReferItemClickListener(Activity activity, ReferCommonVO referVO) {
		this.activity = activity;
		this.referVO = referVO;
	}

	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("refervalue", referVO);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
