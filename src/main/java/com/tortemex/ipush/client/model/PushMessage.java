package com.tortemex.ipush.client.model;

import com.tortemex.ipush.core.packet.RawPacket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A message from the gateway: its type ("1" command, "2" message for an app, "3" configuration),
 * the app it is for, its id and its content.
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String type;
	private final String appId;
	private final long msgId;
	private final String content;

	/** Reads the message from a packet's JSON body; a body that is no JSON object is an error. */
	public PushMessage(RawPacket packet) throws JSONException {
		JSONObject json = new JSONObject(packet.getBody());
		type = json.optString("type", null);
		appId = json.optString("appId", "");
		msgId = json.optLong("msgId");
		content = json.optString("content", "");
	}

	public String getType() {
		return type;
	}

	public String getAppId() {
		return appId;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}
}
