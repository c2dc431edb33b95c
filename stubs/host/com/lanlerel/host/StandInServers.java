/*
 * Starts the stand-in servers of stubs/ on loopback and points the code's settings (system
 * properties) at them. The game host calls startAll before it creates the activity, so that no
 * run reaches past loopback; the servers start once.
 */
package com.lanlerel.host;

public final class StandInServers {

	private StandInServers() {
	}

	private static boolean started = false;

	public static synchronized void startAll() throws Exception {
		if (started)
			return;
		started = true;
		LorleVexServer.start();
		LBAdsServer.start();
		PelmeVexServer.start();
		ElmeliaAdServer.start();
		GraphServer.start();
		PushBackendServer.start();
		GamesManagementServer.start();
		TwitterServer.start();
		DownloadServer.start();
	}
}
