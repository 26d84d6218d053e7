/*
 * Supplies a red logout button for a settings list. Tapping it opens a confirmation dialog, and
 * confirming stops the attendance service and then starts the activity returned by
 * getTriggerClazz.
 */
package wa.android.nc631.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import wa.android.common.activity.SettingOptionView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.attendance.utils.AttendanceService;

public class SettingOptionLogout extends SettingOptionView
{

	@Override
	public View getView(final Context context)
	{
		Button button=new Button(context);
		button.setBackgroundResource(R.drawable.button_bk_red);
		button.setIncludeFontPadding(false);
		button.setGravity(Gravity.CENTER);
		button.setText("退出登录");
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The confirm label sits in the negative-button slot and cancel sits in the
				// positive slot; only the confirm choice acts, and cancel just closes the dialog.
				new AlertDialog.Builder(context).setTitle("退出登录").setMessage("是否退出登录？")
						.setNegativeButton(wa.android.common.R.string.certain, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// When there is no trigger class, confirming does nothing, and the
								// service keeps running.
								Class<?> clazz = getTriggerClazz();
								if (clazz != null)
								{
									Intent i = new Intent(context, clazz);
									context.stopService(new Intent(context,AttendanceService.class)); 
									context.startActivity(i);
								}
							}
						}).setPositiveButton(wa.android.libs.poll.R.string.cancel, null).show();
			} 
		});

		return button;
	}

}
