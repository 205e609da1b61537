package com.tortemex.mboxagent;

/**
 * The message-box agent the shelf shuts down when it closes. Nothing in the program starts it, so
 * there is nothing to release.
 */
public class MBoxAgent {

	private MBoxAgent() {
	}

	public static void destroy() {
	}
}
