/*
 * Returns the text form of the first non-loopback address found by walking each network interface
 * and its addresses in enumeration order, or null when none exists or listing interfaces throws a
 * SocketException.
 */
package com.tortemex.openbook.statistics;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetIpAddress {
	/* 获取本机Ip */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddress = intf
						.getInetAddresses(); enumIpAddress.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					// Only loopback addresses are skipped, so an IPv6 address is returned if it
					// comes first.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.d("TAG", ex.toString());
		}
		return null;
	}
}
