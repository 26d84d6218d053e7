/*
 * Hands off to a mail app through ACTION_SENDTO with the recipients from the starting intent,
 * shows a toast if no app can take it, and finishes at once either way.
 */
package wa.android.libs.emailview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 调用系统邮件程序给extra "emailreciever"(String[])中的地址写邮件
 */
public class WAPubliceEmailIntentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] recievers = getIntent().getStringArrayExtra("emailreciever");
		// The bare mailto: URI carries no address; recipients, when given, go in EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (recievers != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, recievers);
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的邮件程序", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
