/*
 * Records which screen resends a stored request and when the request was saved.
 */
package wa.android.localstorage;

import java.io.Serializable;

/**
 * 暂存数据的元数据：重新提交时启动的界面类名和暂存时间。
 */
public class MateData implements Serializable {

	private static final long serialVersionUID = -6650532410279263305L;

	/**
	 * A fully qualified name, resolved with Class.forName when the entry is resent.
	 */
	private String classname;
	private String classTime;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getClassTime() {
		return classTime;
	}

	public void setClassTime(String classTime) {
		this.classTime = classTime;
	}
}
