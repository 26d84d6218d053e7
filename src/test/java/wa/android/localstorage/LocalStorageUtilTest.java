package wa.android.localstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The draft store: what is saved is listed in saving order, resent with its file, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageUtilTest {

	@Test
	public void savedDraftsAreListedSentAndDeleted() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(LocalStorageUtil.saveDataWithActivity(activity, new int[] { 0, 5 }, "{\"a\":1}",
				Arrays.asList("01/02\n03:04", "拜访A"), Activity.class));
		assertTrue(LocalStorageUtil.saveDataWithActivity(activity, new int[] { 0, 5 }, "{\"b\":2}",
				Arrays.asList("01/02\n03:05", null), Activity.class));

		List<DataItem> items = LocalStorageUtil.getDataFromCache(activity);
		assertEquals(2, items.size());
		assertEquals(Arrays.asList("01/02\n03:04", "拜访A"), items.get(0).getDescData());
		assertEquals("", items.get(1).getDescData().get(1));
		assertFalse(items.get(0).isIsfinish());

		LocalStorageUtil.sendData(activity, items.get(0));
		Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity.class.getName(), sent.getComponent().getClassName());
		File file = new File(sent.getStringExtra(LocalStorageUtil.INTENT_PARMAS));
		assertEquals("{\"a\":1}", LocalStorageUtil.ReadTxtFile(file));
		DataItem back = (DataItem) sent.getSerializableExtra(LocalStorageUtil.INTENT_PARMAS_CALLBACKDATA);

		assertTrue(LocalStorageUtil.deleteVO(activity, back));
		assertFalse(file.exists());
		assertFalse(LocalStorageUtil.deleteVO(activity, back));
		items = LocalStorageUtil.getDataFromCache(activity);
		assertEquals(1, items.size());
		assertEquals("{\"b\":2}", LocalStorageUtil.ReadTxtFile(new File(file.getParentFile(), items.get(0).getItemKey())));

		assertTrue(LocalStorageUtil.deleteVO(activity));
		assertEquals(0, LocalStorageUtil.getDataFromCache(activity).size());
	}
}
