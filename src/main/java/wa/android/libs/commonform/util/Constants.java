/*
 * Reads login-time values from preferences and finds a function's FunInfoVO by its code in the
 * saved function lists.
 */
package wa.android.libs.commonform.util;

import android.content.Context;

import java.util.ArrayList;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;

public class Constants {

	public static String getServerAddress(Context context) {
		return CommonServers.getServerAddress(context);
	}

	/** 登录应答给出的组织主键 */
	public static String getOrgId(Context context) {
		return PreferencesUtil.readPreference(context, "ORG_ID");
	}

	/** 保存的功能列表中编码为code的功能；列表中没有时只带编码与组织 */
	public static FunInfoVO getInfoInstance(Context context, String code) {
		// The lists are searched in this order and the first match wins.
		String[] keys = { FuncVO.TYPE_SHOW_LIST, FuncVO.TYPE_SHORTCUT_LIST, FuncVO.TYPE_REMOVE_LIST };
		for (String key : keys) {
			FuncVO funcVO = find(FuncVO.getFuncList(key, context), code);
			if (funcVO != null) {
				return FunInfoVO.getFunInfoVO(funcVO, context);
			}
		}
		// Built only when no list holds the code, carrying just the code and the saved org.
		FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setFuncode(code);
		funInfoVO.setOrgid(getOrgId(context));
		return funInfoVO;
	}

	/**
	 * Depth-first: each function is checked before its children, so a parent with the code is
	 * found before a child with it; code must not be null.
	 */
	private static FuncVO find(ArrayList<FuncVO> list, String code) {
		if (list == null) {
			return null;
		}
		for (FuncVO funcVO : list) {
			if (code.equals(funcVO.getCode())) {
				return funcVO;
			}
			FuncVO child = find(funcVO.getChildList(), code);
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
