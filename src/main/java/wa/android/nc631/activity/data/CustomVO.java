/*
 * Holds a customer entry (key, shipping account, name and uploaded photo count) and builds a list
 * of them from a response map.
 */
package wa.android.nc631.activity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class CustomVO extends ValueObject {
	private String id; //主键
	private String customcode;// 出货账户
	private String customname; //客户名称
	private String photonum; //已上传图片数量

	public String getPhotonum() {
		return photonum;
	}

	public void setPhotonum(String photonum) {
		this.photonum = photonum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public String getCustomcode() {
		return customcode;
	}

	public void setCustomcode(String customcode) {
		this.customcode = customcode;
	}

	public String getCustomname() {
		return customname;
	}

	public void setCustomname(String customname) {
		this.customname = customname;
	}




	/**
	 * Reads the row list straight from the top-level "Attachment" key with no null check, so a
	 * null map or a missing key throws NullPointerException. Each row yields one entry in order.
	 * Absent keys leave fields null, and non-string values fail the String cast.
	 */
	public static List<CustomVO> loadRanklist(Map<String, Map> data) {
		List<CustomVO> salRanklist1 = new ArrayList<CustomVO>();

		List<Map> rows = (List<Map>) data.get("Attachment");

		for (Map<String, String> row : rows) {
			CustomVO salesRanking = new CustomVO();
			salesRanking.id = row.get("id");
			salesRanking.customcode= row.get("customcode");
			salesRanking.customname= row.get("customname");
			salesRanking.photonum = row.get("photonum");
			salRanklist1.add(salesRanking);
		}
		return salRanklist1;
	}

	
}
