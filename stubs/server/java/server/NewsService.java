/*
 * Stand-in for the app's backend: the news part. Articles (sid base.infopub.app: optCode 3 lists
 * by class, key word and time, newest first, one page at a time; 4 gives one article; 8 records a
 * read), likes and comments (infopub.addInfoCommentService) and an article's comments
 * (infopub.queryInfoCommentService). Rows: "news" (keys as NewsBean reads them), "newsComments"
 * (keys as NewsCommentBean reads them; bak1/bak2 as the app sends them: the comment and the user
 * answered).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsService {
	/** Articles in one answer to a list request. */
	static final int PAGE = 10;
	/** The news classes that "0" or no class stands for. */
	static final List<String> ALL_CLASSES = Arrays.asList("1", "2", "3", "19", "61", "62", "63");
	private final State state;

	NewsService(Server server) {
		state = server.state();
		server.sid("base.infopub.app", "3", this::list);
		server.sid("base.infopub.app", "4", this::one);
		server.sid("base.infopub.app", "8", this::read);
		server.sid("infopub.addInfoCommentService", this::comment);
		server.sid("infopub.queryInfoCommentService", this::comments);
		server.pictures("news", "infoSource", "/ServerBase/", "/ccy/"); // lists, detail and article pictures; saved news
	}

	/** Articles of the classes sent (a comma list; "0" or none: all news classes) whose title holds
	 * infoKey, updated after begTime and before endTime when sent, newest first. */
	JSONObject list(Server.Call c) throws Exception {
		String cls = c.str("infoCls");
		List<String> classes = cls.isEmpty() || "0".equals(cls) ? ALL_CLASSES : Arrays.asList(cls.split("\\s*,\\s*"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject n : state.rows("news")) {
			String time = n.optString("updateTime");
			if (classes.contains(n.optString("infoCls"))
					&& (c.str("infoStatus").isEmpty() || c.str("infoStatus").equals(n.optString("infoStatus")))
					&& n.optString("infoTitle").contains(c.str("infoKey"))
					&& (c.str("begTime").isEmpty() || time.compareTo(c.str("begTime")) > 0)
					&& (c.str("endTime").isEmpty() || time.compareTo(c.str("endTime")) < 0)) {
				found.add(n);
			}
		}
		Collections.sort(found, (a, b) -> b.optString("updateTime").compareTo(a.optString("updateTime")));
		return Server.ok(new JSONArray(found.subList(0, Math.min(PAGE, found.size()))));
	}

	JSONObject one(Server.Call c) throws Exception {
		return Server.ok(article(c.str("infoId")));
	}

	JSONObject read(Server.Call c) throws Exception {
		JSONObject n = article(c.str("infoId"));
		n.put("readNum", String.valueOf(n.optInt("readNum") + 1));
		return Server.ok(new JSONObject());
	}

	/** A like (commentType 1, once per user) or a comment or reply (2, with text) by a known user. */
	JSONObject comment(Server.Call c) throws Exception {
		JSONObject n = article(c.str("infoId"));
		String user = c.str("commenter");
		if (state.find("users", "userId", user) == null) {
			throw new Server.Fail("请先登录");
		}
		JSONObject row = new JSONObject().put("infoId", n.optString("infoId")).put("commenter", user)
				.put("content", c.str("content")).put("commentType", c.str("commentType")).put("isDelete", "1")
				.put("bak1", c.str("bak1")).put("bak2", c.str("bak2"));
		if ("1".equals(c.str("commentType"))) {
			for (JSONObject r : state.rows("newsComments")) {
				if ("1".equals(r.optString("commentType")) && r.optString("infoId").equals(n.optString("infoId"))
						&& r.optString("commenter").equals(user)) {
					throw new Server.Fail("您已经赞过了");
				}
			}
			n.put("countDz", String.valueOf(n.optInt("countDz") + 1));
		} else if ("2".equals(c.str("commentType"))) {
			if (c.str("content").trim().isEmpty()) {
				throw new Server.Fail("评论内容不能为空");
			}
			n.put("countPl", String.valueOf(n.optInt("countPl") + 1));
		} else {
			throw new Server.Fail("未知的评论类型");
		}
		row.put("commentId", state.nextId("newsComments", "commentId")).put("commentTime", State.now()).put("updateTime", State.now());
		state.rows("newsComments").add(row);
		return Server.ok(row);
	}

	/** An article's comments of the type sent, newest first, with the names of the commenter (bak3)
	 * and of the one answered (bak1). */
	JSONObject comments(Server.Call c) throws Exception {
		article(c.str("infoId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject r : state.rows("newsComments")) {
			if (r.optString("infoId").equals(c.str("infoId")) && r.optString("commentType").equals(c.str("commentType"))
					&& r.optString("updateTime").compareTo(c.str("updateTime")) > 0) {
				JSONObject out = new JSONObject(r.toString()).put("bak3", name(r.optString("commenter")));
				JSONObject answered = state.find("newsComments", "commentId", r.optString("bak1"));
				out.put("bak1", answered == null ? "" : name(answered.optString("commenter")));
				found.add(out);
			}
		}
		Collections.sort(found, (a, b) -> b.optInt("commentId") - a.optInt("commentId"));
		return Server.ok(new JSONArray(found));
	}

	private JSONObject article(String infoId) {
		JSONObject n = infoId.isEmpty() ? null : state.find("news", "infoId", infoId);
		if (n == null) {
			throw new Server.Fail("文章不存在");
		}
		return n;
	}

	private String name(String userId) {
		JSONObject u = state.find("users", "userId", userId);
		return u == null ? "" : u.optString("userName");
	}
}
