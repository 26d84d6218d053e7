/*
 * Holds the display state of a MessageIndexActivity: which message box is shown, an up flag, a
 * page count and the four box titles. The constructor reads those titles from string resources
 * through the given activity, so it needs a live context. After that, every field is plain get/set
 * storage with no checks.
 */
package wa.android.nc631.message.activity.state;

import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.salesorder.R;

public class MessageIndexActivityState {
	/**
	 * These are box codes to compare with state. INIT is -2, and state starts at -1, which none of
	 * these codes use, so a fresh instance matches no box.
	 */
	public final int MINEMAIL = 0;
	public final int NOTIFY = 1;
	public final int ALELT = 2; 
	public final int SENDED = 3; 
	public final int INIT = -2; 

	private int state = -1;
	private boolean up = false;
	/**
	 * Starts at 1. setPageCount stores any value without a range check.
	 */
	private int pageCount = 1;
	private MessageIndexActivity context;
	private String minEmail;
	private String noTify;
	private String alert;
	private String sended;
	
	public MessageIndexActivityState(MessageIndexActivity context){
		this.context = context;
		minEmail = context.getResources().getString(R.string.MINEMAIL);
		noTify = context.getResources().getString(R.string.NOTIFY);
		alert = context.getResources().getString(R.string.ALELT); 
		sended = context.getResources().getString(R.string.SENDED);
	}

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}
	
	public MessageIndexActivity getContext() {
		return context;
	}

	public void setContext(MessageIndexActivity context) {
		this.context = context;
	}
	
	public String getMinEmail() {
		return minEmail;
	}

	public void setMinEmail(String minEmail) {
		this.minEmail = minEmail;
	}

	public String getNoTify() {
		return noTify;
	}

	public void setNoTify(String noTify) {
		this.noTify = noTify;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getSended() {
		return sended;
	}

	public void setSended(String sended) {
		this.sended = sended;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
