/*
 * Stand-in for the app's backend: the competition part. competition.app (the windows and settings
 * "competition", paper search by card, my paid papers, a paper's pictures, paper order and its pay
 * callback), the score query ccy.ccbscore.query, and the web pages these screens open: the sign-up
 * page (signurl), the crowd-funding page, the award order page, and the paper pictures.
 * Rows: "paperEntries" (a candidate's paper: pagerid, cardcode, name, prize, pagerStatus 1 = on
 * sale, pics), "paperOrders" (orid, pagerid, uid, status "1" paid / "0" waiting), "competitionScores"
 * (scoreId > 0 awarded, 0 took part without a prize), "crowdBooks" (bookId, title, target, raised).
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All handlers read and write the rows of the server's State. The constructor registers every
 * handler, so building the service is enough to serve them.
 */
public class CompetitionService {
	private final State state;

	CompetitionService(Server server) {
		state = server.state();
		server.sid("competition.app", "competition.signup.querycfg", this::settings);
		server.sid("competition.app", "competition.signup.pagerquery", this::papersByCard);
		server.sid("competition.app", "competition.signup.pagerlist", this::myPapers);
		server.sid("competition.app", "competition.signup.pagerpic", this::paperPictures);
		server.sid("competition.app", "competition.signup.pagerpreparepay", this::orderPaper);
		server.sid("competition.app", "competition.signup.pagernotifypay", this::paperPaid);
		server.sid("ccy.ccbscore.query", this::scores);
		server.page("/ServerBase/business/competition/signup.jsp", this::signUpPage);
		server.page("/ServerBase/business/competition/signup_save.jsp", this::signUp);
		server.page("/ServerBase/business/crowdfunding.jsp", this::crowdFundingPage);
		server.page("/ccyShop/business/order/wx/order_submit3.jsp", this::awardOrderPage);
		server.files("/pagerpath/", this::paperPicture);
	}

	/**
	 * The "competition" setting must be a JSONObject: another type throws ClassCastException here,
	 * and a missing one makes every caller fail on null.
	 */
	JSONObject config() {
		return (JSONObject) state.setting("competition");
	}

	JSONObject settings(Server.Call c) throws Exception {
		JSONObject cfg = config();
		// Keys missing from the setting come out as "" or 0. A status of 0 counts as closed, since
		// the pages test for exactly 1.
		return Server.ok(new JSONObject().put("name", cfg.optString("name")).put("signstatus", cfg.optInt("signstatus"))
				.put("querystatus", cfg.optInt("querystatus")).put("pagerstatus", cfg.optInt("pagerstatus"))
				.put("signurl", cfg.optString("signurl")));
	}

