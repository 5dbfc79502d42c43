package com.ie.dpsystems;

import android.content.Context;

import com.ie.dpsystems.abmserviceforms.DBAdapter_DPSystems;
import com.ie.dpsystems.abmserviceforms._global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import webservicestub.WebServiceStub;

/** Base of the app's tests: the app's context for this test, and the web-service stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected Context app;
	protected WebServiceStub server;

	@Before
	public void setUpApp()
	{
		app = RuntimeEnvironment.getApplication();
		// Set before each test so app code using the global context sees this test's application.
		_global.SetContext(app);
	}

	@After
	public void stopServer()
	{
		// Only startServer sets server, so tests that never start one skip this.
		if (server != null)
			server.Stop();
	}

	/** Starts the stand-in with the given data (JSON; single quotes stand for double quotes) and points the app's settings at it. */
	protected WebServiceStub startServer(String data) throws Exception
	{
		// Port 0 takes a free port. Quotes are swapped so the JSON can be written inside Java
		// strings; a literal single quote cannot be written.
		server = new WebServiceStub(0, data.replace('\'', '"'));
		DBAdapter_DPSystems.deletedbitems();
		DBAdapter_DPSystems.insertsettings(server.BaseUrl(), "unit1");
		return server;
	}

	/** A server that takes each request and closes the connection without a reply; the caller stops it. */
	protected static HttpServer deadServer() throws IOException
	{
		// Port 0 takes a free port on the loopback address only.
		HttpServer dead = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The body is read in full before closing, so the client sees the drop while reading the
		// reply rather than while sending.
		dead.createContext("/", x -> { x.getRequestBody().readAllBytes(); x.close(); });
		dead.start();
		return dead;
	}
}
