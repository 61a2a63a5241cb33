/*
 * Stand-in for the app's backend: the sys part. Version check (sid base.version) and the PLAIN
 * servlets of ServletRequest: log-in, registration, SMS codes, password reset.
 * Users are rows of "users" (userId, userName, mobile = account, password = md5 hex, roleId
 * "1" parent / "2" teacher, ...); the password never leaves the server.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysService {
	private final State state;

	SysService(Server server) {
		state = server.state();
		server.sid("base.version", this::version);
		server.servlet("/ServerBase/sys/loginServlet", this::login);
		server.servlet("/ServerBase/sys/RegistService", this::register);
		server.servlet("/ServerBase/sys/GetIdentifyCodeServlet", this::identifyCode);
		server.servlet("/ServerBase/sys/FindPswServlet", this::findPassword);
	}

	/** The user as the app's UserBean reads it, without the password. */
	static JSONObject publicUser(JSONObject user) throws Exception {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		return copy;
	}

	/** The user of a userId, refused when there is none. */
	static JSONObject user(State state, String userId) {
		JSONObject user = state.find("users", "userId", userId);
		if (user == null) {
			throw new Server.Fail("用户不存在");
		}
		return user;
	}

	JSONObject version(Server.Call c) throws Exception {
		JSONObject v = state.find("versions", "clientType", c.str("clientType"));
		if (v == null) {
			throw new Server.Fail("no version for client type " + c.str("clientType"));
		}
		JSONObject data = new JSONObject(v.toString());
		data.remove("clientType");
		return Server.ok(data);
	}

	JSONObject login(Server.Call c) throws Exception {
		JSONObject user = state.find("users", "mobile", c.str("username"));
		if (user == null) {
			throw new Server.Fail("用户不存在");
		}
		if (!user.optString("password").equals(c.str("password"))) {
			throw new Server.Fail("密码错误");
		}
		if (!user.optString("roleId").equals(c.str("roleType"))) {
			throw new Server.Fail("登录身份不符");
		}
		return Server.ok(publicUser(user));
	}

	JSONObject identifyCode(Server.Call c) throws Exception {
		String mobile = c.str("username");
		String type = c.str("type");
		if (!mobile.matches("1\\d{10}")) {
			throw new Server.Fail("手机号码不正确");
		}
		boolean known = state.find("users", "mobile", mobile) != null;
		if ("1".equals(type) && known) {
			throw new Server.Fail("该手机号已注册");
		} else if ("2".equals(type) && !known) {
			throw new Server.Fail("该手机号未注册");
		} else if (!"1".equals(type) && !"2".equals(type)) {
			throw new Server.Fail("未知的验证码类型");
		}
		state.newSmsCode(mobile, type);
		return Server.ok(new JSONObject());
	}

	JSONObject register(Server.Call c) throws Exception {
		String mobile = c.str("username");
		String role = c.str("registerType");
		if (!mobile.matches("1\\d{10}") || c.str("password").isEmpty()) {
			throw new Server.Fail("手机号码或密码不正确");
		}
		if (!"1".equals(role) && !"2".equals(role)) {
			throw new Server.Fail("请选择注册身份");
		}
		if (state.find("users", "mobile", mobile) != null) {
			throw new Server.Fail("该手机号已注册");
		}
		JSONObject cls = null;
		JSONObject pupil = null;
		if (!c.str("invitCode").isEmpty()) {
			cls = state.find("classes", "invitCode", c.str("invitCode"));
			if (cls == null) {
				throw new Server.Fail("邀请码无效");
			}
			if ("1".equals(role)) {
				pupil = state.find("pupils", "addressId", c.str("addressId"));
				if (pupil == null || !pupil.optString("classId").equals(cls.optString("classId"))) {
					throw new Server.Fail("请选择该班级的学生");
				}
			} else if (c.str("name").isEmpty()) {
				throw new Server.Fail("请输入姓名");
			}
		}
		if (!state.useSmsCode(mobile, "1", c.str("identifyCode"))) {
			throw new Server.Fail("验证码错误");
		}
		String now = State.now();
		String label = relationLabel(state, role, c.str("text1"));
		String name = "2".equals(role) ? c.str("name") : pupil != null ? pupil.optString("name") + label : mobile;
		JSONObject user = new JSONObject().put("userId", state.nextId("users", "userId")).put("userName", name.isEmpty() ? mobile : name)
				.put("mobile", mobile).put("password", c.str("password")).put("roleId", role).put("enabled", "1")
				.put("sex", "").put("address", "").put("text3", "").put("isShow", "1").put("createTime", now);
		state.rows("users").add(user);
		if (cls != null) {
			String nickname = "2".equals(role) ? c.str("name") + label : pupil.optString("name") + label;
			state.rows("relations").add(new JSONObject().put("ucId", state.nextId("relations", "ucId"))
					.put("userId", user.getString("userId")).put("classId", cls.optString("classId"))
					.put("childId", pupil != null ? pupil.optString("addressId") : "0").put("bak3", nickname)
					.put("isDelete", "1").put("updateTime", now));
		}
		return Server.ok(new JSONObject().put("userId", user.getString("userId")));
	}

	JSONObject findPassword(Server.Call c) throws Exception {
		JSONObject user = state.find("users", "mobile", c.str("username"));
		if (user == null) {
			throw new Server.Fail("该手机号未注册");
		}
		if (!user.optString("roleId").equals(c.str("roleType"))) {
			throw new Server.Fail("身份不符");
		}
		if (c.str("password").isEmpty()) {
			throw new Server.Fail("请输入新密码");
		}
		if (!state.useSmsCode(c.str("username"), "2", c.str("identifyCode"))) {
			throw new Server.Fail("验证码错误");
		}
		user.put("password", c.str("password"));
		return Server.ok(new JSONObject());
	}

	/** The word for a member's tie to the class: text1 is the 1-based index into the role's list. */
	static String relationLabel(State state, String role, String index) {
		JSONArray names = ((JSONObject) state.setting("relationNames")).optJSONArray(role);
		try {
			return names.getString(Integer.parseInt(index) - 1);
		} catch (Exception e) {
			return "";
		}
	}
}
