/*
 * Stand-in for com.google.myjson (a repackaged Gson): a JSON object, handing on to com.google.gson.
 */
package com.google.myjson;

public class JsonObject extends JsonElement {

	JsonObject(com.google.gson.JsonObject object) {
		super(object);
	}

	public JsonElement get(String name) {
		com.google.gson.JsonElement e = element.getAsJsonObject().get(name);
		return e == null ? null : new JsonElement(e);
	}

	public JsonObject getAsJsonObject(String name) {
		return new JsonObject(element.getAsJsonObject().getAsJsonObject(name));
	}
}
