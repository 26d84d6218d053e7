/*
 * Fetches a form template as soon as the activity is created, and once CFTemplateManager reports
 * success through the handler, stores the result under the global key "TemplateVO" and opens
 * CommonFormActivity.
 */
package wa.android.nc631.commonform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import wa.android.common.activity.BaseActivity;

public class CFTestActivity extends BaseActivity
{
    public static final int MSG_TEMPLATE_DATA_OK = 1;

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case MSG_TEMPLATE_DATA_OK:
                // The message object is stored as a global before CommonFormActivity starts.
                CFTestActivity.this.putGlobalVariable("TemplateVO", msg.obj);
                Intent i = new Intent(CFTestActivity.this, CommonFormActivity.class);
                CFTestActivity.this.startActivity(i);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The manager gets this handler and MSG_TEMPLATE_DATA_OK, so its result comes back as that
        // message code; the three arguments are fixed literals.
        CFTemplateManager manager = new CFTemplateManager(this, handler, MSG_TEMPLATE_DATA_OK);
        manager.getCFTemplate("functioncode02", "pkdoc002", "winid02");
    }
    
    
}
