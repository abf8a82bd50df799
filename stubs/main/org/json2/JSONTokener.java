/*
 * Stand-in for org.json2, a renamed copy of a JSON library that no registry serves. Only the
 * members the app calls; the parsing is handed on to Android's own org.json.
 */
package org.json2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class JSONTokener {
	private final String text;

	public JSONTokener(String s) {
		text = s;
	}

	/** Reads the whole body at the URL. */
	public JSONTokener(URL url) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = url.openStream()) {
			in.transferTo(body);
		}
		text = body.toString("UTF-8");
	}

	public Object nextValue() throws JSONException {
		try {
			return wrap(new org.json.JSONTokener(text).nextValue());
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	static Object wrap(Object o) {
		if (o instanceof org.json.JSONObject) return new JSONObject((org.json.JSONObject) o);
		if (o instanceof org.json.JSONArray) return new JSONArray((org.json.JSONArray) o);
		return o;
	}
}
