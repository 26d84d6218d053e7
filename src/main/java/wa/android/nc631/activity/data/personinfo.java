package wa.android.nc631.activity.data;

/**
 * A person assigned to a registration, as sent in the person list (JSON through Gson).
 */
public class personinfo {

	private String personcode;
	private String personname;

	public void setPersoncode(String personcode) {
		this.personcode = personcode;
	}

	public void setPersonname(String personname) {
		this.personname = personname;
	}
}
