package wa.android.libs.viewcf.provider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;

/**
 * Base of the providers of a detail screen, made with the component, the action names by role
 * and the function the detail belongs to; the subclasses keep those themselves.
 */
public abstract class CFDetailProvider extends WAVORequester {

	public CFDetailProvider(BaseActivity context, Handler handler, String componentid, Map<String, String> actions, FunInfoVO funInfo) {
		super(context, handler, 100);
		this.compomentId = componentid;
	}
}
