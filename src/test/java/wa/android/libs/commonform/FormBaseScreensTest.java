/*
 * Drives two abstract form screens through small subclasses, checking what each screen shows and
 * what it hands back. The first test builds two body lines from the CV template held in the server
 * data and opens the pager on the second line. It then pages back, edits the first line's quantity
 * and reads the edited list from the result of a back press. The second test adds a second CV form
 * to the server's table and waits for both rows. It then searches for text that only the added
 * form holds and checks the single result and the search history.
 */
package wa.android.libs.commonform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import wa.android.libs.commonform.activity.CommonFormChildActivity;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.EditFieldView;
import wa.android.libs.viewcf.activity.MajorObjectListActivity;
import wa.android.libs.viewcf.adapter.ObjectListAdapter;
import wa.android.libs.viewcf.provider.ObjectListProvider;
import wa.android.test.AppTestBase;

/**
 * The abstract form screens through classes that extend them: the body-line pager of
 * CommonFormChildActivity and the search list of ObjectListActivity (through MajorObjectListActivity, over
 * the CV forms).
 */
@Config(qualifiers = "w360dp-h4000dp")
public class FormBaseScreensTest extends AppTestBase {

	/** a body-line screen of the CV form (its server actions) */
	public static class CvBodyLinesActivity extends CommonFormChildActivity {
		/**
		 * Assigns the inherited field directly, with no argument, giving this screen the CV form's
		 * batch refer action name; the sibling setters below do the same for submit and
		 * lower-level address.
		 */
		public void setmBRVActiontype() {
			mBRVActiontype = "getCVFormBatchReferRelatedValues";
		}

		public void setmSubmitActiontype() {
			mSubmitActiontype = "submitCVFormFomula";
		}

		public void setAddressActiontype() {
			AddressActiontype = "getCVFormLowerLevelAddressReferTo";
		}

		/**
		 * WA00038 is the same component id that the search screen below and the provider tests
		 * pass to their providers.
		 */
		public void setmCompomentId() {
			mCompomentId = "WA00038";
		}
	}

	/** a searchable list of CV forms on the list base (its own provider sends the search text) */
	public static class CvFormSearchActivity extends MajorObjectListActivity {
		/**
		 * Builds the provider and adapter before the view exists; the only action mapped is
		 * "list", and the search flag is what the second test relies on for its search box.
		 */
		@Override
		protected void beforeInitView() {
			Map<String, String> actions = new HashMap<String, String>();
			actions.put("list", "getCVFormObjectList");
			setIsNeedSearch(true);
			setIsMain(true);
			provider = new ObjectListProvider(this, handler, "WA00038", funInfo, actions, true);
			// The adapter wraps the inherited referList, which the provider's answers fill.
			adapter = new ObjectListAdapter(this, referList, true);
		}

