package wa.android.nc631.schedule.dataprovider;

/**
 * The schedule's name for wa.android.libs.commonform.data.ExceptionEncapsulationVO: the errors
 * collected in one request (read errors, and the server's text when its flag is not 0).
 */
public class ExceptionEncapsulationVO extends wa.android.libs.commonform.data.ExceptionEncapsulationVO {
	private static final long serialVersionUID = 1L;
}
