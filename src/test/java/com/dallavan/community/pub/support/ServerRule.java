package com.dallavan.community.pub.support;

import com.dallavan.community.pub.api.HttpApi;

import org.junit.rules.ExternalResource;

import stubserver.PlatformServer;

/**
 * Test support: starts the platform stand-in (stubs/server) in-process on a free port with a
 * fresh store, points HttpApi.url at it, and stops it after the test.
 * Use: {@code @Rule public ServerRule server = new ServerRule();}, or
 * {@code new ServerRule().loggedIn("zhangsan")} for a test that starts with that user logged in.
 */
public class ServerRule extends ExternalResource {

	private PlatformServer server;
	private String oldUrl;
	private String username;

	/** Logs the user in (as LoginActivity saves one) once the stand-in runs, before the test. */
	public ServerRule loggedIn(String username) {
		this.username = username;
		return this;
	}

	@Override
	protected void before() {
		server = PlatformServer.start(0);
		oldUrl = HttpApi.url;
		HttpApi.url = "http://127.0.0.1:" + server.getPort() + "/api/";
		if (username != null) {
			ReportSupport.login(this, username);
		}
	}

	@Override
	protected void after() {
		// lets the test's last AsyncTask work finish here, not in the next test's set-up
		ReportSupport.settle();
		HttpApi.url = oldUrl;
		server.stop();
	}

	/** The running stand-in, e.g. server().login("zhangsan") for a test that starts logged in. */
	public PlatformServer server() {
		return server;
	}
}
