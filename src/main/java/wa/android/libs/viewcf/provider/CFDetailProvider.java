package wa.android.libs.viewcf.provider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;

/**
 * Base of the providers of a detail screen: the component, the action names by role and the
 * function the detail belongs to.
 */
public abstract class CFDetailProvider extends WAVORequester {
	protected String componentid;
	protected Map<String, String> actions;
	protected FunInfoVO funInfo;

	public CFDetailProvider(BaseActivity context, Handler handler, String componentid, Map<String, String> actions, FunInfoVO funInfo) {
		super(context, handler, 100);
		this.componentid = componentid;
		this.compomentId = componentid;
		this.actions = actions;
		this.funInfo = funInfo;
	}
}
