package wa.android.nc631.message.dataprovider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次请求中收集的错误：messageList为读取数据时的错误，flagmessageList为服务端flag非0时的描述
 */
public class ExceptionEncapsulationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<String> messageList = new ArrayList<String>();
	private List<String> flagmessageList = new ArrayList<String>();

	public List<String> getMessageList() {
		return messageList;
	}

	public List<String> getFlagmessageList() {
		return flagmessageList;
	}
}
