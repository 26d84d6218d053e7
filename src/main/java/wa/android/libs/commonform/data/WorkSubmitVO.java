package wa.android.libs.commonform.data;

/**
 * The framework's name for wa.android.nc631.commonform.data.WorkSubmitVO: one saved form of a
 * work item, {billid, billname, submittime}.
 */
public class WorkSubmitVO extends wa.android.nc631.commonform.data.WorkSubmitVO {
}
