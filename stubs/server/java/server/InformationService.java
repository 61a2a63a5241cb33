/*
 * Stand-in for the app's backend: the notices part (notice.noticeAppService sync "3" and one
 * notice "4", notice.save "1", notice.noticeComment list "6" and post "5"). Rows: "notices"
 * (infoAbstract = the receiving users' ids wrapped in commas), "noticeComments", "noticePhotos"
 * (seed photos: path and data in base64, served by GET under /ccy/ as MineService's uploads are).
 */
package server;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationService {
	private final State state;

	InformationService(Server server) {
		state = server.state();
		server.sid("notice.noticeAppService", "3", this::sync);
		server.sid("notice.noticeAppService", "4", this::byId);
		server.sid("notice.save", "1", this::save);
		server.sid("notice.noticeComment", "6", this::comments);
		server.sid("notice.noticeComment", "5", this::comment);
		for (JSONObject photo : state.rows("noticePhotos")) {
			server.putFile("/ccy/" + photo.optString("path"), Base64.getDecoder().decode(photo.optString("data")));
		}
	}

	/** The notices the user sent or receives, changed since updateTime ("" = all). */
	JSONObject sync(Server.Call c) throws Exception {
		String userId = c.str("userId");
		SysService.user(state, userId);
		JSONArray out = new JSONArray();
		for (JSONObject n : state.rows("notices")) {
			boolean mine = userId.equals(n.optString("infoCreator")) || n.optString("infoAbstract").contains("," + userId + ",");
			if (mine && n.optString("updateTime").compareTo(c.str("updateTime")) >= 0) {
				out.put(withCount(n));
			}
		}
		return Server.ok(out);
	}

	JSONObject byId(Server.Call c) throws Exception {
		JSONObject n = state.find("notices", "infoId", c.str("infoId"));
		if (n == null) {
			throw new Server.Fail("通知不存在");
		}
		return Server.ok(withCount(n));
	}

	/** Pupils sent as receivers reach their families: the stored receivers are the pupils' parents. */
	JSONObject save(Server.Call c) throws Exception {
		JSONObject user = SysService.user(state, c.str("infoCreator"));
		if (c.str("infoContent").trim().isEmpty()) {
			throw new Server.Fail("请输入发布内容");
		}
		Set<String> pupils = new HashSet<String>();
		for (String id : c.str("infoAbstract").split(",")) {
			pupils.add(id.trim());
		}
		StringBuilder receivers = new StringBuilder(",");
		for (JSONObject r : state.rows("relations")) {
			String child = r.optString("childId");
			if (pupils.contains(child) && !"0".equals(child) && "1".equals(r.optString("isDelete"))
					&& receivers.indexOf("," + r.optString("userId") + ",") < 0) {
				receivers.append(r.optString("userId")).append(',');
			}
		}
		if (receivers.length() == 1) {
			throw new Server.Fail("请选择接收人。");
		}
		String now = State.now();
		JSONObject n = new JSONObject().put("infoId", state.nextId("notices", "infoId"))
				.put("infoCls", c.str("infoCls")).put("infoContent", c.str("infoContent"))
				.put("infoCreator", c.str("infoCreator")).put("userName", user.optString("userName"))
				.put("infoAbstract", receivers.toString()).put("infoSource", c.str("infoSource"))
				.put("infoType", c.str("infoType")).put("infoFile", c.str("infoFile"))
				.put("infoRole", c.str("infoRole")).put("clientType", c.str("clientType"))
				.put("infoStatus", "1").put("infoCreatetime", now).put("updateTime", now);
		state.rows("notices").add(n);
		return Server.ok(withCount(n));
	}

	/** All comments of a notice, oldest first (the app replaces its stored ones with these). */
	JSONObject comments(Server.Call c) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject r : state.rows("noticeComments")) {
			if (r.optString("noticeId").equals(c.str("infoId"))) {
				out.put(r);
			}
		}
		return Server.ok(out);
	}

	/**
	 * A comment, or with bak2 (the user replied to) a reply. A reply is stored as the app shows it:
	 * bak2 and commentName the replier, commenter and bak3 the user replied to.
	 */
	JSONObject comment(Server.Call c) throws Exception {
		if (state.find("notices", "infoId", c.str("noticeId")) == null) {
			throw new Server.Fail("通知不存在");
		}
		JSONObject from = SysService.user(state, c.str("commenter"));
		if (c.str("content").trim().isEmpty()) {
			throw new Server.Fail("请输入内容");
		}
		String now = State.now();
		JSONObject r = new JSONObject().put("commentId", state.nextId("noticeComments", "commentId"))
				.put("noticeId", c.str("noticeId")).put("content", c.str("content")).put("commentTime", now)
				.put("updateTime", now).put("isDelete", "1").put("commentName", from.optString("userName"));
		JSONObject to = c.str("bak2").isEmpty() ? null : state.find("users", "userId", c.str("bak2"));
		if (to == null) {
			r.put("commenter", from.optString("userId")).put("bak2", "").put("bak3", from.optString("userName"));
		} else {
			r.put("commenter", to.optString("userId")).put("bak2", from.optString("userId")).put("bak3", to.optString("userName"));
		}
		state.rows("noticeComments").add(r);
		return Server.ok(r);
	}

	private JSONObject withCount(JSONObject n) throws Exception {
		int count = 0;
		for (JSONObject r : state.rows("noticeComments")) {
			if (r.optString("noticeId").equals(n.optString("infoId"))) {
				count++;
			}
		}
		return new JSONObject(n.toString()).put("countComment", String.valueOf(count));
	}
}
