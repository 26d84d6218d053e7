/*
 * A dialog that combines a `DatePicker` and a 24-hour `TimePicker`, seeded from a "yyyy-MM-dd
 * HH:mm" style string and read back as "yyyy-MM-dd HH:mm:00". The minute spinner is made to step
 * in fives by `onTimeChanged`. The OK and cancel buttons are only exposed through getters, so
 * callers attach their own handlers.
 */
package wa.android.nc631.schedule.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Date;

import wa.android.module.nc631.yh.R;

/**
 * 时间选择对话框
 */
public class DateTimePickerDialog extends Dialog implements TimePicker.OnTimeChangedListener {

	Date date = new Date();
	String dateTimeString;
	private DatePicker datepicker;
	private TimePicker timepicker;
	private Button okBtn;
	private Button cancelBtn;
	private Context context;
	
	public DateTimePickerDialog(Context con,String datetime) {
		super(con);
		this.context = con;
		LayoutInflater inflater = getLayoutInflater();
		// `initView()` must follow `setContentView`, because its `findViewById` calls only work
		// once the layout is installed.
		View layout = inflater.inflate(R.layout.layout_schedule_timepicker, (ViewGroup) findViewById(wa.android.salesorder.R.id.dialog));
		setContentView(layout);
		dateTimeString = datetime;
		initView();
		// The listener is attached after the initial value is set, so the first minute is shown
		// unchanged, but values set later through `setInitTime` pass through the five-minute
		// snapping.
		timepicker.setOnTimeChangedListener(this);
	}

	public void setInitTime(String datetime){
		dateTimeString = datetime;
		setDateTimeValue(dateTimeString);
	}
	
	public void initView() {
		
		this.setTitle(context.getString(wa.android.salesorder.R.string.selectDateTime));

		datepicker = (DatePicker) findViewById(R.id.dialog_datePicker);
		timepicker = (TimePicker) findViewById(R.id.dialog_timePicker);
		timepicker.setIs24HourView(true);

		setDateTimeValue(dateTimeString);
		
		okBtn = (Button) findViewById(R.id.dialog_button1);
		cancelBtn = (Button) findViewById(R.id.dialog_button2);

	}

	public int getYear() {
		return datepicker.getYear();

	}

	/**
	 * Zero-based, as `DatePicker` returns it (0 is January).
	 */
	public int getMonth() {
		return datepicker.getMonth();

	}

	public int getDay() {
		return datepicker.getDayOfMonth();
	}

	public int getHour() {
		return timepicker.getCurrentHour();
	}

	public int getMinute() {
		return timepicker.getCurrentMinute();
	}

	public DatePicker getDatepicker() {
		return datepicker;
	}

	public void setDatepicker(DatePicker datepicker) {
		this.datepicker = datepicker;
	}

	public TimePicker getTimepicker() {
		return timepicker;
	}

	public void setTimepicker(TimePicker timepicker) {
		this.timepicker = timepicker;
	}

	public Button getOkBtn() {
		return okBtn;
	}

	public void setOkBtn(Button okBtn) {
		this.okBtn = okBtn;
	}

	public Button getCancelBtn() {
		return cancelBtn;
	}

	public void setCancelBtn(Button cancelBtn) {
		this.cancelBtn = cancelBtn;
	}
	
	/**
	 * Parses "yyyy-MM-dd" and an optional "HH:mm[:ss]" separated by a space; seconds are ignored,
	 * missing parts leave the pickers unchanged, and non-numeric parts throw
	 * `NumberFormatException`.
	 */
	private void setDateTimeValue(String datetime){
		String[] list = datetime.split(" ");
		if(list.length>=1){
			//date
			String[] datelist = list[0].split("-");
			if(datelist.length>=3){
				String year = datelist[0];
				String month = datelist[1];
				String day = datelist[2];
				// The month is decremented because `DatePicker` months are zero-based.
				datepicker.init(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), null);
			}
		}
		
		if(list.length>=2) {
			//time
			String[] timelist = list[1].split(":");
			if(timelist.length>=2){
				String hour = timelist[0];
				String min = timelist[1];
				timepicker.setCurrentMinute(Integer.parseInt(min));
				timepicker.setCurrentHour(Integer.parseInt(hour));
			}
		}
	}

	public String getDateTimeValue() {
		// yyyy-MM-dd HH:mm:ss
		
		String y = "";
		if(datepicker.getYear()<10){
			y = "0"+datepicker.getYear();
		}else{
			y = ""+datepicker.getYear();
		}
		
		String mon = "";
		// Compares the zero-based month, so month 8 gives "09" and month 9 gives "10".
		if(datepicker.getMonth()<9){
			mon = "0"+(datepicker.getMonth()+1);
		}else{
			mon = ""+(datepicker.getMonth()+1);
		}
				
		String d = "";	
		if(datepicker.getDayOfMonth()<10){
			d = "0"+datepicker.getDayOfMonth();
		}else{
			d = ""+datepicker.getDayOfMonth();
		}
				
		String h = "";
		if(timepicker.getCurrentHour()<10){
			h = "0"+timepicker.getCurrentHour();
		}else{
			h = ""+timepicker.getCurrentHour();
		}
		
		String min = "";
		if(timepicker.getCurrentMinute()<10){
			min = "0"+timepicker.getCurrentMinute();
		}else{
			min = ""+timepicker.getCurrentMinute();
		}
		
		// Seconds are always written as ":00", since the picker has no seconds field.
		String timevalue = y+"-"+mon+"-"+d+" "+h+":"+min;
		timevalue+=":00";
		return timevalue;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		//5分钟
		if(minute==56){
			view.setCurrentMinute(0);
		}else if(minute==59){
			view.setCurrentMinute(55);
		}else{
			// 10→11 means scrolling up, so it jumps to 15; 10→9 means scrolling down, so it drops
			// to 5. The resulting multiple of five matches no branch when the listener fires
			// again.
			if(minute%5==1){
				view.setCurrentMinute(minute+4);
			}else if(minute%5==4){
				view.setCurrentMinute(minute-4);
			}
		}
	}
	
}