		/**
		 * Empty: tapping a row starts nothing here, so the search test only reads the list and the
		 * history.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		public void onClick(View v) {
		}
	}

	/**
	 * Copies the body group's elements into a new line under the group's childdocid, then sets the
	 * material and num defaults. A template without either key makes findElement's result null,
	 * and the call on it fails.
	 */
	private BodyLineVO line(ElementGroupVO4Body body, String material, String num) {
		BodyLineVO line = BodyLineVO.copyOf(body.getChilddocid(), "明细", body.getElements());
		line.findElement("material").setDefaultValue(material);
		line.findElement("num").setDefaultValue(num);
		return line;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void bodyLinesArePagedEditedAndHandedBack() {
		loginWithManager("zhangsan", "123456");
		// The template map sits under "cfTemplates" → "cvform" in the server data; the two
		// unchecked casts are why the method suppresses the warning.
		Map<String, Object> cvform = (Map<String, Object>) ((Map<String, Object>) server.data.get("cfTemplates")).get("cvform");
		TemplateVO template = TemplateVO.loadVO(cvform);
		// Only the first body group is used, so both lines share its elements.
		ElementGroupVO4Body body = template.getBodyList().get(0);
		ArrayList<BodyLineVO> lines = new ArrayList<BodyLineVO>();
		lines.add(line(body, "矿泉水500ml", "3"));
		lines.add(line(body, "绿茶饮料", "2"));
		Intent i = new Intent(app, CvBodyLinesActivity.class);
		i.putExtra(CommonFormChildActivity.EXTRA_BODY_TEM, template);
		i.putExtra(CommonFormChildActivity.EXTRA_BODY_STR, lines);
		i.putExtra(CommonFormChildActivity.EXTRA_HEAD_STR, new ArrayList<BodyLineVO>());
		// The index is zero-based: 1 opens the second of two lines, so the label reads "2/2" and
		// the pager's current item is 1.
		i.putExtra(CommonFormChildActivity.EXTRA_NUM_INT, 1);
		i.putExtra(CommonFormChildActivity.EXTRA_STRING_ISEDIT, true);
		i.putExtra("funcinfo", new FunInfoVO());
		// setup() runs create, start and resume, so the pager and its label are filled before the
		// asserts.
		Activity pager = Robolectric.buildActivity(CvBodyLinesActivity.class, i).setup().get();

		assertEquals("2/2", ((TextView) pager.findViewById(R.id.page)).getText().toString());
		ViewPager pages = (ViewPager) pager.findViewById(R.id.viewpager);
		assertEquals(1, pages.getCurrentItem());
		// Moving to item 0 relabels the page to "1/2".
		pages.setCurrentItem(0);
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.page)).getText().toString());
		EditFieldView num = null;
		// Child 0 of the pager is taken as the first line's page. The last num field found wins,
		// and if there is none, num stays null and the next line fails.
		for (AbsCommonFormView v : views(pages.getChildAt(0), AbsCommonFormView.class)) {
			if ("num".equals(v.getElement().getItemKey())) {
				num = (EditFieldView) v;
			}
		}
		// Child 1 of the edit field is its EditText; "3" is the default set by line().
		assertEquals("3", ((EditText) num.getChildAt(1)).getText().toString());
		((EditText) num.getChildAt(1)).setText("5");

		pager.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		ArrayList<BodyLineVO> back = (ArrayList<BodyLineVO>) shadowOf(pager).getResultIntent()
				.getSerializableExtra(CommonFormChildActivity.EXTRA_BODY_STR);
		ElementDataVO edited = back.get(0).findElement("num");
		assertEquals("5", edited.getDefaultValue());
		assertEquals("2", back.get(1).findElement("num").getDefaultValue());
	}

	@Test
	public void objectListSearchesAndKeepsHistory() {
		loginWithManager("zhangsan", "123456");
		// Copies the first form row so every other field matches and only the id and the values
		// differ.
		Map<String, Object> second = new java.util.LinkedHashMap<String, Object>(server.table("cfForms").get(0));
		second.put("id", "CVF002");
		java.util.List<Object> values = new ArrayList<Object>();
		Map<String, Object> subject = new java.util.LinkedHashMap<String, Object>();
		subject.put("childdocid", "");
		subject.put("itemkey", "subject");
		// "回访记录" contains the search text "回访", while the copied first form's values do not, so
		// the search should narrow two rows to one.
		subject.put("showvalue", "回访记录");
		values.add(subject);
		second.put("values", values);
		server.table("cfForms").add(second);

		FunInfoVO f = new FunInfoVO();
		f.setFuncode("CV001");
		f.setWinid("WIN003");
		f.setBnstype("DOC003");
		Intent i = new Intent(app, CvFormSearchActivity.class);
		i.putExtra("funInfo", f);
		i.putExtra("workitemid", "W003");
		i.putExtra("visitid", "VHIST");
		i.putExtra("title", "客户拜访表");
		final Activity list = Robolectric.buildActivity(CvFormSearchActivity.class, i).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.Staff_list);
		waitUntil("both forms", new Condition() {
			public boolean holds() {
				// Header and footer views are subtracted so that only data rows count; 2 means the
				// original form plus the added one.
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
			}
		});

		EditText search = (EditText) list.findViewById(R.id.staffsearch_editText);
		search.setText("回访");
		// The Enter key press starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil("the found form", new Condition() {
			public boolean holds() {
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
			}
		});
		assertTrue(texts(rows).contains("回访记录"));

		// After two clicks on the search box, the history list is read and must show the last
		// search first.
		search.performClick();
		search.performClick();
		ListView history = (ListView) list.findViewById(R.id.search_listview);
		assertEquals("回访", history.getAdapter().getItem(0));
	}
}
