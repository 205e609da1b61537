/*
 * Stand-in for com.google.myjson (a repackaged Gson): binds JSON to classes with com.google.gson.
 */
package com.google.myjson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
