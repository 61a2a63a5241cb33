/*
 * Stand-in for the app's backend: the mine part. Profile update (appServer.appUpdateUserMessage),
 * file upload (base.uploadfile: stored and served back by GET under /ccy/<filePath>), password
 * change (base.updatepassword), feedback (base.feedback, rows of "feedbacks"), the file that each version
 * row offers at its verUrl, my comments on notices and those to me (noticeComment.queryMyComment, from
 * InformationService's "noticeComments"), and the class timetable and transcript pages (rows "courses" of a class,
 * "transcripts" of a pupil) for the classes and children of the user in appUserId.
 */
package server;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineService {
	private final State state;
	private final Server server;

	MineService(Server server) throws Exception {
		this.server = server;
		state = server.state();
		server.sid("appServer.appUpdateUserMessage", this::updateUser);
		server.sid("base.uploadfile", this::upload);
		server.sid("base.updatepassword", this::updatePassword);
		server.sid("base.feedback", this::feedback);
		server.sid("noticeComment.queryMyComment", this::myComments);
		server.page("/ServerBase/base/course/course.table.jsp", this::timetable);
		server.page("/ServerBase/base/course/course.result.jsp", this::transcript);
		for (JSONObject v : state.rows("versions")) {
			server.page(new URL(v.optString("verUrl")).getPath().replaceAll("/+", "/"), query -> versionFile(v));
		}
	}

	/** Sets the fields sent (userName, sex, text2 = secrecy, text3 = head "min,mid"); answers the user as the app stores it. */
	JSONObject updateUser(Server.Call c) throws Exception {
		JSONObject user = SysService.user(state, c.str("userId"));
		if (!c.str("sex").isEmpty() && !c.str("sex").matches("[012]")) {
			throw new Server.Fail("性别不正确");
		}
		for (String key : new String[] { "userName", "sex", "text2", "text3" }) {
			if (!c.str(key).isEmpty()) {
				user.put(key, c.str(key));
			}
		}
		// the contact sync hands on users changed after the time that the app sends
		user.put("createTime", State.now());
		return Server.ok(SysService.publicUser(user));
	}

	/** Stores FILE0.. under folder/subFolder; with isGenImg "1" each picture gets a "min,mid" pair of paths. */
	JSONObject upload(Server.Call c) throws Exception {
		int count = c.files.size();
		if (count == 0) {
			throw new Server.Fail("没有文件");
		}
		StringBuilder paths = new StringBuilder();
		for (int i = 0; i < count; i++) {
			Server.Upload u = c.files.get("FILE" + i);
			if (u == null || u.bytes.length == 0) {
				throw new Server.Fail("文件为空");
			}
			String name = c.str("folder") + "/" + c.str("subFolder") + "/" + System.nanoTime() + "_" + i;
			String ext = u.fileName.contains(".") ? u.fileName.substring(u.fileName.lastIndexOf('.')) : "";
			if (paths.length() > 0) {
				paths.append(",");
			}
			if ("1".equals(c.str("isGenImg"))) {
				server.putFile("/ccy/" + name + "_min" + ext, u.bytes);
				server.putFile("/ccy/" + name + "_mid" + ext, u.bytes);
				paths.append(name).append("_min").append(ext).append(",").append(name).append("_mid").append(ext);
			} else {
				server.putFile("/ccy/" + name + ext, u.bytes);
				paths.append(name).append(ext);
			}
		}
		return new JSONObject().put("succ", "1").put("filePath", paths.toString());
	}

	/** returnCode 1 changed, 101 wrong old password, 102 no such user (account = mobile, in the role sent). */
	JSONObject updatePassword(Server.Call c) throws Exception {
		JSONObject user = state.find("users", "mobile", c.str("userName"));
		if (user == null || !user.optString("roleId").equals(c.str("roleType"))) {
			return new JSONObject().put("returnCode", 102).put("msg", "用户名不存在");
		}
		if (!user.optString("password").equals(c.str("oldPassword"))) {
			return new JSONObject().put("returnCode", 101).put("msg", "用户原密码错误");
		}
		if (c.str("password").isEmpty()) {
			throw new Server.Fail("请输入新密码");
		}
		user.put("password", c.str("password"));
		return Server.ok(new JSONObject());
	}

	JSONObject feedback(Server.Call c) throws Exception {
		if (c.str("fdbContent").trim().isEmpty()) {
			throw new Server.Fail("请输入反馈内容");
		}
		JSONObject row = new JSONObject().put("fdbId", state.nextId("feedbacks", "fdbId")).put("fdbClz", c.str("fdbClz"))
				.put("fdbContent", c.str("fdbContent")).put("devType", c.str("devType")).put("fdbName", c.str("fdbName"))
				.put("fdbPhone", c.str("fdbPhone")).put("createTime", State.now());
		state.rows("feedbacks").add(row);
		return Server.ok(new JSONObject().put("fdbId", row.getString("fdbId")));
	}

	/**
	 * The user's comments and the comments to the user (on a notice of theirs, or a reply to them),
	 * newest first. A reply is stored with bak2 = its author and commenter = the user replied to.
	 */
	JSONObject myComments(Server.Call c) throws Exception {
		String userId = c.str("userId");
		SysService.user(state, userId);
		JSONArray mine = new JSONArray();
		JSONArray toMe = new JSONArray();
		List<JSONObject> rows = new ArrayList<JSONObject>(state.rows("noticeComments"));
		rows.sort((a, b) -> b.optString("commentTime").compareTo(a.optString("commentTime")));
		for (JSONObject r : rows) {
			JSONObject notice = state.find("notices", "infoId", r.optString("noticeId"));
			if (notice == null || !"1".equals(r.optString("isDelete"))) {
				continue;
			}
			boolean reply = !r.optString("bak2").isEmpty();
			String author = reply ? r.optString("bak2") : r.optString("commenter");
			String to = reply ? r.optString("commenter") : notice.optString("infoCreator");
			JSONObject user = state.find("users", "userId", author);
			JSONObject item = new JSONObject().put("noticeId", r.optString("noticeId")).put("content", r.optString("content"))
					.put("commentTime", r.optString("commentTime")).put("commentName", user == null ? r.optString("commentName") : user.optString("userName"))
					.put("imgUrl", user == null ? "" : user.optString("text3")).put("bak4", notice.optString("infoContent"))
					.put("bak5", notice.optString("infoCls"));
			if (author.equals(userId)) {
				mine.put(item);
			} else if (to.equals(userId)) {
				toMe.put(item);
			}
		}
		return Server.ok(new JSONObject().put("myCommentListJson", mine).put("CommentListJsonOfMy", toMe));
	}

	/** The package that a version row offers: a stand-in file naming the version (not an installable package). */
	String versionFile(JSONObject version) {
		return "ccy " + version.optString("verName") + " " + version.optString("verCode") + "\n" + version.optString("verContent");
	}

	/** The live class links of the user: class ids, or the pupils' ids (a parent's children, a teacher's whole classes). */
	private Set<String> linked(String userId, boolean pupils) {
		Set<String> ids = new LinkedHashSet<String>();
		for (JSONObject r : state.rows("relations")) {
			if (r.optString("userId").equals(userId) && "1".equals(r.optString("isDelete"))) {
				if (!pupils) {
					ids.add(r.optString("classId"));
				} else if (!"0".equals(r.optString("childId"))) {
					ids.add(r.optString("childId"));
				} else {
					for (JSONObject p : state.rows("pupils")) {
						if (p.optString("classId").equals(r.optString("classId"))) {
							ids.add(p.optString("addressId"));
						}
					}
				}
			}
		}
		return ids;
	}

	String timetable(Map<String, String> query) throws Exception {
		StringBuilder html = new StringBuilder("<html><body><h3>课程表</h3>");
		for (String classId : linked(String.valueOf(query.get("appUserId")), false)) {
			html.append("<h4>").append(state.find("classes", "classId", classId).optString("className")).append("</h4><ul>");
			for (JSONObject c : state.rows("courses")) {
				if (c.optString("classId").equals(classId)) {
					html.append("<li>").append(c.optString("weekday")).append(" 第").append(c.optString("lesson")).append("节 ")
							.append(c.optString("subject")).append("</li>");
				}
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString();
	}

	String transcript(Map<String, String> query) throws Exception {
		StringBuilder html = new StringBuilder("<html><body><h3>成绩单</h3>");
		for (String pupilId : linked(String.valueOf(query.get("appUserId")), true)) {
			html.append("<h4>").append(state.find("pupils", "addressId", pupilId).optString("name")).append("</h4><ul>");
			for (JSONObject t : state.rows("transcripts")) {
				if (t.optString("addressId").equals(pupilId)) {
					html.append("<li>").append(t.optString("term")).append(" ").append(t.optString("subject")).append(" ")
							.append(t.optString("score")).append("</li>");
				}
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString();
	}
}
