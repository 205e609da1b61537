package com.tortemex.ipush.core.packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * One frame between the push client and its gateway: a command, then the length and bytes of a
 * UTF-8 body.
 */
public class RawPacket {
	/** Client hello (body: JSON with appId and userkey); the gateway answers with the same. */
	public static final int HELLO = 1;
	/** Heartbeat; the gateway answers each with one. */
	public static final int HEARTBEAT = 2;
	/** A push message from the gateway (body: JSON, see PushMessage). */
	public static final int MESSAGE = 3;
	private static final int MAX_BODY = 1 << 20;

	private final int command;
	private final byte[] body;

	public RawPacket(int command, String body) {
		this.command = command;
		try {
			this.body = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private RawPacket(int command, byte[] body) {
		this.command = command;
		this.body = body;
	}

	public int getCommand() {
		return command;
	}

	public String getBody() {
		try {
			return new String(body, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads one frame; a frame of no known command or too long a body is an IOException. */
	public static RawPacket read(DataInputStream in) throws IOException {
		int command = in.readInt();
		int length = in.readInt();
		if (command < HELLO || command > MESSAGE || length < 0 || length > MAX_BODY) {
			throw new IOException("not a push frame");
		}
		byte[] body = new byte[length];
		in.readFully(body);
		return new RawPacket(command, body);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(command);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
	}
}
