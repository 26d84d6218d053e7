/*
 * Static helpers that turn a tap on a mail address or a mobile number into an intent: a mail
 * address goes straight to SENDTO, while a number first asks in a two-item dialog whether to call
 * or text.
 */
package wa.android.libs.groupview;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * What tapping a mail address or a mobile number in a row does: write a mail; call or text.
 */
public class OnIconClickedActions {

	public static void onMailIconClicked(Context context, String mail) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail)));
	}

	public static void onMobileIconClicked(final Context context, final String number) {
		new AlertDialog.Builder(context).setTitle(number).setItems(new String[] { "拨打电话", "发送短信" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the dialler with the number filled in (ACTION_DIAL places
						// no call itself); any other item opens a text message.
						if (which == 0) {
							start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
						} else {
							start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
						}
					}
				}).show();
	}

	/**
	 * A missing handler becomes a short toast instead of an exception.
	 */
	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以处理的程序", Toast.LENGTH_SHORT).show();
		}
	}
}
