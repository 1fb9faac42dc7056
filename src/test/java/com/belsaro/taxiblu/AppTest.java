package com.belsaro.taxiblu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.config.ParamConfig;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.gui.LoginActivity;
import com.belsaro.taxiblu.gui.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.InfoServer;
import stub.TaxiServer;

/**
 * Base of the app's tests: the stub servers on loopback ports, the server URL settings pointed at
 * them, and the app's start run again on the fresh Application that Robolectric made for the test
 * (the app's singletons outlive one test inside a sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static TaxiServer taxiServer;
	protected static InfoServer infoServer;

	@Before
	public void startApp() throws Exception {
		if (infoServer == null) {
			infoServer = InfoServer.start(0, Paths.get("stubs/server/data"));
		}
		// a new taxi server each test: trips, bookings and busy taxis of one test don't reach the next
		if (taxiServer != null) {
			taxiServer.stop();
		}
		taxiServer = TaxiServer.start(0, Paths.get("stubs/server/data"));
		GlobalConstant.SYNC_SERVER_URL = "http://127.0.0.1:" + taxiServer.getPort() + "/server";
		GlobalConstant.DEF_SERVER_INFO_URL = "http://127.0.0.1:" + infoServer.getPort();
		if (Db.getInstance() != null && Db.getInstance().getSqliteDb() != null) {
			Db.getInstance().getSqliteDb().close();
		}
		for (Class<?> c : new Class<?>[] {Db.class, DBHelper.class, DAOFactory.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		ParamConfig.clearCahchedParams();
		// the manifest's Application runs the app's start once more, now on this test's data
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Logs in on the login screen, as the app starts, and returns the main screen it opens. */
	protected static MainActivity logIn(String email, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_email_login)).setText(email);
		((EditText) login.findViewById(R.id.et_password_login)).setText(password);
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the location permission request, when it is not granted, is the one screen started so far
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** Points the sync URL at a loopback server that answers every request with body, counting them in asked. */
	protected static HttpServer answerEverySync(String body, AtomicInteger asked) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			asked.incrementAndGet();
			byte[] reply = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		GlobalConstant.SYNC_SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/server";
		return server;
	}

	/** Runs the main looper until the condition holds (AsyncTasks work on real threads). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
