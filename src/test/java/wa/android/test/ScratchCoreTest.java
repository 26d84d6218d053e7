package wa.android.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wa.android.common.network.WARequestVO;

public class ScratchCoreTest extends AppTestBase {
	@Test
	public void login() {
		System.out.println("APP CLASS " + app.getClass());
		WARequestVO vo = loginWithManager("zhangsan", "123456");
		assertEquals(0, vo.getReqActionVO("WA00001", 0).resActionVO.flag);
	}
}
