/*
 * Stand-in for org.json2, a renamed copy of a JSON library that no registry serves. Only the
 * members the app calls; the parsing is handed on to Android's own org.json.
 */
package org.json2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONObject {
	private final org.json.JSONObject json;

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public Object get(String key) throws JSONException {
		try {
			return JSONTokener.wrap(json.get(key));
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public double getDouble(String key) throws JSONException {
		try {
			return json.getDouble(key);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return json.getInt(key);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public boolean has(String key) {
		return json.has(key);
	}

	public Iterator<String> keys() {
		return json.keys();
	}

	/** The keys of the object, in its order. */
	public static String[] getNames(JSONObject o) {
		List<String> names = new ArrayList<String>();
		for (Iterator<String> i = o.keys(); i.hasNext();) {
			names.add(i.next());
		}
		return names.toArray(new String[0]);
	}

	public String toString() {
		return json.toString();
	}
}
