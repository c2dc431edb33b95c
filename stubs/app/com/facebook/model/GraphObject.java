/*
 * Stand-in for the Facebook SDK 3.x interface com.facebook.model.GraphObject: a JSON object answered
 * by the Graph service. Factory wraps a JSONObject as any of the model interfaces.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	final class Factory {

		private Factory() {
		}

		public static GraphObject create(JSONObject json) {
			return create(json, GraphObject.class);
		}

		public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
			return graphObjectClass.cast(new Impl(json));
		}
	}

	/** One wrapper serves every model interface; the getters read the JSON fields of the same name. */
	final class Impl implements GraphUser {

		private final JSONObject json;

		Impl(JSONObject json) {
			this.json = json;
		}

		public JSONObject getInnerJSONObject() {
			return json;
		}

		public String getId() {
			return json.optString("id", null);
		}

		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}
}
