/*
 * Stand-in for the app's backend: the contacts part. Contact sync after log-in
 * (schoolClass.queryUserContract; refused for an unknown or disabled account) and the pupil look-up by a class's invite code
 * (schoolClass.queryStudentByInvitedCode). Rows: "classes", "relations" (user in class, childId =
 * the pupil of a parent, isDelete "1" live / "0" left), "pupils"; keys as the app's beans read them.
 */
package server;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactService {
	private final State state;

	ContactService(Server server) {
		state = server.state();
		server.sid("schoolClass.queryUserContract", this::sync);
		server.sid("schoolClass.queryStudentByInvitedCode", this::pupilsByInviteCode);
	}

	/** The rows the user may see, changed after the times sent (updateTime1 users .. 4 pupils; "" = all). */
	JSONObject sync(Server.Call c) throws Exception {
		String userId = c.str("userId");
		JSONObject user = SysService.user(state, userId);
		// Only an exact "0" disables an account; a user without "enabled" counts as enabled.
		if ("0".equals(user.optString("enabled"))) {
			throw new Server.Fail("账号已停用");
		}
		// Classes are collected whatever isDelete says, so relation rows of classes the user has
		// left are still sent.
		Set<String> classIds = new HashSet<String>();
		for (JSONObject r : state.rows("relations")) {
			if (r.optString("userId").equals(userId)) {
				classIds.add(r.optString("classId"));
			}
		}
		Set<String> userIds = new HashSet<String>();
		userIds.add(userId);
		JSONArray relations = new JSONArray();
		for (JSONObject r : state.rows("relations")) {
			if (classIds.contains(r.optString("classId"))) {
				// Only live members are added to the users sent, but left members' relation rows
				// still go out when they are newer than updateTime3.
				if ("1".equals(r.optString("isDelete"))) {
					userIds.add(r.optString("userId"));
				}
				if (after(r, "updateTime", c.str("updateTime3"))) {
					relations.put(r);
				}
			}
		}
		JSONArray users = new JSONArray();
		for (JSONObject u : state.rows("users")) {
			// Users are filtered on createTime, so a user comes again only if created after
			// updateTime1.
			if (userIds.contains(u.optString("userId")) && after(u, "createTime", c.str("updateTime1"))) {
				users.put(SysService.publicUser(u));
			}
		}
		JSONObject data = new JSONObject().put("jsonUser", users)
				.put("jsonClass", inClasses("classes", classIds, c.str("updateTime2")))
				.put("jsonUserClass", relations)
				.put("jsonAddressList", inClasses("pupils", classIds, c.str("updateTime4")));
		return Server.ok(data);
	}

	JSONObject pupilsByInviteCode(Server.Call c) throws Exception {
		// An empty code is refused before the lookup, so a class with an empty invitCode is never
		// matched.
		JSONObject cls = c.str("inviteCode").isEmpty() ? null : state.find("classes", "invitCode", c.str("inviteCode"));
		if (cls == null) {
			throw new Server.Fail("邀请码无效");
		}
		JSONArray pupils = new JSONArray();
		for (JSONObject p : state.rows("pupils")) {
			// Only live pupils (isDelete "1") are listed.
			if (p.optString("classId").equals(cls.optString("classId")) && "1".equals(p.optString("isDelete"))) {
				pupils.put(p);
			}
		}
		return Server.ok(pupils);
	}

	private JSONArray inClasses(String table, Set<String> classIds, String since) {
		JSONArray out = new JSONArray();
		for (JSONObject row : state.rows(table)) {
			if (classIds.contains(row.optString("classId")) && after(row, "updateTime", since)) {
				out.put(row);
			}
		}
		return out;
	}

	/**
	 * Times are compared as strings, so all of them must share one fixed-width format such as
	 * "yyyy-MM-dd HH:mm:ss". A row is sent only when strictly later. A missing key reads as "" and
	 * is never later than a non-empty since.
	 */
	private static boolean after(JSONObject row, String key, String since) {
		return since.isEmpty() || row.optString(key).compareTo(since) > 0;
	}
}
