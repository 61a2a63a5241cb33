/*
 * Stand-in for the app's backend: its in-memory state. Every top-level array of objects in
 * server-seed.json is a table of rows (keys as the app's JSON names them); other top-level values
 * are settings, read through setting(). SMS codes, which a real gateway would text, are kept here
 * and printed.
 */
package server;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class State {
	private final JSONObject settings = new JSONObject();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final Random random = new Random();

	State(InputStream seed) throws Exception {
		JSONObject json = new JSONObject(new String(Server.readAll(seed), "UTF-8"));
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray array = json.optJSONArray(name);
			if (array != null && array.length() > 0 && array.optJSONObject(0) != null) {
				List<JSONObject> rows = rows(name);
				for (int i = 0; i < array.length(); i++) {
					rows.add(array.getJSONObject(i));
				}
			} else {
				settings.put(name, json.get(name));
			}
		}
	}

	/** The rows of a table (created empty when new). */
	public synchronized List<JSONObject> rows(String table) {
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** The first row whose key holds the value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject row : rows(table)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** One more than the greatest numeric id in the table. */
	public synchronized String nextId(String table, String idKey) {
		long max = 0;
		for (JSONObject row : rows(table)) {
			max = Math.max(max, row.optLong(idKey));
		}
		return String.valueOf(max + 1);
	}

	public synchronized Object setting(String name) {
		return settings.opt(name);
	}

	/** Makes, keeps and prints a 6-digit SMS code for a mobile and a purpose ("1" register, "2" find password). */
	public synchronized String newSmsCode(String mobile, String type) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile + "/" + type, code);
		lastSms.put(mobile, code);
		System.out.println("[stand-in server] SMS to " + mobile + ": code " + code + " (type " + type + ")");
		return code;
	}

	/** True, and the code is used up, when it is the one sent to this mobile for this purpose. */
	public synchronized boolean useSmsCode(String mobile, String type, String code) {
		String key = mobile + "/" + type;
		if (code == null || code.isEmpty() || !code.equals(smsCodes.get(key))) {
			return false;
		}
		smsCodes.remove(key);
		return true;
	}

	/** The last SMS code sent to a mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return lastSms.get(mobile);
	}

	/** The time as the app's rows carry it, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
