/*
 * Starts the stand-in servers of stubs/ on loopback and points the code's settings (system
 * properties) at them. The launcher calls startAll before it creates the activity.
 */
package com.lanlerel.host;

public final class StandInServers {

	private StandInServers() {
	}

	public static void startAll() throws Exception {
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
