/*
 * Stand-in for org.json2, a renamed copy of a JSON library that no registry serves. Only the
 * members the app calls; the parsing is handed on to Android's own org.json.
 */
package org.json2;

public class JSONException extends Exception {
	public JSONException(String message) {
		super(message);
	}

	static JSONException of(org.json.JSONException e) {
		return new JSONException(e.getMessage());
	}
}
