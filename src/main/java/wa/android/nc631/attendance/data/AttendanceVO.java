/*
 * Serializable holder for one attendance summary record: a time string, an upload flag string and
 * a list of GpsInfoVO entries, with plain getters and setters.
 */
package wa.android.nc631.attendance.data;

import java.io.Serializable;
import java.util.List;

import wa.android.nc631.data.GpsInfoVO;

/**
 * 考勤汇总表
 */
public class AttendanceVO implements Serializable{

	private String timeString;
	private String uploadflag;
	/**
	 * The list is kept and returned as the same reference, so callers' changes to it show through.
	 */
	private List<GpsInfoVO> gpsInfoVOs;
	
	public String getTimeString() {
		return timeString;
	}
	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}
	public String getUploadflag() {
		return uploadflag;
	}
	public void setUploadflag(String uploadflag) {
		this.uploadflag = uploadflag;
	}
	public List<GpsInfoVO> getGpsInfoVOs() {
		return gpsInfoVOs;
	}
	public void setGpsInfoVOs(List<GpsInfoVO> gpsInfoVOs) {
		this.gpsInfoVOs = gpsInfoVOs;
	}
}