	JSONObject papersByCard(Server.Call c) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject e : state.rows("paperEntries")) {
			// An empty card matches nothing, not even entries that have no cardcode.
			if (!c.str("entyCard").isEmpty() && e.optString("cardcode").equals(c.str("entyCard"))) {
				// pagerOrderStatus is the caller's own, so one paper can show as paid to one user
				// and unpaid to another.
				found.put(row(e, c.str("uid")));
			}
		}
		return Server.ok(new JSONObject().put("pagermoney", config().optString("pagermoney")).put("signArr", found));
	}

	JSONObject myPapers(Server.Call c) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject e : state.rows("paperEntries")) {
			// Only orders with status "1" count; a waiting order does not list the paper. Each
			// entry is listed once, however many paid orders it has.
			if (paid(e.optString("pagerid"), c.str("uid"))) {
				found.put(row(e, c.str("uid")));
			}
		}
		return Server.ok(new JSONObject().put("pagermoney", config().optString("pagermoney")).put("signArr", found));
	}

	JSONObject paperPictures(Server.Call c) throws Exception {
		JSONObject e = state.find("paperEntries", "pagerid", c.str("pagerid"));
		if (e == null) {
			throw new Server.Fail("试卷不存在");
		}
		// An existing paper still needs a paid order by this uid before its pictures are given.
		if (!paid(e.optString("pagerid"), c.str("uid"))) {
			throw new Server.Fail("请先购买该试卷");
		}
		return Server.ok(e.optJSONArray("pics"));
	}

	JSONObject orderPaper(Server.Call c) throws Exception {
		JSONObject e = state.find("paperEntries", "pagerid", c.str("pagerid"));
		// Only pagerStatus 1 can be ordered; an entry without it reads as 0. Every call adds a new
		// waiting order, even when the user already has one waiting or paid.
		if (e == null || e.optInt("pagerStatus") != 1) {
			throw new Server.Fail("该试卷暂不提供查阅");
		}
		if (state.find("users", "userId", c.str("uid")) == null) {
			throw new Server.Fail("请先登录");
		}
		String orid = state.nextId("paperOrders", "orid");
		state.rows("paperOrders").add(new JSONObject().put("orid", orid).put("pagerid", c.str("pagerid"))
				.put("uid", c.str("uid")).put("status", "0"));
		// The order reference is "P" plus the order id, so orid "12" gives "P12". The amount is
		// the configured pagermoney, the same for every paper.
		return Server.ok(MatchService.payString("P" + orid, "试卷 " + e.optString("cardcode"), config().optString("pagermoney")));
	}

	/** Alipay's result string says 9000 (paid): the user's waiting order of that paper is paid. */
	JSONObject paperPaid(Server.Call c) throws Exception {
		// A plain substring test on the notify text: "resultStatus={9000};memo={}" passes, and any
		// other status fails. The order is found by pagerid and uid, not by orid, and the first
		// waiting one becomes paid.
		if (!c.str("notifymsg").contains("resultStatus={9000}")) {
			throw new Server.Fail("支付未完成");
		}
		for (JSONObject o : state.rows("paperOrders")) {
			if (o.optString("pagerid").equals(c.str("pagerid")) && o.optString("uid").equals(c.str("uid"))
					&& "0".equals(o.optString("status"))) {
				o.put("status", "1");
				return Server.ok("");
			}
		}
		throw new Server.Fail("订单不存在");
	}

	/** By card number or by the pupil's name. */
	JSONObject scores(Server.Call c) throws Exception {
		// The text is trimmed, then must equal a whole card number or a full name; there is no
		// partial match. Matching rows are returned with all their fields.
		String condition = c.str("condition").trim();
		if (condition.isEmpty()) {
			throw new Server.Fail("请输入查询内容");
		}
		JSONArray found = new JSONArray();
		for (JSONObject s : state.rows("competitionScores")) {
			if (condition.equals(s.optString("entyCard")) || condition.equals(s.optString("studentName"))) {
				found.put(s);
			}
		}
		return Server.ok(found);
	}

	private JSONObject row(JSONObject e, String uid) throws Exception {
		return new JSONObject().put("pagerid", e.optString("pagerid")).put("cardcode", e.optString("cardcode"))
				.put("name", e.optString("name")).put("prize", e.optString("prize"))
				.put("pagerStatus", e.optInt("pagerStatus")).put("pagerOrderStatus", paid(e.optString("pagerid"), uid) ? 1 : 0);
	}

	/**
	 * Scans every order on each call, and row() calls it once per listed entry.
	 */
	private boolean paid(String pagerid, String uid) {
		for (JSONObject o : state.rows("paperOrders")) {
			if (o.optString("pagerid").equals(pagerid) && o.optString("uid").equals(uid) && "1".equals(o.optString("status"))) {
				return true;
			}
		}
		return false;
	}

	String signUpPage(Map<String, String> q) throws Exception {
		// The form shows only while signstatus is exactly 1.
		if (config().optInt("signstatus") != 1) {
			return html("竞赛报名", "<p>现在不在报名时间</p>");
		}
		return html("竞赛报名", "<form action=\"signup_save.jsp\" method=\"get\">"
				+ "<p>学生姓名 <input name=\"name\"></p><p>学校 <input name=\"school\"></p>"
				+ "<p>年级 <input name=\"grade\"></p><p>家长手机 <input name=\"mobile\"></p>"
				+ "<p><button type=\"submit\">提交报名</button></p></form>");
	}

	/** A sign-up gives the pupil the next card number; the paper comes once the competition is marked. */
	String signUp(Map<String, String> q) throws Exception {
		// The status is checked again on save, so a form opened while sign-up was open is refused
		// once it has closed.
		if (config().optInt("signstatus") != 1) {
			return html("竞赛报名", "<p>现在不在报名时间</p>");
		}
		String name = q.containsKey("name") ? q.get("name").trim() : "";
		String mobile = q.containsKey("mobile") ? q.get("mobile").trim() : "";
		// The mobile must be 11 digits starting with 1, such as "13800000000". School and grade
		// are not checked; when they are missing, org.json's put with null leaves those keys out.
		if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
			return html("竞赛报名", "<p>请填写学生姓名和正确的手机号码</p><p><a href=\"signup.jsp\">返回</a></p>");
		}
		// The new card is one above the largest number among entries and scores, and never below
		// 3040001. If the largest is 3040123, the new card is 3040124. A non-numeric card reads as
		// 0 and is ignored.
		long card = 3040000;
		for (JSONObject e : state.rows("paperEntries")) {
			card = Math.max(card, e.optLong("cardcode"));
		}
		for (JSONObject e : state.rows("competitionScores")) {
			card = Math.max(card, e.optLong("entyCard"));
		}
		String cardcode = String.valueOf(card + 1);
		// A new entry is not for sale (pagerStatus 0) and has no prize and no pictures until it is
		// marked.
		state.rows("paperEntries").add(new JSONObject().put("pagerid", state.nextId("paperEntries", "pagerid"))
				.put("cardcode", cardcode).put("name", name).put("school", q.get("school"))
				.put("grade", q.get("grade")).put("mobile", mobile).put("prize", "").put("pagerStatus", 0)
				.put("pics", new JSONArray()));
		return html("竞赛报名", "<p>报名成功，" + esc(name) + "的参赛证号：" + cardcode + "</p>");
	}

	/** The books and what each has raised; a pledge (bookId, amount in whole yuan) adds to it. */
	String crowdFundingPage(Map<String, String> q) throws Exception {
		String note = "";
		if (q.containsKey("bookId")) {
			JSONObject book = state.find("crowdBooks", "bookId", q.get("bookId"));
			// A missing amount becomes "null" and fails the pattern. Accepted amounts run from 1
			// to 999999 whole yuan with no leading zero, so "050" is refused.
			String amount = String.valueOf(q.get("amount")).trim();
			if (book == null || !amount.matches("[1-9]\\d{0,5}")) {
				note = "<p>请选择书目并填写支持金额</p>";
			} else {
				// Pledges add up without limit; raised may pass target.
				book.put("raised", book.optLong("raised") + Long.parseLong(amount));
				note = "<p>感谢支持《" + esc(book.optString("title")) + "》" + amount + "元</p>";
			}
		}
		StringBuilder body = new StringBuilder(note);
		for (JSONObject b : state.rows("crowdBooks")) {
			body.append("<h3>").append(esc(b.optString("title"))).append("</h3><p>已筹 ").append(b.optLong("raised"))
					.append(" / ").append(b.optLong("target")).append(" 元</p><form action=\"crowdfunding.jsp\" method=\"get\">")
					.append("<input type=\"hidden\" name=\"uid\" value=\"").append(esc(q.get("uid"))).append("\">")
					.append("<input type=\"hidden\" name=\"bookId\" value=\"").append(b.optString("bookId")).append("\">")
					.append("<input name=\"amount\"> 元 <button type=\"submit\">支持</button></form>");
		}
		return html("众筹出书", body.toString());
	}

	/**
	 * The award of a card and a button that submits its certificate order (a row of the shop's
	 * "shopOrders", paid through order.app); the order's pay link goes to the app, and so does the way back.
	 */
	String awardOrderPage(Map<String, String> q) throws Exception {
		JSONObject s = state.find("competitionScores", "entyCard", String.valueOf(q.get("entyCard")));
		String back = "<p><a href=\"ccyapp:backAppFrom\">返回</a></p>";
		// A scoreId of 0 (took part without a prize) or a missing scoreId shows no award.
		if (s == null || s.optLong("scoreId") <= 0) {
			return html("获奖证书", "<p>未查到该参赛证号的获奖记录</p>" + back);
		}
		String award = "<p>" + esc(s.optString("studentName")) + " " + esc(s.optString("prize")) + "</p>";
		// The page has two steps. Without submit=1 it only shows the form, which sends code and
		// entyCard back with submit=1.
		if (!"1".equals(q.get("submit"))) {
			return html("获奖证书", award + "<form action=\"order_submit3.jsp\" method=\"get\">"
					+ "<input type=\"hidden\" name=\"code\" value=\"" + esc(q.get("code")) + "\">"
					+ "<input type=\"hidden\" name=\"entyCard\" value=\"" + esc(q.get("entyCard")) + "\">"
					+ "<input type=\"hidden\" name=\"submit\" value=\"1\"><button type=\"submit\">提交订单（"
					+ config().optString("awardMoney") + "元）</button></form>" + back);
		}
		// "code" is taken as the user id. It is only checked when the order is submitted.
		if (state.find("users", "userId", String.valueOf(q.get("code"))) == null) {
			return html("获奖证书", "<p>请先登录</p>" + back);
		}
		// Each submit adds a new shop order, so loading the submit address again adds another.
		String orid = state.nextId("shopOrders", "orid");
		state.rows("shopOrders").add(new JSONObject().put("orid", orid).put("userId", q.get("code"))
				.put("subject", "获奖证书 " + s.optString("studentName") + " " + s.optString("prize"))
				.put("total", config().optString("awardMoney")).put("paid", "0").put("parcel", ""));
		// The ccyapp: links hand over to the app. The page itself never calls
		// payReturnAction(orid); when called, it replaces the page with a paid note for that
		// order.
		return html("获奖证书", award + "<p>订单 " + orid + " 已提交</p><p><a href=\"ccyapp:alipayForStore?orid=" + orid
				+ "\">去支付</a></p><script>function payReturnAction(orid) { document.body.innerHTML = '<p>订单 ' + orid"
				+ " + ' 已支付</p>'; }</script>" + back);
	}

	/** A paper page drawn as a plain picture that names its path. */
	byte[] paperPicture(String path) throws Exception {
		// 210 x 297 pixels, the proportions of an A4 page. A long path is cut off at the right
		// edge.
		BufferedImage img = new BufferedImage(210, 297, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 210, 297);
		g.setColor(Color.DARK_GRAY);
		g.drawString(path, 10, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * The title is not escaped; every caller here passes a fixed title. The body must already be
	 * escaped.
	 */
	private static String html(String title, String body) throws Exception {
		return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>" + title
				+ "</h2>" + body + "</body></html>");
	}

	/**
	 * Replacing & first keeps the entities added by the later replaces from being escaped twice.
	 * Escaping <, & and " covers text and double-quoted attribute values. A null becomes the text
	 * "null".
	 */
	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
