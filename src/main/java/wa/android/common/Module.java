/*
 * A feature module that can add its own requests to the login request and, after login, by default
 * opens its main activity.
 */
package wa.android.common;

import android.content.Context;
import android.content.Intent;

import wa.android.common.network.WARequestVO;

/**
 * 功能模块：名称、主界面，以及登录请求的装饰（登录前追加请求，登录成功后处理结果）。
 */
public class Module {
	private String title;
	private Class mainClazz;

	public Module(String name, Class mainClazz) {
		this.mainClazz = mainClazz;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 登录请求发送前，模块在此追加自己的请求
	 */
	public void appendRequestVO(WARequestVO iWARequestVO) {
	}

	/**
	 * 登录成功后调用，默认打开模块的主界面
	 */
	public void onLoginSuccessfully(WARequestVO iWARequestVO, Context ctx) {
		// Without a main activity class, success does nothing.
		if (mainClazz != null) {
			Intent intent = new Intent(ctx, mainClazz);
			ctx.startActivity(intent);
		}
	}
}
