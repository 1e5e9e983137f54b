/*
 * Tests application start-up, crash reporting and analytics under Robolectric. Each test starts
 * the local ReportServer, whose parsed form posts land in a blocking queue, and then builds the
 * stub activity. The crash tests wait on that queue, and the analytics tests read what the stub
 * SDK classes wrote to the Robolectric log. The default uncaught handler is cleared after each
 * test, because the application installs one and a test replaces it.
 */
package sdk;

import static org.junit.Assert.*;

import adecosystems.adecosdk.UnityPlayerActivity;

import com.inappertising.ads.ExternalAnalyticsManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import reports.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	/**
	 * Filled from the server's handler thread and drained by the test thread, so it must be a
	 * thread-safe queue.
	 */
	private final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = ReportServer.start(reports::add);
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	}

	@After
	public void tearDown() {
		// Stopping with delay 0 frees the fixed port 8888 for the next test's server.
		server.stop(0);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	private void assertReported(String message, String stacktrace) throws InterruptedException {
		// poll gives null after 20 seconds with no report. The next line then throws a
		// NullPointerException rather than failing an assertion.
		Map<String, String> report = reports.poll(20, TimeUnit.SECONDS);
		assertEquals(message, report.get("message"));
		assertTrue(report.get("stacktrace").contains(stacktrace));
		assertEquals("app-key-placeholder", report.get("app"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.get("package"));
	}

	private List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void appStartInitsMetricsAndInstallsTheCrashHandler() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(ExternalAnalyticsManager.isAppMetricsInited());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler);
	}

	@Test
	public void uncaughtExceptionIsReported() throws Exception {
		Throwable[] passedOn = new Throwable[1];
		// A handler set before attach stands for the previous handler. The test checks that the
		// crash reaches it too, so CrashReportHandler has to pass the exception on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		CrashReportHandler.attach(RuntimeEnvironment.getApplication());
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boat sank");
		});
		thread.start();
		thread.join();
		assertReported("boat sank", "MyApplicationTest");
		assertEquals("boat sank", passedOn[0].getMessage());
	}

	@Test
	public void crashCaughtByTheGameIsReported() throws Exception {
		CrashReportHandler.sendCrash("NullReferenceException", "at Player.Update ()");
		assertReported("NullReferenceException", "at Player.Update ()");
	}

	@Test
	public void eventsReachTheAnalyticsOnceMetricsAreUp() {
		Analytics.sendEvent("level_up");
		Analytics.sendEventJson("purchase", "{\"coins\":5}");
		// The expected strings follow the stub's format of "event", name and value separated by
		// spaces. sendEvent gives an empty value, so its line ends in a space.
		assertTrue(logged("ExternalAnalyticsManager").containsAll(
				List.of("event level_up ", "event purchase {\"coins\":5}")));
	}

	@Test
	public void eventsBeforeMetricsAreUpAreNotSent() throws Exception {
		// Clears the stub's private inited flag by reflection, so the calls below run as if
		// metrics were not set up. The field name must match the stub.
		Field inited = ExternalAnalyticsManager.class.getDeclaredField("inited");
		inited.setAccessible(true);
		inited.set(null, false);
		Analytics.sendEvent("level_up");
		Analytics.sendEventJson("purchase", "{}");
		assertTrue(logged("ExternalAnalyticsManager").isEmpty());
	}

	@Test
	public void conversionIsSentWithTheTypicalParameters() {
		Analytics.sendConversion();
		// get(0) takes the first ModernTracker line of this test. The parameter map's toString
		// gives the CONVERSION {package=..., key=...} shape.
		String sent = logged("ModernTracker").get(0);
		assertTrue(sent.startsWith("CONVERSION {"));
		assertTrue(sent.contains("package=com.example.unitygame"));
		assertTrue(sent.contains("key=app-key-placeholder"));
	}
}
