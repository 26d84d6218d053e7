/*
 * Stand-in server actions of the core: login (component WA00001) and what the login and the main
 * boards ask of WA00038.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CoreActions {

	static void register(final StandInServer server) {
		server.register("login", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> user = findUser(server, call.str("usercode"));
				if (user == null || !call.str("password").equals(user.get("password"))) {
					throw new StandInServer.Failure(1, "用户名或密码错误");
				}
				call.user = user;
				Map<String, Object> login = new LinkedHashMap<String, Object>();
				login.put("userid", user.get("userid"));
				login.put("groupid", user.get("groupid"));
				login.put("usercode", user.get("usercode"));
				login.put("username", user.get("username"));
				login.put("attsize", String.valueOf(server.setting("attsize")));
				return StandInServer.map("login", login);
			}
		});
		// the function list of the EHP board; settings.channelFunListFlag "-1" answers as an old (631) server
		// does, another flag other than "0" as a failing one
		server.register("getChannelFunList", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Object flag = server.setting("channelFunListFlag");
				if ("-1".equals(flag)) {
					throw new StandInServer.Failure(-1, "");
				}
				if (flag != null && !"0".equals(flag)) {
					throw new StandInServer.Failure(Integer.parseInt(String.valueOf(flag)), "获取功能列表失败");
				}
				return StandInServer.map("funlist", server.data.get("funlist"));
			}
		});
		// the attendance rule of the data file's settings (none: an empty struct)
		server.register("getAttendanceRule", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) {
				Object rule = server.setting("attendanceRule");
				Map<String, Object> struct = new LinkedHashMap<String, Object>();
				if (rule != null) {
					List<Object> rules = new ArrayList<Object>();
					rules.add(rule);
					struct.put("attendancerulelist", StandInServer.map("attendrulelist", rules));
				}
				return struct;
			}
		});
		// the user's type; a user without one answers flag 1
		server.register("getUserType", new StandInServer.Action() {
			@Override
			public Object run(StandInServer.Call call) throws StandInServer.Failure {
				Map<String, Object> user = findUserById(server, call.str("usrid"));
				Object type = user == null ? null : user.get("usertype");
				if (type == null || "".equals(type)) {
					throw new StandInServer.Failure(1, "");
				}
				return StandInServer.map("UserTypeinfo", StandInServer.map("userTypeInfo", type));
			}
		});
	}

	static Map<String, Object> findUserById(StandInServer server, String userid) {
		return server.find("users", "userid", userid);
	}

	static Map<String, Object> findUser(StandInServer server, String usercode) {
		return server.find("users", "usercode", usercode);
	}
}
