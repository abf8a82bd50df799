/*
 * Stand-in for org.json2, a renamed copy of a JSON library that no registry serves. Only the
 * members the app calls; the parsing is handed on to Android's own org.json.
 */
package org.json2;

public class JSONArray {
	private final org.json.JSONArray json;

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	public String toString() {
		return json.toString();
	}
}
