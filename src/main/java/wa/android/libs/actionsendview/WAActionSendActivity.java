/*
 * Reads "type" from the intent, turns the matching extra into a mail, dial or view intent, starts
 * it and closes at once. An unknown or missing type closes without starting anything.
 */
package wa.android.libs.actionsendview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Hands a value to the phone's own apps and closes: type MAIL writes to "mail", CELLPHONE dials
 * "phone", WEBADDRESS opens "html".
 */
public class WAActionSendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String type = in.getStringExtra("type");
		Intent out = null;
		if ("MAIL".equals(type)) {
			out = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + in.getStringExtra("mail")));
		} else if ("CELLPHONE".equals(type)) {
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			out = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + in.getStringExtra("phone")));
		} else if ("WEBADDRESS".equals(type)) {
			String url = in.getStringExtra("html");
			if (url != null && !url.contains("://")) {
				url = "http://" + url;
			}
			out = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		if (out != null) {
			try {
				startActivity(out);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有可以处理的程序", Toast.LENGTH_SHORT).show();
			}
		}
		// The activity closes whether or not anything was started.
		finish();
	}
}
