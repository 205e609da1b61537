/*
 * Stand-in for com.google.myjson (a repackaged Gson the openbook code imports): a JSON tree node that
 * hands on to com.google.gson. Only the members the code calls.
 */
package com.google.myjson;

public class JsonElement {

	final com.google.gson.JsonElement element;

	JsonElement(com.google.gson.JsonElement element) {
		this.element = element;
	}

	public JsonObject getAsJsonObject() {
		return new JsonObject(element.getAsJsonObject());
	}

	public JsonArray getAsJsonArray() {
		return new JsonArray(element.getAsJsonArray());
	}

	public String getAsString() {
		return element.getAsString();
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
