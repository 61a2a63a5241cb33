/*
 * Stand-in for the app's backend: the public-account part. The account list with the caller's
 * follow flag and each account's newest article (Public.num.getall), follow and unfollow
 * (Public.num.attention, Public.num.cancelattention), the followed accounts
 * (Public.attention.info) and reports (schoolClass.reportService). Rows: "publics" (keys as
 * PublicBean reads them; clsStatus "1" live), "follows" (userId, clsId), "reports"; an account's
 * articles are the rows of "news" whose infoCls is its clsId.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicService {
	private final State state;

	PublicService(Server server) {
		state = server.state();
		server.sid("Public.num.getall", this::all);
		server.sid("Public.num.attention", this::follow);
		server.sid("Public.num.cancelattention", this::unfollow);
		server.sid("Public.attention.info", this::followed);
		server.sid("schoolClass.reportService", this::report);
		server.pictures("publics", "text1", "/app/", "/ccy/"); // an account's profile, the followed list
	}

	/** Every account, marked followed ("1") or not ("2") for the user the envelope names. */
	JSONObject all(Server.Call c) throws Exception {
		JSONObject user = state.find("users", "mobile", c.header.optString("uid"));
		String userId = user == null ? "" : user.optString("userId");
		JSONArray data = new JSONArray();
		for (JSONObject p : state.rows("publics")) {
			data.put(account(p, userId));
		}
		return Server.ok(data);
	}

	JSONObject follow(Server.Call c) throws Exception {
		JSONObject p = live(c);
		if (follows(c.str("userId"), p.optString("clsId")) != null) {
			throw new Server.Fail("已关注该公众号");
		}
		state.rows("follows").add(new JSONObject().put("userId", c.str("userId")).put("clsId", p.optString("clsId")));
		return Server.ok("");
	}

	JSONObject unfollow(Server.Call c) throws Exception {
		JSONObject p = live(c);
		JSONObject f = follows(c.str("userId"), p.optString("clsId"));
		if (f == null) {
			throw new Server.Fail("未关注该公众号");
		}
		state.rows("follows").remove(f);
		return Server.ok("");
	}

	/** The user's followed accounts whose newest article came after updateTime ("" = all). */
	JSONObject followed(Server.Call c) throws Exception {
		SysService.user(state, c.str("userId"));
		JSONArray list = new JSONArray();
		for (JSONObject p : state.rows("publics")) {
			JSONObject a = account(p, c.str("userId"));
			if ("1".equals(a.optString("text6")) && (c.str("updateTime").isEmpty()
					|| a.optString("updateTime").compareTo(c.str("updateTime")) > 0)) {
				list.put(a);
			}
		}
		return Server.ok(new JSONObject().put("allGzhList", list));
	}

	/** A report: content (reasons joined by "|"), jbr reporter, bjbr the reported id, bak1 its type. */
	JSONObject report(Server.Call c) throws Exception {
		if (c.str("content").trim().isEmpty()) {
			throw new Server.Fail("请填写举报原因");
		}
		SysService.user(state, c.str("jbr"));
		if ("4".equals(c.str("bak1")) && state.find("publics", "clsId", c.str("bjbr")) == null) {
			throw new Server.Fail("公众号不存在");
		}
		state.rows("reports").add(new JSONObject().put("id", state.nextId("reports", "id")).put("content", c.str("content"))
				.put("jbr", c.str("jbr")).put("bjbr", c.str("bjbr")).put("bak1", c.str("bak1")).put("createTime", State.now()));
		return Server.ok("");
	}

	private JSONObject account(JSONObject p, String userId) throws Exception {
		JSONObject a = new JSONObject(p.toString());
		a.put("text6", follows(userId, p.optString("clsId")) != null ? "1" : "2");
		JSONObject newest = null;
		for (JSONObject n : state.rows("news")) {
			if (n.optString("infoCls").equals(p.optString("clsId"))
					&& (newest == null || n.optString("updateTime").compareTo(newest.optString("updateTime")) > 0)) {
				newest = n;
			}
		}
		if (newest != null) {
			a.put("infoId", newest.optString("infoId")).put("infoTitle", newest.optString("infoTitle"))
					.put("updateTime", newest.optString("updateTime"));
		}
		return a;
	}

	/** The live account that clsId names, for a known userId. */
	private JSONObject live(Server.Call c) throws Exception {
		SysService.user(state, c.str("userId"));
		JSONObject p = state.find("publics", "clsId", c.str("clsId"));
		if (p == null || !"1".equals(p.optString("clsStatus"))) {
			throw new Server.Fail("该公众号已停用");
		}
		return p;
	}

	private JSONObject follows(String userId, String clsId) {
		for (JSONObject f : state.rows("follows")) {
			if (f.optString("userId").equals(userId) && f.optString("clsId").equals(clsId)) {
				return f;
			}
		}
		return null;
	}
}
