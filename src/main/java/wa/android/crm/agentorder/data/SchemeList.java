package wa.android.crm.agentorder.data;

/**
 * The order module's name for wa.android.libs.commonform.data.SchemeList: query schemes of the
 * order list ("schemelist"), {scheme:[{id, name}]}.
 */
public class SchemeList extends wa.android.libs.commonform.data.SchemeList {
	private static final long serialVersionUID = 1L;
}
