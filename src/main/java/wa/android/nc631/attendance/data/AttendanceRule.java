/*
 * Holds one attendance rule (start time, end time, frequency and an auto flag) and persists it as
 * a single comma-joined string under the preference key ATTENDANCERULE. creatAndSave fills the
 * fields from a map and writes toString(); the Context constructor reads that string back and
 * splits it by position; clearAttendancd overwrites it with an empty string.
 */
package wa.android.nc631.attendance.data;

import android.content.Context;

import java.util.Map;

import wa.android.common.utils.PreferencesUtil;

/**
 * 考勤规则表
 */
public class AttendanceRule {
	private String startTime, endTime, frequency;
	private boolean auto;

	public AttendanceRule() {
		auto = false;
	}

	public AttendanceRule(Context context) {
		try {
			// Any exception here, such as a stored string with fewer than four comma parts, is
			// caught and printed, so fields not yet assigned stay null or false.
			String[] atr = PreferencesUtil.readPreference(context,
					"ATTENDANCERULE").split(",");
			setStartTime(atr[0]);
			setEndTime(atr[1]);
			setFrequency(atr[2]);
			boolean b = Boolean.parseBoolean(atr[3]);
			setAuto(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AttendanceRule(String startTime, String endTime, String frequency,
			boolean auto) {
		setStartTime(startTime);
		setEndTime(endTime);
		setFrequency(frequency);
		setAuto(auto);
	}
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	// 保存考勤设置
	public void creatAndSave(Map<String, String> map, Context content) {
		setStartTime(map.get("starttime"));
		setEndTime(map.get("endtime"));
		setFrequency(map.get("interval"));
		// Only the exact value "Y" gives true; a missing key throws NullPointerException before
		// anything is saved.
		setAuto(map.get("autoReportedFlag").equals("Y"));
		PreferencesUtil.writePreference(content, "ATTENDANCERULE",
				toString());
	}
	
	//清除考勤设置
	public void clearAttendancd(Context content){
		PreferencesUtil.writePreference(content, "ATTENDANCERULE",
				"");
	}

	/**
	 * Field order must match the indexes read in the Context constructor, e.g.
	 * "08:00,18:00,30,true"; a value containing a comma would shift the later fields.
	 */
	public String toString() {
		return startTime + "," + endTime + "," + frequency + "," + auto;
	}
}
