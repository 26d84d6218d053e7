/*
 * Adds nothing to EventDetailItemVO; only the type name differs.
 */
package wa.android.nc631.schedule.data;

/**
 * 提交的日程项目（itemkey/displayvalue）
 */
public class SubmitItem extends EventDetailItemVO {
	private static final long serialVersionUID = 1L;

	public SubmitItem() {
		super();
	}
}
