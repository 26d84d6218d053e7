package wa.android.libs.commonform;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * Lets a screen build its own view for some fields of a form.
 */
public interface CommonFormSpecialViewCreater {

	boolean needSpecialViewCreater(ElementDataVO element);

	AbsCommonFormView createView(ElementDataVO element);
}
