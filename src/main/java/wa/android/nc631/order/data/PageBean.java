/*
 * Paging counters: page starts at 1, 10 rows per page, total 0.
 */
package wa.android.nc631.order.data;

public class PageBean {

	public int pageNum = 1;
	public int pageRows = 10;
	public int totalNum = 0;
}
