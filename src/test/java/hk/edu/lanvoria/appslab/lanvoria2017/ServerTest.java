/*
 * Base class for the app's screen tests. It runs them under Robolectric, with one ContentServer
 * per test class that is started before the first test and stopped after the last. startMain
 * builds MainActivity against that server and returns it once its loading ends.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AppHost;
import stubs.ContentServer;

/** Runs a test class with the content server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Static, so the class-level hooks and the static startMain share one server.
	 */
	static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** MainActivity as ReloadActivity opens it, loaded from the server. */
	static MainActivity startMain() throws Exception {
		return AppHost.startMain(new Intent().putExtra("hasUrl", false), server.root());
	}
}
