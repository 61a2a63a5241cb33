/*
 * Stand-in for the app's backend: the competition sign-up (match) part and the web shop's
 * orders. competition.cfg judgeCanSignUp (settings, schools changed since a time, the user's
 * sign-up); competition.app: card check, sign-up details, query, delete, fee order, Alipay order
 * string and its notify; order.app: a shop order's Alipay string and its notify. The shop's
 * pages (GET, under /shop/ and /ccyShop/) are plain pages holding the links that the app's
 * screens handle.
 * Rows: "matchCards" (cards sold for a year: cardcode, cardpwd, year, exam site), "matchSchools"
 * (sid, schoolId, dictId = area, ...), "signups" (state "0" card checked, "1" details given,
 * awaiting payment, "2" paid), "matchOrders" (fee orders), "shopGoods", "shopOrders";
 * setting "matchCfg" (competime, name, signbtime, signetime, year, fee).
 */
package server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchService {
	private static final String[] STATES = { "待完善报名信息", "待支付", "报名成功" };
	private final State state;

	MatchService(Server server) {
		state = server.state();
		server.sid("competition.cfg", "judgeCanSignUp", this::prepare);
		server.sid("competition.app", "competition.signup.verifycard", this::verifyCard);
		server.sid("competition.app", "competition.signup.commit", this::commit);
		server.sid("competition.app", "competition.signup.query", this::query);
		server.sid("competition.app", "competition.signup.delete", this::delete);
		server.sid("competition.app", "competition.signup.preparepay", c -> payString(matchOrder(c.str("orid"), c.str("uid"))));
		server.sid("competition.app", "competition.signup.notifypay", this::notifyPay);
		server.sid("order.app", "submitOrder", c -> payString(shopOrder(c.str("orid"))));
		server.sid("order.app", "succesOrder", this::shopNotify);
		for (String shop : new String[] { "/shop", "/ccyShop" }) {
			server.page(shop + "/business/goods/wx/index.jsp", this::shopHome);
			server.page(shop + "/business/goods/wx/goods_detail.jsp", this::goodsPage);
			server.page(shop + "/business/goods/wx/goods_connect.jsp", q -> goodsList(q, "favourite", "我的收藏"));
			server.page(shop + "/business/order/wx/order_cart.jsp", q -> goodsList(q, "inCart", "购物车"));
			server.page(shop + "/business/order/wx/order_list.jsp", this::orderList);
		}
	}

	JSONObject cfg() {
		return (JSONObject) state.setting("matchCfg");
	}

	/** Settings, the schools changed after "time", and the user's sign-up of the year (if any). */
	JSONObject prepare(Server.Call c) throws Exception {
		JSONObject cfg = cfg();
		String now = State.now();
		if (now.compareTo(cfg.getString("signbtime")) < 0 || now.compareTo(cfg.getString("signetime")) > 0) {
			throw new Server.Fail("不在报名时间内");
		}
		JSONArray schools = new JSONArray();
		for (JSONObject s : state.rows("matchSchools")) {
			if (s.getString("schoolUpdatetime").compareTo(c.str("time")) > 0) {
				schools.put(s);
			}
		}
		String signupid = "";
		for (JSONObject s : state.rows("signups")) {
			if (s.getString("uid").equals(c.str("userId")) && s.getString("year").equals(cfg.getString("year"))) {
				signupid = s.getString("id");
			}
		}
		return new JSONObject().put("returnCode", 1).put("compCfg", cfg).put("dsList", schools).put("signupid", signupid);
	}

	/** A card sold for the year, with its password: starts a sign-up, or moves the caller's own one to this card. */
	JSONObject verifyCard(Server.Call c) throws Exception {
		JSONObject card = state.find("matchCards", "cardcode", c.str("cardcode"));
		if (card == null || !card.getString("cardpwd").equals(c.str("cardpwd")) || !card.getString("year").equals(c.str("year"))) {
			throw new Server.Fail("参赛证号或密码错误");
		}
		JSONObject signup = state.find("signups", "cardcode", c.str("cardcode"));
		if (signup != null && !signup.getString("id").equals(c.str("signupid"))) {
			throw new Server.Fail("该参赛证已被使用");
		}
		if (signup == null && !c.str("signupid").isEmpty()) {
			signup = mine(c.str("signupid"), c.str("uid"));
		}
		if (signup == null) {
			signup = new JSONObject().put("id", state.nextId("signups", "id")).put("uid", c.str("uid")).put("state", "0")
					.put("year", card.getString("year")).put("cardreceipt", "");
			for (String k : new String[] { "name", "gender", "zone", "school", "grade", "cls", "parents", "phone" }) {
				signup.put(k, "");
			}
			state.rows("signups").add(signup);
		}
		for (String k : new String[] { "cardcode", "examzone", "examroom", "placeX", "placeY" }) {
			signup.put(k, card.getString(k));
		}
		return Server.ok(view(signup));
	}

	/** The candidate and school details: the sign-up awaits payment of a fee order. */
	JSONObject commit(Server.Call c) throws Exception {
		JSONObject signup = mine(c.str("signupid"), c.str("uid"));
		if ("2".equals(signup.getString("state"))) {
			throw new Server.Fail("已报名成功，不能修改");
		}
		for (String k : new String[] { "name", "zone", "school", "grade", "cls", "parents", "phone" }) {
			if (c.str(k).isEmpty()) {
				throw new Server.Fail("报名信息不完整");
			}
			signup.put(k, c.str(k));
		}
		signup.put("gender", c.str("gender")).put("state", "1");
		JSONObject order = openOrder(signup);
		if (order == null) {
			order = new JSONObject().put("id", state.nextId("matchOrders", "id")).put("signupid", signup.getString("id"))
					.put("total", cfg().getString("fee")).put("paid", "0");
			state.rows("matchOrders").add(order);
		}
		return Server.ok(new JSONObject().put("signup", view(signup)).put("order", order));
	}

	/** One sign-up of the user with its open order, or (signupid "") all of them. */
	JSONObject query(Server.Call c) throws Exception {
		if (c.str("signupid").isEmpty()) {
			JSONArray list = new JSONArray();
			for (JSONObject s : state.rows("signups")) {
				if (s.getString("uid").equals(c.str("uid"))) {
					list.put(view(s));
				}
			}
			return Server.ok(list);
		}
		JSONObject signup = mine(c.str("signupid"), c.str("uid"));
		JSONObject data = new JSONObject().put("signup", view(signup));
		return Server.ok(data.putOpt("order", openOrder(signup)));
	}

	/** An unpaid sign-up and its orders go. */
	JSONObject delete(Server.Call c) throws Exception {
		JSONObject signup = mine(c.str("signupid"), c.str("uid"));
		if ("2".equals(signup.getString("state"))) {
			throw new Server.Fail("已报名成功，不能删除");
		}
		state.rows("signups").remove(signup);
		for (Iterator<JSONObject> it = state.rows("matchOrders").iterator(); it.hasNext();) {
			if (it.next().getString("signupid").equals(signup.getString("id"))) {
				it.remove();
			}
		}
		return Server.ok("");
	}

	/** Alipay's answer for a fee order: on success the order is paid and the sign-up gets its receipt number. */
	JSONObject notifyPay(Server.Call c) throws Exception {
		JSONObject order = matchOrder(c.str("orid"), c.str("uid"));
		paid(order, c.str("notifymsg"));
		JSONObject signup = state.find("signups", "id", order.getString("signupid"));
		signup.put("state", "2").put("cardreceipt", signup.getString("year") + String.format("%06d", signup.getInt("id")));
		return Server.ok("");
	}

	JSONObject shopNotify(Server.Call c) throws Exception {
		paid(shopOrder(c.str("orid")), c.str("notifymsg"));
		return Server.ok("");
	}

	JSONObject mine(String signupid, String uid) {
		JSONObject signup = state.find("signups", "id", signupid);
		if (signup == null || !signup.optString("uid").equals(uid)) {
			throw new Server.Fail("未找到报名记录");
		}
		return signup;
	}

	JSONObject openOrder(JSONObject signup) throws Exception {
		for (JSONObject o : state.rows("matchOrders")) {
			if (o.getString("signupid").equals(signup.getString("id")) && "0".equals(o.getString("paid"))) {
				return o;
			}
		}
		return null;
	}

	/** The sign-up as the app reads it, with its state's text and the full school name. */
	JSONObject view(JSONObject signup) throws Exception {
		JSONObject v = new JSONObject(signup.toString());
		v.put("stateStr", STATES[signup.getInt("state")]);
		v.put("fullSchool", signup.getString("school").isEmpty() ? "" : signup.getString("zone") + signup.getString("school"));
		return v;
	}

	JSONObject matchOrder(String orid, String uid) {
		JSONObject order = state.find("matchOrders", "id", orid);
		if (order == null || !"0".equals(order.optString("paid"))) {
			throw new Server.Fail("订单不存在或已支付");
		}
		mine(order.optString("signupid"), uid);
		return order;
	}

	JSONObject shopOrder(String orid) {
		JSONObject order = state.find("shopOrders", "orid", orid);
		if (order == null || !"0".equals(order.optString("paid"))) {
			throw new Server.Fail("订单不存在或已支付");
		}
		return order;
	}

	/** The order string that the app hands to Alipay. */
	static JSONObject payString(JSONObject order) throws Exception {
		String id = order.has("orid") ? order.getString("orid") : order.getString("id");
		return Server.ok(payString(id, order.optString("subject", "竞赛报名费"), order.getString("total")));
	}

	/** The order string for Alipay of a trade number, subject and fee. */
	static String payString(String tradeNo, String subject, String fee) {
		return "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
	}

	/** Marks an order paid when Alipay's result says so (resultStatus 9000 for this order). */
	static void paid(JSONObject order, String notify) throws Exception {
		if (!isPaid(notify, order.has("orid") ? order.getString("orid") : order.getString("id"))) {
			throw new Server.Fail("支付未成功");
		}
		order.put("paid", "1");
	}

	/** Whether Alipay's result says paid (resultStatus 9000) for this trade number. */
	static boolean isPaid(String notify, String tradeNo) {
		return notify.contains("resultStatus={9000}") && notify.contains("out_trade_no=\"" + tradeNo + "\"");
	}

	// ---- the shop's pages

	String shopHome(java.util.Map<String, String> q) {
		StringBuilder b = new StringBuilder("<h3>书城</h3><ul>");
		for (JSONObject g : state.rows("shopGoods")) {
			b.append("<li><a href=\"goods_detail.jsp?goodsId=").append(g.optString("goodsId")).append("\">")
					.append(g.optString("name")).append(" ¥").append(g.optString("price")).append("</a></li>");
		}
		String code = q.getOrDefault("code", "");
		return page("书城", b.append("</ul><p><a href=\"../../order/wx/order_cart.jsp?code=").append(code).append("\">购物车</a> ")
				.append("<a href=\"goods_connect.jsp?code=").append(code).append("\">我的收藏</a> ")
				.append("<a href=\"../../order/wx/order_list.jsp?orderStatus=order_all&code=").append(code).append("\">我的订单</a></p>")
				.toString());
	}

	String goodsPage(java.util.Map<String, String> q) {
		JSONObject g = state.find("shopGoods", "goodsId", q.getOrDefault("goodsId", ""));
		if (g == null) {
			return page("商品", "<p>商品不存在</p><a href=\"ccyapp:backAppFromGoodsDetail\">返回</a>");
		}
		return page(g.optString("name"), "<h3>" + g.optString("name") + "</h3><p>¥" + g.optString("price") + "</p>"
				+ "<a href=\"ccyapp:backShopHome\">书城首页</a> <a href=\"ccyapp:backAppFromGoodsDetail\">返回</a>");
	}

	String goodsList(java.util.Map<String, String> q, String flag, String title) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject g : state.rows("shopGoods")) {
			if ("1".equals(g.optString(flag))) {
				b.append("<li><a href=\"goods_detail.jsp?goodsId=").append(g.optString("goodsId")).append("\">")
						.append(g.optString("name")).append("</a></li>");
			}
		}
		String back = "inCart".equals(flag) ? "Car" : "Favorite";
		return page(title, b.append("</ul><a href=\"ccyapp:backShopHome\">书城首页</a> <a href=\"ccyapp:backAppFrom").append(back)
				.append("\">返回</a>").toString());
	}

	String orderList(java.util.Map<String, String> q) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject o : state.rows("shopOrders")) {
			if (o.optString("userId").equals(q.getOrDefault("code", o.optString("userId")))) {
				b.append("<li id=\"o").append(o.optString("orid")).append("\">").append(o.optString("subject")).append(" ¥")
						.append(o.optString("total"));
				if ("0".equals(o.optString("paid"))) {
					b.append(" <a href=\"ccyapp:alipayForStore?orid=").append(o.optString("orid")).append("\">去支付</a>");
				} else if (o.optString("parcel").isEmpty()) {
					b.append(" 已支付 待发货");
				} else {
					b.append(" 已支付 <a href=\"http://m.kuaidi100.com/result.jsp?nu=").append(o.optString("parcel")).append("\">查看物流</a>");
				}
				b.append("</li>");
			}
		}
		return page("我的订单", b.append("</ul><a href=\"ccyapp:backAppFromOrder\">返回</a>").toString());
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
				+ "<script>function payReturnAction(orid){location.reload();}</script></head><body>" + body + "</body></html>";
	}
}
