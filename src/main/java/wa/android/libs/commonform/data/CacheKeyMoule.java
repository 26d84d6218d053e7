package wa.android.libs.commonform.data;

/**
 * The key of a cached template: its pk and time stamp ("" when nothing is cached).
 */
public class CacheKeyMoule {
	private String pkvalue;
	private String tsvalue;

	public CacheKeyMoule(String pkvalue, String tsvalue) {
		this.pkvalue = pkvalue;
		this.tsvalue = tsvalue;
	}

	public String getPkvalue() {
		return pkvalue;
	}

	public String getTsvalue() {
		return tsvalue;
	}
}
