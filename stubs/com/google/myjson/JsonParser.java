/*
 * Stand-in for com.google.myjson (a repackaged Gson): parses JSON text with com.google.gson.
 */
package com.google.myjson;

public class JsonParser {

	public JsonElement parse(String json) {
		return new JsonElement(com.google.gson.JsonParser.parseString(json));
	}
}
