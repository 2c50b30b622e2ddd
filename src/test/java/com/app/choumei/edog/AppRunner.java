/*
 * A JUnit runner built on Robolectric that prepares the simulated device before each test and
 * waits for the app's start-up threads after it. beforeTest calls Device.prepare through the
 * sandbox's copy of the class, ahead of super.beforeTest. afterTest joins threads whose class is
 * nested in EdogApplication before handing over to super.afterTest.
 */
package com.app.choumei.edog;

import android.os.Environment;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

/** Robolectric as the app's host: the device as a phone has it before the Application starts. */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// Loading Device through the sandbox makes the static state it changes the same state the
		// sandboxed app sees; a direct call would touch the runner's own copy.
		sandbox.bootstrappedClass(Device.class).getMethod("prepare").invoke(null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		// The app's start-up threads (data copy, update) end first: a message they send later
		// would reach the next test while its Application is being made.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith("com.app.choumei.edog.view.EdogApplication$"))
				try {
					// Waits up to 10 s per thread; a thread still running after that is left
					// running.
					t.join(10000);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and goes on to the next thread.
					Thread.currentThread().interrupt();
				}
		super.afterTest(method, bootstrappedMethod);
	}

	public static class Device {
		// SD card mounted (EdogApplication copies its data there), every clip playable, network up
		public static void prepare() {
			// Static flags and lists a test may have changed are reset, so no state carries into
			// the next test.
			Host.NoNetwork.offline = false;
			Host.KeepResponders.kept.clear();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Every data source reports a 300 ms duration and a 0 ms preparation delay.
			ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		}
	}
}
