/*
 * Stand-in for the app's backend: classes of the contacts part. Joining a class by its invite code
 * (schoolClass.IntoClassService: a parent with a pupil of the class, a teacher with a name; the
 * relation's nickname is the pupil's or teacher's name and the relation label) and leaving a class
 * (schoolClass.addresslistService, optCode 7: the user's relations in it turn "isDelete" "0").
 * Changed relations get a newer updateTime, so the contact sync hands them on.
 */
package server;

import org.json.JSONObject;

public class ContactsService {
	private final State state;

	ContactsService(Server server) {
		state = server.state();
		server.sid("schoolClass.IntoClassService", this::join);
		server.sid("schoolClass.addresslistService", "7", this::leave);
	}

	JSONObject join(Server.Call c) throws Exception {
		JSONObject user = SysService.user(state, c.str("userId"));
		JSONObject cls = c.str("invitCode").isEmpty() ? null : state.find("classes", "invitCode", c.str("invitCode"));
		if (cls == null) {
			throw new Server.Fail("邀请码无效");
		}
		String role = user.optString("roleId");
		String classId = cls.optString("classId");
		String childId = "0";
		String name;
		if ("1".equals(role)) {
			JSONObject pupil = state.find("pupils", "addressId", c.str("addressId"));
			if (pupil == null || !pupil.optString("classId").equals(classId)) {
				throw new Server.Fail("请选择该班级的学生");
			}
			childId = pupil.optString("addressId");
			name = pupil.optString("name");
		} else {
			name = c.str("name");
			if (name.isEmpty()) {
				throw new Server.Fail("请输入姓名");
			}
		}
		JSONObject relation = null;
		for (JSONObject r : state.rows("relations")) {
			if (r.optString("userId").equals(user.optString("userId")) && r.optString("classId").equals(classId)
					&& r.optString("childId").equals(childId)) {
				relation = r;
			}
		}
		if (relation != null && "1".equals(relation.optString("isDelete"))) {
			throw new Server.Fail("您已加入该班级");
		}
		if (relation == null) {
			relation = new JSONObject().put("ucId", state.nextId("relations", "ucId")).put("userId", user.optString("userId"))
					.put("classId", classId).put("childId", childId);
			state.rows("relations").add(relation);
		}
		relation.put("bak3", name + SysService.relationLabel(state, role, c.str("nickName"))).put("isDelete", "1")
				.put("updateTime", stamp());
		return Server.ok(new JSONObject());
	}

	JSONObject leave(Server.Call c) throws Exception {
		boolean left = false;
		String time = stamp();
		for (JSONObject r : state.rows("relations")) {
			if (r.optString("userId").equals(c.str("userId")) && r.optString("classId").equals(c.str("classId"))
					&& "1".equals(r.optString("isDelete"))) {
				r.put("isDelete", "0").put("updateTime", time);
				left = true;
			}
		}
		if (!left) {
			throw new Server.Fail("您不在该班级");
		}
		return Server.ok(new JSONObject());
	}

	/** Now, or a second past the newest relation when that is not older, so a sync since then finds the change. */
	private String stamp() throws Exception {
		String now = State.now();
		String newest = "";
		for (JSONObject r : state.rows("relations")) {
			if (r.optString("updateTime").compareTo(newest) > 0) {
				newest = r.optString("updateTime");
			}
		}
		if (now.compareTo(newest) > 0) {
			return now;
		}
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return f.format(new java.util.Date(f.parse(newest).getTime() + 1000));
	}
}
