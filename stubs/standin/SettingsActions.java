/*
 * Stand-in server actions of the settings screens: modifyPwd (change password, and the settings
 * screen's empty probe that tells whether the server supports it), and getPushNumber (the poll
 * service's badge count: the user's unread messages).
 * Setting "modifyPwd" of the data file's "settings" object: "false" makes the server answer -1
 * (not supported), as a server without the function would.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SettingsActions {

	static void register(final StandInServer server) {
		server.register("modifyPwd", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				if ("false".equals(String.valueOf(server.setting("modifyPwd")))) {
					throw new StandInServer.Failure(-1, "不支持修改密码");
				}
				String oldpwd = call.str("oldpwd");
				String newpwd = call.str("newpwd");
				if (oldpwd.length() == 0) {
					// also the settings screen's probe (both empty): supported, nothing changes
					throw new StandInServer.Failure(1, "原密码不能为空");
				}
				Map<String, Object> user = call.user;
				if (!oldpwd.equals(String.valueOf(user.get("password")))) {
					throw new StandInServer.Failure(1, "原密码错误");
				}
				if (newpwd.length() == 0) {
					throw new StandInServer.Failure(1, "新密码不能为空");
				}
				user.put("password", newpwd);
				return StandInServer.map("modifypwd", StandInServer.map("userid", call.userId()));
			}
		});

		server.register("getPushNumber", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				String usrid = call.str("usrid");
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("usrid", usrid);
				row.put("badge", String.valueOf(unreadMessages(server, usrid)));
				List<Object> list = new ArrayList<Object>();
				list.add(row);
				return StandInServer.map("list", list);
			}
		});
	}

	/** the user's received messages (all types, as the message screens' records) not read yet */
	static int unreadMessages(StandInServer server, String userid) {
		int count = 0;
		for (String typeid : new String[] { "1", "2", "3" }) {
			for (Map<String, Object> message : MessageActions.received(server, userid, typeid)) {
				if (!MessageActions.readBy(message).contains(userid)) {
					count++;
				}
			}
		}
		return count;
	}
}
