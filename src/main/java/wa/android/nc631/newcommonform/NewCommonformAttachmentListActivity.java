/*
 * An attachment list for WA00038 forms. beforeinit reads the attachment key, object type and
 * function info from the intent, which NewCommonformDetailActivity fills. It then builds a
 * NewCommonAttachProvider with the server action names for fetching one attachment and the
 * attachment list. A missing key becomes an empty string before it reaches the provider.
 */
package wa.android.nc631.newcommonform;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import wa.android.libs.attachment.activity.AttachmentListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.newcommonform.dataprovider.NewCommonAttachProvider;

public class NewCommonformAttachmentListActivity extends AttachmentListActivity {

	@Override
	protected void beforeinit() {
		Intent intent = getIntent();
		attachitemkey = intent.getStringExtra("attachitemkey");
        attachitemkey = (attachitemkey != null) ? attachitemkey : "";
		objectType = intent.getStringExtra("objectType");
        funinfo = (FunInfoVO) (intent.getSerializableExtra("funinfo"));
        
        // Maps the provider's logical keys to the action names for a single attachment and the
        // list.
        Map<String, String> action = new HashMap<String, String>();
        action.put("getATT",  "getCVFormAttachment");
        action.put("getATTList",  "getCVFormAttachList");
        provider = new NewCommonAttachProvider(this, handler, "WA00038", action, funinfo, attachitemkey, objectType);
	}
}
