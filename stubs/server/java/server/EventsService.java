/*
 * Stand-in for the app's backend: the events part. Activities (table "activities"), their
 * sign-ups with the fee's order (table "activitySignups") and their comments and likes (table
 * "activityComments"), for the native screens (ActRequest) and for the web pages that the H5
 * screens open (active_*.jsp). The pages hold the links and the script calls that those screens
 * handle: send(form) asks the form's action and goes to the address it answers.
 */
package server;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsService {
	private static final String WEB = "/ServerBase/base/active/";
	private static final String SCRIPT = "<script>function send(id){var f=document.getElementById(id),q='';"
			+ "for(var i=0;i<f.elements.length;i++){q+='&'+f.elements[i].name+'='+encodeURIComponent(f.elements[i].value);}"
			+ "var x=new XMLHttpRequest();x.open('GET',f.getAttribute('action')+q,false);x.send();"
			+ "location.href=x.responseText;return x.responseText.indexOf('activeapp:showalert')==0?'0':'1';}"
			+ "function signUp(){return send('sign');}function outActive(){return send('quit');}</script>";

	private final State state;

	EventsService(Server server) {
		state = server.state();
		server.sid("chairman.activity.app", this::list);
		server.pictures("activities", "actiyityImage", "/media/", "/ccy/"); // the list's, the detail's
		server.pictures("activityComments", "ext1", "/ccy/");
		server.sid("chairman.activitycommon.app", "3", this::countsOrComments);
		server.sid("chairman.activitycommon.app", "1", this::remark);
		server.sid("chairman.myactivity.app", "1", this::join);
		server.sid("act.info.sign", "signupPayBegin", this::payBegin);
		server.sid("act.info.sign", "signupPay", this::payDone);
		server.page(WEB + "active_list.jsp", safe(this::listPage));
		server.page(WEB + "active_info.jsp", safe(this::infoPage));
		server.page(WEB + "active_detail.jsp", safe(this::detailPage));
		server.page(WEB + "active.share.jsp", safe(q -> detailPage(Collections.singletonMap("actId", q.get("activeId")))));
		server.page(WEB + "active_sign.jsp", safe(this::signPage));
		server.page(WEB + "active_signup.do", safe(this::signUp));
		server.page(WEB + "active_quit.do", safe(this::quit));
		server.page(WEB + "active_pay.jsp", safe(this::payPage));
	}

	/** A page whose refusal (an unknown activity or order) is shown as its text. */
	private static Server.Page safe(Server.Page p) {
		return q -> {
			try {
				return p.html(q);
			} catch (Server.Fail f) {
				return f.getMessage();
			}
		};
	}

	// ---- the native screens (ActRequest) ----

	private JSONObject list(Server.Call call) throws Exception {
		String user = call.str("activityJoinUser");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject a : state.rows("activities")) {
			boolean mine = signup(a.optString("activityId"), user) != null;
			if (a.optString("activityName").contains(call.str("keyWords")) && (!"1".equals(call.str("isMyself")) || mine)) {
				found.add(withStatus(a, user));
			}
		}
		return page(found, call);
	}

	private JSONObject countsOrComments(Server.Call call) throws Exception {
		String actId = call.str("commonActivityId");
		activity(actId);
		if (call.biz.has("selectCount")) {
			int comments = 0, likes = 0;
			for (JSONObject c : state.rows("activityComments")) {
				if (c.optString("commonActivityId").equals(actId)) {
					if ("1".equals(c.optString("commonType"))) {
						comments++;
					} else {
						likes++;
					}
				}
			}
			String user = userByMobile(call.header.optString("uid"));
			return Server.ok(new JSONArray().put(new JSONObject().put("commonCount", comments).put("priseCount", likes)
					.put("isJoin", signup(actId, user) != null ? 1 : 0)));
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : state.rows("activityComments")) {
			if (c.optString("commonActivityId").equals(actId) && c.optString("commonType").equals(call.str("commonType"))) {
				JSONObject user = state.find("users", "userId", c.optString("commonCreator"));
				JSONObject row = new JSONObject(c.toString()).put("commonUsername", user == null ? "" : user.optString("userName"))
						.put("commonUserimg", "").put("unitName", unitOf(c.optString("commonCreator")));
				found.add(0, row); // newest first
			}
		}
		return page(found, call);
	}

	/** The page of the rows that the call's pageNum (from 1) and pageSize name. */
	private static JSONObject page(List<JSONObject> found, Server.Call call) throws Exception {
		int size = Math.max(1, call.biz.optInt("pageSize"));
		int from = (Math.max(1, call.biz.optInt("pageNum")) - 1) * size;
		return Server.ok(new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
	}

	private JSONObject remark(Server.Call call) throws Exception {
		String actId = call.str("commonActivityId");
		String user = call.str("comonCreator");
		activity(actId);
		String type = call.str("commonType");
		if ("2".equals(type)) {
			for (JSONObject c : state.rows("activityComments")) {
				if (c.optString("commonActivityId").equals(actId) && "2".equals(c.optString("commonType"))
						&& c.optString("commonCreator").equals(user)) {
					return new JSONObject().put("returnCode", 102).put("msg", "已经点过赞了");
				}
			}
		} else if (!"1".equals(type) || call.str("commonContent").trim().isEmpty()) {
			throw new Server.Fail("评论内容不能为空");
		}
		state.rows("activityComments").add(new JSONObject().put("commonId", Integer.parseInt(state.nextId("activityComments", "commonId")))
				.put("commonActivityId", Integer.parseInt(actId)).put("commonType", Integer.parseInt(type))
				.put("commonContent", call.str("commonContent")).put("commonCreator", user).put("commonStatus", 1)
				.put("commonUpdateTime", State.now()).put("ext1", call.str("commentImage")));
		return Server.ok("");
	}

	private JSONObject join(Server.Call call) throws Exception {
		String actId = call.str("activityId");
		String user = call.str("userId");
		JSONObject a = activity(actId);
		JSONObject mine = signup(actId, user);
		if ("-2".equals(call.str("myActivityStatus"))) {
			if (mine == null) {
				throw new Server.Fail("您未报名该活动");
			}
			state.rows("activitySignups").remove(mine);
			return Server.ok("");
		}
		String refused = refusal(a, mine, call.str("ext1"), call.str("ext2"), call.str("activityType"));
		if (refused != null) {
			throw new Server.Fail(refused);
		}
		addSignup(a, user, call.str("ext1"), call.str("ext2"), call.str("activityType"), call.str("ext3"));
		return Server.ok("");
	}

	private JSONObject payBegin(Server.Call call) throws Exception {
		JSONObject s = order(call.str("orid"));
		JSONObject a = activity(s.optString("activityId"));
		return Server.ok("partner=\"ccy\"&" + MatchService.payString(s.optString("orid"), a.optString("activityName"), s.optString("fee")));
	}

	private JSONObject payDone(Server.Call call) throws Exception {
		JSONObject s = order(call.str("orid"));
		if (!s.optString("userId").equals(call.str("uid")) || !MatchService.isPaid(call.str("notifymsg"), s.optString("orid"))) {
			throw new Server.Fail("支付未完成");
		}
		s.put("paid", "1");
		return Server.ok("");
	}

	// ---- the web pages of the H5 screens ----

	private String listPage(Map<String, String> q) throws Exception {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject a : state.rows("activities")) {
			JSONObject s = withStatus(a, q.get("userId"));
			b.append("<li><a href=\"active_info.jsp?actId=").append(a.optString("activityId")).append("&amp;userId=")
					.append(q.get("userId")).append("\">").append(a.optString("activityName")).append("</a> ")
					.append(a.optString("activityBegtimeTime")).append(' ').append(a.optString("activityAddress")).append(' ')
					.append(STATUS[s.optInt("currentStatus")]).append("</li>");
		}
		return html("活动列表", b.append("</ul>").toString());
	}

	private static final String[] STATUS = { "", "火热报名中", "报名已截止", "活动开展中", "活动已结束" };

	private String infoPage(Map<String, String> q) throws Exception {
		String actId = q.get("actId"), user = q.get("userId");
		JSONObject a = withStatus(activity(actId), user);
		String ids = "actId=" + actId + "&amp;userId=" + user;
		StringBuilder b = new StringBuilder(summary(a)).append("<p>已报名").append(a.optInt("joinCount")).append('/')
				.append(a.optString("quota")).append("人</p>");
		JSONObject mine = signup(actId, user);
		if (mine != null) {
			String detail = "姓名：" + mine.optString("name") + "&电话：" + mine.optString("phone") + "&人数：" + mine.optString("count")
					+ (fee(a) > 0 ? "&费用：" + mine.optString("fee") + "元（" + ("1".equals(mine.optString("paid")) ? "已支付" : "未支付") + "）" : "");
			b.append("<a href=\"activeapp:showDetail?k=").append(URLEncoder.encode(detail, "UTF-8")).append("\">我的报名</a> ");
			if (fee(a) > 0 && !"1".equals(mine.optString("paid"))) {
				b.append("<a href=\"active_sign.jsp?").append(ids).append("\">去支付</a> ");
			}
			b.append("<a href=\"activeapp:showChoose?k=").append(URLEncoder.encode("确定退出该活动吗？", "UTF-8")).append("\">退出活动</a>")
					.append("<form id=\"quit\" action=\"active_quit.do?").append(ids).append("\"></form>");
		} else if (a.optInt("activityNeedImport") == 2) {
			b.append("<p>活动不需要报名，欢迎参与</p>");
		} else if (a.optInt("currentStatus") != 1) {
			b.append("<p>").append(STATUS[a.optInt("currentStatus")]).append("</p>");
		} else {
			b.append("<a href=\"active_sign.jsp?").append(ids).append("\">我要报名</a>");
		}
		b.append(" <a href=\"active_detail.jsp?").append(ids).append("\">活动详情</a>");
		return html("活动详情", b.toString());
	}

	private String detailPage(Map<String, String> q) throws Exception {
		JSONObject a = activity(q.get("actId"));
		return html(a.optString("activityName"), summary(a) + "<p>主办：" + a.optString("activityOrganizer") + "</p><p>报名截止："
				+ a.optString("activityInEnd") + "</p><div>" + a.optString("activityContent") + "</div>");
	}

	private String signPage(Map<String, String> q) throws Exception {
		String actId = q.get("actId"), user = q.get("userId");
		JSONObject a = activity(actId);
		JSONObject mine = signup(actId, user);
		if (mine != null && !"1".equals(mine.optString("paid"))) {
			return html("报名参加", "<p>" + a.optString("activityName") + "：已报名，待支付" + mine.optString("fee") + "元</p><a href=\"active_pay.jsp?actId="
					+ actId + "&amp;userId=" + user + "&amp;orid=" + mine.optString("orid") + "\">去支付</a>");
		}
		JSONObject u = state.find("users", "userId", user);
		return html("报名参加", "<p>" + a.optString("activityName") + (fee(a) > 0 ? "（费用" + a.optString("fee") + "元/人）" : "")
				+ "</p><form id=\"sign\" action=\"active_signup.do?actId=" + actId + "&amp;userId=" + user + "\">"
				+ "联系人<input name=\"name\" value=\"" + (u == null ? "" : u.optString("userName")) + "\"/>"
				+ "电话<input name=\"phone\" value=\"" + (u == null ? "" : u.optString("mobile")) + "\"/>"
				+ "人数<input name=\"count\" value=\"1\"/>备注<input name=\"remark\" value=\"\"/></form>");
	}

	/** The sign-up form's action: answers the address that the page goes to next. */
	private String signUp(Map<String, String> q) throws Exception {
		String actId = q.get("actId"), user = q.get("userId");
		JSONObject a = activity(actId);
		String refused = refusal(a, signup(actId, user), q.get("name"), q.get("phone"), q.get("count"));
		if (refused != null) {
			return "activeapp:showalert?k=" + URLEncoder.encode(refused, "UTF-8");
		}
		JSONObject s = addSignup(a, user, q.get("name"), q.get("phone"), q.get("count"), q.get("remark"));
		if (fee(a) > 0) {
			return "active_pay.jsp?actId=" + actId + "&userId=" + user + "&orid=" + s.optString("orid");
		}
		return "activeapp:showDialog?k=" + URLEncoder.encode("报名成功", "UTF-8");
	}

	private String quit(Map<String, String> q) throws Exception {
		JSONObject mine = signup(q.get("actId"), q.get("userId"));
		if (mine == null) {
			return "activeapp:showalert?k=" + URLEncoder.encode("您未报名该活动", "UTF-8");
		}
		state.rows("activitySignups").remove(mine);
		return "activeapp:showalert?k=" + URLEncoder.encode("已退出活动", "UTF-8");
	}

	private String payPage(Map<String, String> q) throws Exception {
		JSONObject s = order(q.get("orid"));
		JSONObject a = activity(s.optString("activityId"));
		boolean paid = "1".equals(s.optString("paid"));
		return html("在线支付", "<p>订单号：" + s.optString("orid") + "</p><p>" + a.optString("activityName") + " × " + s.optString("count")
				+ "</p><p>应付：" + s.optString("fee") + "元</p>" + (paid ? "<p>已支付</p>"
						: "<a href=\"activeapp:alipay?orid=" + s.optString("orid") + "\">支付宝支付</a>"));
	}

	// ---- rules shared by the native and the web sign-up ----

	/** Why a sign-up is refused, or null. */
	private String refusal(JSONObject a, JSONObject mine, String name, String phone, String count) {
		int n = count == null || !count.matches("[1-9][0-9]*") ? 0 : Integer.parseInt(count);
		if (a.optInt("activityNeedImport") == 2) {
			return "无需报名";
		} else if (mine != null) {
			return "您已报名该活动";
		} else if (withStatus(a, "").optInt("currentStatus") != 1) {
			return "报名已截止";
		} else if (name == null || name.trim().isEmpty()) {
			return "请填写联系人";
		} else if (phone == null || !phone.matches("1[0-9]{10}")) {
			return "请填写正确的手机号";
		} else if (n == 0) {
			return "请填写报名人数";
		} else if (joined(a.optString("activityId")) + n > a.optInt("quota")) {
			return "报名名额已满";
		}
		return null;
	}

	private JSONObject addSignup(JSONObject a, String user, String name, String phone, String count, String remark) throws Exception {
		String id = state.nextId("activitySignups", "signupId");
		JSONObject s = new JSONObject().put("signupId", id).put("activityId", a.optString("activityId")).put("userId", user)
				.put("name", name).put("phone", phone).put("count", count).put("remark", remark == null ? "" : remark)
				.put("createTime", State.now());
		if (fee(a) > 0) {
			s.put("orid", "ACT" + (100000 + Integer.parseInt(id))).put("paid", "0")
					.put("fee", String.format("%.2f", fee(a) * Integer.parseInt(count)));
		}
		state.rows("activitySignups").add(s);
		return s;
	}

	private JSONObject activity(String actId) {
		JSONObject a = state.find("activities", "activityId", String.valueOf(actId));
		if (a == null) {
			throw new Server.Fail("活动不存在");
		}
		return a;
	}

	private JSONObject order(String orid) {
		JSONObject s = orid == null || orid.isEmpty() ? null : state.find("activitySignups", "orid", orid);
		if (s == null) {
			throw new Server.Fail("订单不存在");
		}
		return s;
	}

	private JSONObject signup(String actId, String user) {
		for (JSONObject s : state.rows("activitySignups")) {
			if (s.optString("activityId").equals(actId) && s.optString("userId").equals(user)) {
				return s;
			}
		}
		return null;
	}

	private int joined(String actId) {
		int n = 0;
		for (JSONObject s : state.rows("activitySignups")) {
			if (s.optString("activityId").equals(actId)) {
				n += s.optInt("count");
			}
		}
		return n;
	}

	private static double fee(JSONObject a) {
		return a.optDouble("fee", 0);
	}

	/** A copy of the activity with what depends on the time and the user. */
	private JSONObject withStatus(JSONObject a, String user) {
		try {
			String now = State.now();
			int status = now.compareTo(a.optString("activityEndTime")) > 0 ? 4
					: now.compareTo(a.optString("activityBegtimeTime")) >= 0 ? 3
							: now.compareTo(a.optString("activityInEnd")) > 0 ? 2 : 1;
			String today = now.substring(0, 10);
			String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
			String begin = a.optString("activityBegtimeTime");
			return new JSONObject(a.toString()).put("currentStatus", status).put("joinCount", joined(a.optString("activityId")))
					.put("isJoin", signup(a.optString("activityId"), user) != null ? 1 : 0)
					.put("activityDay", begin.startsWith(today) ? 1 : begin.startsWith(tomorrow) ? 2 : 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String userByMobile(String mobile) {
		JSONObject u = state.find("users", "mobile", mobile);
		return u == null ? "" : u.optString("userId");
	}

	private String unitOf(String user) {
		JSONObject r = state.find("relations", "userId", user);
		JSONObject c = r == null ? null : state.find("classes", "classId", r.optString("classId"));
		return c == null ? "" : c.optString("schoolName") + c.optString("className");
	}

	private static String summary(JSONObject a) {
		return "<h3>" + a.optString("activityName") + "</h3><p>时间：" + a.optString("activityBegtimeTime") + " ~ "
				+ a.optString("activityEndTime") + "</p><p>地点：" + a.optString("activityAddress") + "</p><p>费用："
				+ (fee(a) > 0 ? a.optString("fee") + "元/人" : "免费") + "</p>";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + SCRIPT + "</head><body>" + body
				+ "</body></html>";
	}
}
