/*
 * Base class for the Robolectric tests. Before each test it starts ApiServer on the port taken
 * from the app_domain string; after each test it waits for the app's own threads to finish.
 * waitUntil drives the main looper while polling a condition, and small helpers launch activities
 * from intents.
 */
package pts.lianshang.hangye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import pts.PhoneGap.namespace_dlzpw.R;

/** Starts the API stand-in on app_domain's port and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() {
		String domain = RuntimeEnvironment.getApplication().getString(R.string.app_domain);
		// Everything after the first ':' is taken as the port, e.g. a domain ending in ":8080"
		// gives port 8080.
		ApiServer.start(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)));
	}

	/** Every worker thread that a job started has ended by the end of its test. */
	@After
	public void workersEnd() {
		// A thread counts as the app's if any frame of its stack is in a pts.lianshang.hangye
		// class; the test's own thread is skipped.
		waitUntil("the app's worker threads to end", () -> Thread.getAllStackTraces().entrySet().stream()
				.noneMatch(t -> t.getKey() != Thread.currentThread() && Arrays.stream(t.getValue())
						.anyMatch(f -> f.getClassName().startsWith("pts.lianshang.hangye."))));
	}

	/**
	 * Idles the main looper before each check so posted callbacks run. It checks again every 20ms
	 * and fails after 20 seconds.
	 */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}
}
