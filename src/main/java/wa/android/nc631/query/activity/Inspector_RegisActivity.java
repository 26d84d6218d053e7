package wa.android.nc631.query.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.message.constants.Constants;

/**
 * The inspector's view of one customer of a registration: the registration page of
 * Factory_Person_RegisActivity with every field shown, the dealer as customer, and a photo row
 * that opens the photo. After photos were uploaded the detail reloads and the screen answers
 * result 3.
 */
public class Inspector_RegisActivity extends Factory_Person_RegisActivity {

	public Inspector_RegisActivity() {
		final Handler registration = Handler;
		// 40 fills the page, then the dealer; 50 shows a photo sent as Base64 under "imageinfo".
		Handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 50) {
					Object photo = ((Map) msg.obj).get("imageinfo");
					if (photo != null) {
						showPhoto(convertStringToIcon(photo.toString()));
					}
					return;
				}
				if (msg.what == 40) {
					RegisDetai_CustomVO item = (RegisDetai_CustomVO) ((Map) msg.obj).get("regisustomitem");
					if (item == null) {
						return;
					}
					registration.handleMessage(msg);
					((TextView) findViewById(R.id.custom)).setText(item.getDealer());
					return;
				}
				registration.handleMessage(msg);
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The inspector is not passed "status1": an empty one keeps every row of the page shown.
		if (getIntent().getStringExtra("status1") == null) {
			getIntent().putExtra("status1", "");
		}
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.titlePanel__titleTextView2)).setText("门店登记");
		custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				String url = Constants.getServerAddress(Inspector_RegisActivity.this) + CommonServers.SERVER_SERVLET_WA;
				new GetPhotoProvider(Inspector_RegisActivity.this, Handler, 200).searchPersonType(url,
						imageinfo.get(position).getImageindex(), usrid, grpid);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			setResult(3);
		}
	}

	private void showPhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageView view = new ImageView(this);
		view.setImageBitmap(bitmap);
		new AlertDialog.Builder(this).setTitle("照片查看").setView(view).setPositiveButton("确定", null).show();
	}
}
