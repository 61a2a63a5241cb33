/*
 * Stand-in for the app's backend: the home part. Ads (base.ad.app, rows "ads"), the discovery
 * configuration (function.config.info, rows "functions" changed after the time sent), the teacher-vote
 * page's address (teacher.vote.request), invitations (Invite.send) and the older two-step registration
 * (base.registverify texts a password, base.regist checks it and adds the user); the Chu Cai school
 * list page (rows "departs").
 */
package server;

import com.jaltatra.ccy.core.util.Md5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeService {
	private final State state;

	HomeService(Server server) {
		state = server.state();
		server.sid("base.ad.app", this::ads);
		server.sid("function.config.info", this::functions);
		server.sid("teacher.vote.request", this::votePage);
		server.sid("Invite.send", this::invite);
		server.sid("base.registverify", this::registApply);
		server.sid("base.regist", this::regist);
		server.page("/ServerBase/base/ccdepart/app/school.list.jsp", this::schoolList);
	}

	/** The Chu Cai schools ("departs"), each with its phone as a tel: link, and a way back to the app. */
	String schoolList(Map<String, String> query) throws Exception {
		StringBuilder html = new StringBuilder("<html><body><a href=\"app:backToApp\">返回</a><ul>");
		for (JSONObject d : state.rows("departs")) {
			html.append("<li>").append(d.optString("name")).append(" ").append(d.optString("address"))
					.append(" <a href=\"tel:").append(d.optString("tel")).append("\">").append(d.optString("tel")).append("</a></li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	JSONObject ads(Server.Call c) throws Exception {
		List<JSONObject> ads = new ArrayList<JSONObject>(state.rows("ads"));
		ads.sort((a, b) -> Integer.compare(a.optInt("seqNum"), b.optInt("seqNum")));
		return Server.ok(new JSONObject().put("adlist", new JSONArray(ads)));
	}

	JSONObject functions(Server.Call c) throws Exception {
		JSONArray changed = new JSONArray();
		for (JSONObject f : state.rows("functions")) {
			if (f.optString("updateTime").compareTo(c.str("updateTime")) > 0) {
				changed.put(f);
			}
		}
		return Server.ok(changed);
	}

	JSONObject votePage(Server.Call c) throws Exception {
		return Server.ok(state.setting("votePage"));
	}

	JSONObject invite(Server.Call c) throws Exception {
		String mobile = c.str("mobileNum");
		if (!mobile.matches("1\\d{10}")) {
			throw new Server.Fail("手机号码不正确");
		}
		if (state.find("users", "mobile", mobile) != null) {
			throw new Server.Fail("该手机号已注册");
		}
		String from = c.header.optString("uid");
		state.rows("invitations").add(new JSONObject().put("mobile", mobile).put("from", from).put("time", State.now()));
		System.out.println("[stand-in server] SMS to " + mobile + ": invitation from " + from);
		return Server.ok(new JSONObject());
	}

	/** returnCode 1: an SMS password is sent; 101: the number is in use. */
	JSONObject registApply(Server.Call c) throws Exception {
		String mobile = c.str("userName");
		if (!mobile.matches("1\\d{10}")) {
			throw new Server.Fail("手机号码不正确");
		}
		if (state.find("users", "mobile", mobile) != null) {
			return new JSONObject().put("returnCode", 101).put("msg", "手机号已被使用");
		}
		state.newSmsCode(mobile, "3");
		return Server.ok(new JSONObject());
	}

	/** returnCode 1: registered (a parent, the SMS password as password); 101 wrong password; 102 registered already. */
	JSONObject regist(Server.Call c) throws Exception {
		String mobile = c.str("userName");
		if (state.find("users", "mobile", mobile) != null) {
			return new JSONObject().put("returnCode", 102).put("msg", "该手机号已注册");
		}
		if (!state.useSmsCode(mobile, "3", c.str("password"))) {
			return new JSONObject().put("returnCode", 101).put("msg", "密码错误");
		}
		state.rows("users").add(new JSONObject().put("userId", state.nextId("users", "userId")).put("userName", mobile)
				.put("mobile", mobile).put("password", Md5Util.md5(c.str("password")))
				.put("roleId", "1").put("enabled", "1").put("sex", "").put("address", "").put("text3", "")
				.put("isShow", "1").put("createTime", State.now()));
		return Server.ok(new JSONObject());
	}
}
