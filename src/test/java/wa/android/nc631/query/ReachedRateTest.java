/*
 * Opens the reached-rate screen from the query menu and waits for the month's total rate. Its text
 * must end in %, and its colour must be red below 60 and black otherwise. The node list holds four
 * nodes; tapping the first passes its id and the whole node list to the single-node chart. On that
 * chart, up on the first node stays where it is, while down moves to the next node and reloads its
 * rate. A second test wraps the server's rate action to blank out the actual count and checks that
 * the screen still shows the target.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.StandInServer;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.OnlyChartReachedRateActivity;
import wa.android.nc631.query.data.NodeVO;

/**
 * The month's visit achievement (target, actual and plan counts, the rate, red under 60%)
 * with its node list; a node's own chart, walking down and up the nodes.
 */
public class ReachedRateTest extends QueryTestBase {

	@Test
	public void monthTotalsAndNodesThenOneNodeWalkingTheList() {
		Activity menu = queryMenu("zhangsan");
		final Activity rate = clickOpen(menu, R.id.dachenglv);
		final TextView total = (TextView) rate.findViewById(R.id.zongdachenglv);
		waitUntil("the month's rate", new Condition() {
			public boolean holds() {
				return total.getText().length() > 0;
			}
		});
		// the seed's visits this month against a target of 10 visits: under 60% shows red
		assertTrue(total.getText().toString().endsWith("%"));
		// The expected colour is worked out from the shown rate itself; for example, 40.0% gives
		// red 0xffff0000 and 75.0% gives black 0xff000000.
		double value = Double.parseDouble(total.getText().toString().replace("%", ""));
		assertEquals(value < 60 ? 0xffff0000 : 0xff000000, total.getCurrentTextColor());
		// The node rows are the children of the first child of the list layout.
		ViewGroup nodes = (ViewGroup) ((LinearLayout) rate.findViewById(wa.android.salesorder.R.id.list)).getChildAt(0);
		assertEquals(4, nodes.getChildCount());

		nodes.getChildAt(0).performClick();
		Intent intent = started(rate);
		assertEquals(OnlyChartReachedRateActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("N001", intent.getStringExtra("id"));
		assertEquals(4, ((List<NodeVO>) intent.getSerializableExtra("nodelist")).size());
		final Activity chart = open(intent);
		final TextView nodeRate = (TextView) chart.findViewById(R.id.zongdachenglv);
		waitUntil("the node's rate", new Condition() {
			public boolean holds() {
				return nodeRate.getText().length() > 0;
			}
		});
		TextView name = (TextView) chart.findViewById(R.id.dachenglv);
		assertEquals("新街口店", name.getText().toString());
		// Up on the first node keeps the same name, because there is no node above it.
		chart.findViewById(R.id.upBtn).performClick();
		assertEquals("新街口店", name.getText().toString());
		chart.findViewById(R.id.downBtn).performClick();
		assertEquals("鼓楼店", name.getText().toString());
		// The rate text is cleared here, so the wait below ends only when the next node's rate has
		// arrived.
		nodeRate.setText("");
		waitUntil("the next node's rate", new Condition() {
			public boolean holds() {
				return nodeRate.getText().length() > 0;
			}
		});
		assertEquals("50.0%", nodeRate.getText().toString()); // today's signed visit against a target of 2
	}

	@SuppressWarnings("unchecked")
	@Test
	public void anEmptyActualCountStillDrawsTheChart() {
		// The stock action is kept and called inside the wrapper, so the reply keeps all its other
		// fields and only the three counts are replaced.
		StandInServer.Action counts = server.action("getReachedRateAnalysis");
		server.register("getReachedRateAnalysis", call -> {
			Map<String, Object> reply = (Map<String, Object>) counts.run(call);
			Map<String, Object> rate = (Map<String, Object>) reply.get("reachedrate");
			rate.put("targetcount", "10");
			rate.put("actualcount", "");
			rate.put("plancount", "4");
			return reply;
		});
		Activity rate = clickOpen(queryMenu("zhangsan"), R.id.dachenglv);
		TextView total = (TextView) rate.findViewById(R.id.zongdachenglv);
		waitUntil("the month's rate", () -> total.getText().length() > 0);
		// With actualcount empty, the visit rate view still shows the target count of 10.
		assertEquals("10", ((TextView) rate.findViewById(R.id.visitrate)).getText().toString());
	}
}
