/*
 * Contents of the stored-request index: the app version, the last save time, the resend screen
 * names, and their entries.
 */
package wa.android.localstorage;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 暂存索引文件的内容，由XmlUtils读写。dataList以重发界面的类名为键。
 */
public class LocalIndexModel {

	private String appSersion;
	private String lastDataTime;
	/**
	 * Every class name that has at least one save recorded; deletions leave names here.
	 */
	private Set<String> classes;
	/**
	 * Maps a resend screen's class name to its entries in the order they were saved.
	 */
	private Map<String, List<DataItem>> dataList;

	public String getAppSersion() {
		return appSersion;
	}

	public void setAppSersion(String appSersion) {
		this.appSersion = appSersion;
	}

	public String getLastDataTime() {
		return lastDataTime;
	}

	public void setLastDataTime(String lastDataTime) {
		this.lastDataTime = lastDataTime;
	}

	public Set<String> getClasses() {
		return classes;
	}

	public void setClasses(Set<String> classes) {
		this.classes = classes;
	}

	public Map<String, List<DataItem>> getDataList() {
		return dataList;
	}

	public void setDataList(Map<String, List<DataItem>> dataList) {
		this.dataList = dataList;
	}
}
