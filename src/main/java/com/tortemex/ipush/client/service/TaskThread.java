package com.tortemex.ipush.client.service;

/**
 * Runs the given gateway actions one after the other (see {@link RequestThread}).
 */
public class TaskThread extends Thread {
	private final PushService.PushBinder binder;
	private final String[] actions;

	public TaskThread(PushService.PushBinder binder, String... actions) {
		super("push-tasks");
		this.binder = binder;
		this.actions = actions;
	}

	@Override
	public void run() {
		for (String action : actions) {
			new RequestThread(binder, null, 0, action, PushService.PORTS[0]).run();
		}
	}
}
