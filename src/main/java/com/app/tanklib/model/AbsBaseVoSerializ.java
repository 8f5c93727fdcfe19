package com.app.tanklib.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the Vo classes: each reads itself from a JSONObject (buideJson) and writes itself to one
 * (toJson); the String forms go through those two. Serializable, so a Vo can travel in an Intent.
 */
public abstract class AbsBaseVoSerializ implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void buideJson(JSONObject job) throws JSONException;

	public abstract JSONObject toJson();

	/** Reads the Vo from JSON text; text that is not a JSON object leaves it unchanged. */
	public void buideJson(String jsonString) {
		if (jsonString == null) {
			return;
		}
		try {
			buideJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toJsonString() {
		JSONObject ob = toJson();
		return ob != null ? ob.toString() : null;
	}
}
