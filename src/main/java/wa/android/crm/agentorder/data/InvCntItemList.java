package wa.android.crm.agentorder.data;

/**
 * The order module's name for wa.android.libs.commonform.data.InvCntItemList: stock counts
 * ("invcntlist"), {invcntitem:[{invid, invname, cnt, unit}]}.
 */
public class InvCntItemList extends wa.android.libs.commonform.data.InvCntItemList {
}
