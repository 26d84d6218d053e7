/*
 * Stand-in server actions of the core: login (component WA00001) and what the login and the main
 * boards ask of WA00038.
 */
package standin;

import java.util.LinkedHashMap;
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
	}

	static Map<String, Object> findUser(StandInServer server, String usercode) {
		for (Map<String, Object> user : server.table("users")) {
			if (usercode.equals(user.get("usercode"))) {
				return user;
			}
		}
		return null;
	}
}
