package wa.android.libs.commonform.data;

/**
 * The framework's name for wa.android.nc631.message.data.ItemVO: one cell of a detail row, a name
 * and its value list (the first entry is the text).
 */
public class ItemVO extends wa.android.nc631.message.data.ItemVO {
	private static final long serialVersionUID = 1L;

	public ItemVO(String name, String value) {
		super(name, value);
	}
}
