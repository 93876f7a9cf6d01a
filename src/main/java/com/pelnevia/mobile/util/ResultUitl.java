/*
 * Parses JSON response text with org.json into String maps and lists of maps. Most methods read an
 * object or array under "data". Every value is stored via toString, so nested objects and arrays
 * stay as JSON text that later calls such as getSections parse again. Parse errors are printed,
 * not thrown, so callers must handle the differing fallbacks: null, an empty map or list, or
 * false.
 */
package com.pelnevia.mobile.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析result
 */
public class ResultUitl {

	/**
	 * Returns null for empty input, and an empty map if the text is not an object with a "data"
	 * object. For {"data":{"a":1,"b":{"c":2}}} it gives a="1" and b="{"c":2}".
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getContent(String result) {
		Map<String, String> map = null;
		if (!TextUtils.isEmpty(result)) {
			map = new HashMap<String, String>();
			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data");
				Iterator<String> keys = json.keys();
				String key;
				String value;
				while (keys.hasNext()) {
					key = keys.next();
					value = json.get(key).toString();
					map.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Same as getContent but lowercases keys, so keys differing only in case collide and the one
	 * iterated last wins.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, String> getTeacher(String result) {
		Map<String, String> map = null;
		if (!TextUtils.isEmpty(result)) {
			map = new HashMap<String, String>();
			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data");
				Iterator<String> keys = json.keys();
				String key;
				String value;
				while (keys.hasNext()) {
					key = keys.next();
					value = json.get(key).toString();
					map.put(key.toLowerCase(), value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Creates the map before parsing, so it never returns null; invalid text gives an empty map.
	 * Unlike getContent, it reads the top-level object, not "data".
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> jsonToMap(String json) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			String keyss;
			String values;
			while (keys.hasNext()) {
				keyss = keys.next();
				values = jsonObject.get(keyss).toString();
				map.put(keyss, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Reads data.datas. Each element is converted to text and parsed with jsonToMap, so a
	 * non-object element adds an empty map. Always returns a list, empty on failure.
	 */
	public static List<Map> getLists(String result) {
		List<Map> lists = new ArrayList<Map>();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jArray = new org.json.JSONObject(result).getJSONObject(
						"data").getJSONArray("datas");
				String data;
				if (jArray == null || jArray.length() <= 0) {
					return lists;
				}
				for (int i = 0; i < jArray.length(); i++) {
					data = jArray.getString(i);
					Map<String, String> map = jsonToMap(data);
					if (map != null) {
						lists.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	/**
	 * Parses a top-level array. Returns null for empty input, invalid text or an empty array, and
	 * otherwise one map per element.
	 */
	public static List<Map> getJSONArrayLists(String result) {
		List<Map> lists = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jArray = new JSONArray(result);
				String data;
				if (jArray != null && jArray.length() > 0) {
					lists = new ArrayList<Map>();
					for (int i = 0; i < jArray.length(); i++) {
						data = jArray.getString(i);
						Map<String, String> map = jsonToMap(data);
						if (map != null) {
							lists.add(map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	/**
	 * Keeps an element unless its content is an empty string. A missing key yields the text
	 * "null", so {} is kept while {"content":""} is dropped.
	 */
	public static List<Map> getWorkBooks(String result) {
		List<Map> lists = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jArray = new JSONArray(result);
				String data;
				if (jArray != null && jArray.length() > 0) {
					lists = new ArrayList<Map>();
					for (int i = 0; i < jArray.length(); i++) {
						data = jArray.getString(i);
						Map map = jsonToMap(data);
						if (map != null) {
							String content = map.get("content") + "";
							if (!TextUtils.isEmpty(content)) {
								lists.add(map);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	/**
	 * Flattens the data.lesson object; empty input gives null and a missing path gives an empty
	 * map.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getLesson(String result) {
		Map<String, String> map = null;
		if (!TextUtils.isEmpty(result)) {
			map = new HashMap<String, String>();
			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data").getJSONObject(
						"lesson");
				Iterator<String> keys = json.keys();
				String key;
				String value;
				while (keys.hasNext()) {
					key = keys.next();
					value = json.get(key).toString();
					map.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * True only when the text of data.study is exactly "true", so both a JSON boolean true and the
	 * string "true" count. Anything else, including a missing key or bad JSON, gives false.
	 */
	public static boolean getStudy(String result) {
		boolean study = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data");
				Map<String, String> data = jsonToMap(json.toString());
				if (data.containsKey("study")) {
					if (data.get("study").equals("true")) {
						study = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return study;
	}

	/**
	 * Same check as getStudy, applied to data.hasOverview.
	 */
	public static boolean hasOverview(String result) {
		boolean study = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data");
				Map<String, String> data = jsonToMap(json.toString());
				if (data.containsKey("hasOverview")) {
					if (data.get("hasOverview").equals("true")) {
						study = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return study;
	}

	/**
	 * Flattens data.tearcher, with the key spelled as written; the fallbacks match getLesson.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> getTearcher(String result) {
		Map<String, String> map = null;
		if (!TextUtils.isEmpty(result)) {
			map = new HashMap<String, String>();
			try {
				JSONObject jObject = new JSONObject(result);
				JSONObject json = jObject.getJSONObject("data").getJSONObject(
						"tearcher");
				Iterator<String> keys = json.keys();
				String key;
				String value;
				while (keys.hasNext()) {
					key = keys.next();
					value = json.get(key).toString();
					map.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * The "lc" value of data is parsed as an object whose "sections" text is parsed as an array. A
	 * missing "lc" becomes the text "null", which fails parsing and returns null.
	 */
	public static List<Map> getSections(Map data) {
		List<Map> datas = null;
		try {
			JSONObject jObject = new JSONObject(data.get("lc") + "");
			datas = getJSONArrayLists(jObject.getString("sections"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Same path as getSections but reads "attaches".
	 */
	public static List<Map> getAttaches(Map data) {
		List<Map> datas = null;
		try {
			JSONObject jObject = new JSONObject(data.get("lc") + "");
			datas = getJSONArrayLists(jObject.getString("attaches"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Expects "data" to be a top-level array; returns null when it is absent, empty or not an
	 * array.
	 */
	public static List<Map> getBanners(String result) {
		List<Map> datas = null;
		try {
			JSONObject jObject = new JSONObject(result);
			datas = getJSONArrayLists(jObject.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Reads nickname from a JSON object's text; returns null if the text is not an object or lacks
	 * that key.
	 */
	public static String getReplayName(String name) {
		String replayName = null;
		try {
			JSONObject jObject = new JSONObject(name);
			replayName = jObject.getString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replayName;
	}

	/**
	 * getString also returns a numeric total as text, for example 12 becomes "12"; returns null on
	 * failure.
	 */
	public static String getTotal(String result) {
		String total = null;
		try {
			total = new JSONObject(result).getJSONObject("data").getString(
					"total");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Checks ten fixed keys in a fixed order. Each present key adds a map with a fixed title, its
	 * own pos from 0 to 9, and the section's raw JSON text as grid. pos stays tied to the key, so
	 * data holding only like and art yields two entries with pos 1 and 8. Empty input makes
	 * getContent return null; the exception is caught and an empty list is returned.
	 */
	public static List<Map> getMain(String result) {
		List<Map> datas = new ArrayList<Map>();
		try {
			Map<String, String> data = getContent(result);
			Map<String, Object> map = null;
			if (data.containsKey("master")) {
				map = new HashMap<String, Object>();
				map.put("title", "精品课程");
				map.put("pos", 0);
				map.put("grid", data.get("master"));
				datas.add(map);
			}

			if (data.containsKey("like")) {
				map = new HashMap<String, Object>();
				map.put("title", "猜你喜欢");
				map.put("pos", 1);
				map.put("grid", data.get("like"));
				datas.add(map);
			}

			if (data.containsKey("food")) {
				map = new HashMap<String, Object>();
				map.put("title", "厨房能手");
				map.put("pos", 2);
				map.put("grid", data.get("food"));
				datas.add(map);
			}

			if (data.containsKey("diy")) {
				map = new HashMap<String, Object>();
				map.put("title", "手工DIY");
				map.put("pos", 3);
				map.put("grid", data.get("diy"));
				datas.add(map);
			}

			if (data.containsKey("life")) {
				map = new HashMap<String, Object>();
				map.put("title", "家庭生活");
				map.put("pos", 4);
				map.put("grid", data.get("life"));
				datas.add(map);
			}

			if (data.containsKey("beauty")) {
				map = new HashMap<String, Object>();
				map.put("title", "时尚美容");
				map.put("pos", 5);
				map.put("grid", data.get("beauty"));
				datas.add(map);
			}

			if (data.containsKey("sport")) {
				map = new HashMap<String, Object>();
				map.put("title", "运动达人");
				map.put("pos", 6);
				map.put("grid", data.get("sport"));
				datas.add(map);
			}

			if (data.containsKey("ent")) {
				map = new HashMap<String, Object>();
				map.put("title", "游戏娱乐");
				map.put("pos", 7);
				map.put("grid", data.get("ent"));
				datas.add(map);
			}

			if (data.containsKey("art")) {
				map = new HashMap<String, Object>();
				map.put("title", "音乐舞蹈");
				map.put("pos", 8);
				map.put("grid", data.get("art"));
				datas.add(map);
			}

			if (data.containsKey("lang")) {
				map = new HashMap<String, Object>();
				map.put("title", "语言学术");
				map.put("pos", 9);
				map.put("grid", data.get("lang"));
				datas.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * A missing success key or empty input throws inside the try and is caught, so the result is
	 * false.
	 */
	public static boolean isSuccess(String result) {
		boolean success = false;
		try {
			Map<String, String> data = getContent(result);
			if (data.get("success").equals("true")) {
				success = true;
			} else
				success = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Like getLists, but reads an array directly under "data".
	 */
	public static List<Map> getStarTeacher(String result) {
		List<Map> lists = new ArrayList<Map>();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray jArray = new org.json.JSONObject(result)
						.getJSONArray("data");
				String data;
				if (jArray == null || jArray.length() <= 0) {
					return lists;
				}
				for (int i = 0; i < jArray.length(); i++) {
					data = jArray.getString(i);
					Map<String, String> map = jsonToMap(data);
					if (map != null) {
						lists.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
}
