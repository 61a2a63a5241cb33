/*
 * Stand-in for the app's backend: the home part. Ads (base.ad.app, rows "ads"; a web ad's page), the discovery
 * configuration (function.config.info, rows "functions" changed after the time sent), the teacher-vote
 * page's address (teacher.vote.request), invitations (Invite.send) and the older two-step registration
 * (base.registverify texts a password, base.regist checks it and adds the user), broadcasts (base.infopub.app
 * optCode 1, kept among the "news" rows); the Chu Cai school
 * list page (rows "departs"), the teacher-vote page and the teacher-promotion page (rows "voteTeachers").
 */
package server;

import com.jaltatra.ccy.core.util.Md5Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeService {
	private final State state;

	HomeService(Server server) throws Exception {
		state = server.state();
		server.sid("base.ad.app", this::ads);
		server.sid("function.config.info", this::functions);
		server.sid("teacher.vote.request", this::votePage);
		server.sid("Invite.send", this::invite);
		server.sid("base.registverify", this::registApply);
		server.sid("base.regist", this::regist);
		server.sid("base.infopub.app", "1", this::broadcast);
		server.page("/ServerBase/base/ccdepart/app/school.list.jsp", this::schoolList);
		server.page("/ServerBase/base/vote/vote.jsp", this::votePageHtml);
		server.page("/ServerBase/base/famousTeacher/famousTeacher.promote.jsp", this::promotePageHtml);
		server.pictures("ads", "picPath", "/ccy/");
		for (JSONObject ad : state.rows("ads")) {
			if ("1".equals(ad.optString("adType"))) {
				server.page(new URL(ad.optString("picHref")).getPath(), query -> "<html><body><h3>" + ad.optString("nextTitle") + "</h3></body></html>");
			}
		}
	}

	/** The teacher vote ("voteTeachers" rows): the candidates, a photo upload through the app, and changPhoto for its answer. */
	String votePageHtml(Map<String, String> query) throws Exception {
		JSONObject user = state.find("users", "userId", String.valueOf(query.get("appUserId")));
		StringBuilder html = new StringBuilder("<html><body><a href=\"app:backToApp\">返回</a><h3>楚才名师评选</h3>");
		html.append("<p>").append(user == null ? "请先登录" : user.optString("userName")).append("</p>").append(candidates());
		return html.append("<a href=\"app:localAlbum\">上传照片</a><img id=\"photo\"/><script>function changPhoto(n){")
				.append("document.getElementById('photo').src='/ccy/base/user/'+n+'.jpg';}</script></body></html>").toString();
	}

	/** The teacher promotion that 楚才名师评选 opens and shares: who promotes it (appUserId) and the candidates. */
	String promotePageHtml(Map<String, String> query) throws Exception {
		JSONObject user = state.find("users", "userId", String.valueOf(query.get("appUserId")));
		return "<html><body><h3>楚才名师评选</h3><p>" + (user == null ? "" : user.optString("userName") + "邀您投票")
				+ "</p>" + candidates() + "</body></html>";
	}

	/** The vote's candidates ("voteTeachers") with their votes. */
	private String candidates() {
		StringBuilder html = new StringBuilder("<ul>");
		for (JSONObject t : state.rows("voteTeachers")) {
			html.append("<li>").append(t.optString("name")).append(" ").append(t.optString("school")).append(" ")
					.append(t.optString("votes")).append("票</li>");
		}
		return html.append("</ul>").toString();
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

	/** A broadcast (infoCls 41 text, 44 photos) published by the user of the envelope: a row of "news", its photos in infoSource. */
	JSONObject broadcast(Server.Call c) throws Exception {
		JSONObject user = state.find("users", "mobile", c.header.optString("uid"));
		if (user == null) {
			throw new Server.Fail("请先登录");
		}
		if (c.str("infoContent").isEmpty()) {
			throw new Server.Fail("请输入内容");
		}
		String now = State.now();
		JSONObject row = new JSONObject().put("infoId", state.nextId("news", "infoId")).put("infoCls", c.str("infoCls"))
				.put("infoTitle", c.str("infoTitle")).put("infoAbstract", c.str("infoAbstract")).put("infoContent", c.str("infoContent"))
				.put("infoSource", c.str("infoFile")).put("infoType", c.str("infoType")).put("infoStatus", c.str("infoStatus"))
				.put("infoCreator", user.optString("userId")).put("infoCreatetime", now).put("updateTime", now)
				.put("countDz", "0").put("countPl", "0").put("readNum", "0");
		state.rows("news").add(row);
		return Server.ok(new JSONObject().put("infoId", row.getString("infoId")));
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
