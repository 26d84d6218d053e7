/*
 * Logs in through the screen and reads the test server's cloudlogins table. A working cloud stores
 * one row with the login's fields. With cloudAppKeys emptied, no row is stored and the refusal
 * text comes back as a toast.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.versioncheck.UploadInfoService;

/**
 * After login UploadInfoService registers the login with the cloud (the stand-in's); a cloud
 * that refuses shows its text.
 */
public class LoginInfoUploadTest extends AppTestBase {

	@Test
	public void loginIsRegisteredWithTheCloud() {
		loginThroughScreen("zhangsan", "123456");
		waitUntil("the login info upload", new Condition() {
			public boolean holds() {
				return server.table("cloudlogins").size() > 0;
			}
		});
		Map<String, Object> upload = server.table("cloudlogins").get(0);
		assertEquals("zhangsan", upload.get("usercode"));
		assertEquals("NCQDBF130724A", upload.get("appkey"));
		assertEquals("张三", upload.get("username"));
		assertEquals("", upload.get("compcode"));
		// compurl is host and port without a scheme, unlike the SERVER_ADDRESS preference that
		// LoginTest checks.
		assertEquals("127.0.0.1:" + server.getPort(), upload.get("compurl"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void refusingCloudShowsItsText() {
		((Map<String, Object>) server.data.get("settings")).put("cloudAppKeys", new ArrayList<Object>());
		// Reset first, so that a toast from an earlier login cannot satisfy the wait below.
		ShadowToast.reset();
		loginThroughScreen("zhangsan", "123456");
		waitUntil("the cloud's text", new Condition() {
			public boolean holds() {
				return "应用未登记：NCQDBF130724A".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		List<Map<String, Object>> uploads = server.table("cloudlogins");
		// Emptying the server's cloudAppKeys list leaves the table without any stored login.
		assertEquals(0, uploads.size());
		waitForThreadsToEnd(UploadInfoService.class);
	}
}
