/*
 * Opens the stock query from the query menu and searches its four channels down to 鼓楼. It checks
 * that the search term is saved to the shared preferences, then opens that channel's stock by
 * material. Switching the popup to categories then replaces the material rows with category rows.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.MaterialQueryActivity;
import wa.android.nc631.query.data.MaterialCategoryVO;
import wa.android.nc631.query.data.MaterialVO;
import wa.android.nc631.query.data.ChannelVO;

/**
 * Stock query: the channel list with search and its history, a channel's stock by material
 * and, from the popup, by material category.
 */
public class StockQueryTest extends QueryTestBase {

	@Test
	public void channelSearchThenStockByMaterialAndByCategory() {
		Activity channels = clickOpen(queryMenu("zhangsan"), R.id.avaquery);
		ListView list = (ListView) channels.findViewById(wa.android.salesorder.R.id.Staff_list);
		waitForRows(list, 4);
		assertEquals(4, rows(list));

		search((EditText) channels.findViewById(R.id.staffsearch_editText), "鼓楼");
		waitUntil("the found channel", () -> rows(list) == 1);
		// The term is stored under key "1" in the preferences file named "", which is where the
		// search history lives.
		assertEquals("鼓楼", channels.getSharedPreferences("", 0).getString("1", null));
		ChannelVO found = (ChannelVO) list.getAdapter().getItem(1);
		assertEquals("N002", found.getId());

		tapRow(list, 1);
		Intent intent = started(channels);
		assertEquals(MaterialQueryActivity.class.getName(), intent.getComponent().getClassName());
		// The material screen receives the channel's id, N002.
		assertEquals("N002", intent.getStringExtra("id"));
		Activity stock = open(intent);
		ListView materials = (ListView) stock.findViewById(wa.android.salesorder.R.id.Staff_list);
		waitForRows(materials, 2);
		assertEquals(2, rows(materials));
		MaterialVO first = (MaterialVO) materials.getAdapter().getItem(1);
		assertEquals("纯牛奶250ml", first.getMeterialname());
		// The amount is held as a string.
		assertEquals("60", first.getMamount());

		((android.view.View) field(stock, "categoryPop")).performClick();
		waitUntil("the categories", () -> materials.getAdapter().getItem(1) instanceof MaterialCategoryVO);
		assertEquals(2, rows(materials));
	}
}
