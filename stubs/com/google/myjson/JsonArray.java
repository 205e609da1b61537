/*
 * Stand-in for com.google.myjson (a repackaged Gson): a JSON array, handing on to com.google.gson.
 */
package com.google.myjson;

public class JsonArray extends JsonElement {

	JsonArray(com.google.gson.JsonArray array) {
		super(array);
	}

	public int size() {
		return element.getAsJsonArray().size();
	}

	public JsonElement get(int i) {
		return new JsonElement(element.getAsJsonArray().get(i));
	}
}
