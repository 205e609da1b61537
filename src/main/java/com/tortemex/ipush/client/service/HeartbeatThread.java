package com.tortemex.ipush.client.service;

import android.util.Log;

import com.tortemex.commons.statistic.Utils;
import com.tortemex.ipush.client.util.PushPreferences;
import com.tortemex.ipush.core.packet.RawPacket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The push connection: connects to the gateway, says hello, then hands each packet it reads to
 * the service; heartbeats are sent from other threads. The gateway is the host of the system
 * property "ipush.server" (default {@link PushService#SERVER_HOST}), push port
 * {@code PORTS[1]}.
 */
public class HeartbeatThread extends Thread {
	private static final String TAG = "HeartbeatThread";
	private final PushService service;
	private volatile Socket socket;
	private DataOutputStream out;
	private volatile boolean stopped;

	public HeartbeatThread(PushService service) {
		super(TAG);
		this.service = service;
	}

	static String gateway() {
		return System.getProperty("ipush.server", PushService.SERVER_HOST);
	}

	@Override
	public void run() {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(gateway(), PushService.PORTS[1]), 20000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			synchronized (this) {
				out = new DataOutputStream(socket.getOutputStream());
				JSONObject hello = new JSONObject().put("appId", service.getPackageName())
						.put("userkey", Utils.getIMEI(service));
				new RawPacket(RawPacket.HELLO, hello.toString()).write(out);
			}
			while (!stopped) {
				RawPacket packet = RawPacket.read(in);
				if (packet.getCommand() == RawPacket.HEARTBEAT) {
					PushPreferences.setHeartbeatPending(service, 0);
				} else if (packet.getCommand() == RawPacket.MESSAGE) {
					service.onPacket(packet);
				}
			}
		} catch (IOException | JSONException e) {
			if (!stopped) {
				Log.w(TAG, "push connection lost: " + e);
			}
		} finally {
			shutdown();
		}
	}

	/** Sends a heartbeat; the gateway's answer clears the pending mark. */
	public synchronized void sendHeartbeat() throws IOException {
		if (out == null) {
			throw new IOException("not connected");
		}
		new RawPacket(RawPacket.HEARTBEAT, "").write(out);
	}

	public void shutdown() {
		stopped = true;
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
