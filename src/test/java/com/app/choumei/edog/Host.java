/*
 * Shared test support: a polling wait that drives the main looper while background threads answer,
 * simulated GPS fixes on a rising clock, draining of started service intents, and three
 * Robolectric shadows. The two socket shadows pass every connect to the real factory until
 * offline() sets their shared static flag, and from then on they fail with ConnectException. The
 * response-handler shadow keeps a strong reference to each handler before letting its start
 * message through. The flag, the clock and the kept list are static, so they persist between calls
 * in the same JVM.
 */
package com.app.choumei.edog;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: waiting for the app's background work, the last toast, a device without network, GPS, clips. */
public class Host {
	/**
	 * Time of the last simulated fix in ms, starting at 0 and shared by every fix in the JVM, so
	 * the first fix is stamped 2000.
	 */
	private static long sTime;

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds with 50 ms sleeps give about 10 s of real time; the looper is idled before
		// each check so callbacks posted by request threads have run; an exception from the
		// condition propagates at once.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// A real sleep, not looper time, because the answers are produced on real threads.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(final String text) throws Exception {
		// showedToast matches any toast shown so far in the test, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** Takes the device off the network (till the test ends): every HTTP and HTTPS connection fails. */
	public static void offline() {
		NoNetwork.offline = true;
	}

	/** A GPS fix 2 s after the last one (mps < 0: without speed). */
	public static void fix(double lat, double lon, float bearing, float mps) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setBearing(bearing);
		if (mps >= 0)
			l.setSpeed(mps);
		// Each fix moves the clock by 2000 ms: the first gets time 2000 and 2,000,000,000 ns, the
		// second 4000 and 4,000,000,000 ns, so both clocks agree.
		l.setTime(sTime += 2000);
		l.setElapsedRealtimeNanos(sTime * 1000000);
		// The shadowed manager hands the fix to its registered listeners; idle then runs their
		// main-thread work before returning.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The clips given to EdogService since the last call. */
	public static List<String> clips() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> ids = new ArrayList<>();
		// Each call takes the next started service intent off the queue, so the loop drains it and
		// a later call sees only newer clips; every started service is expected to carry extras.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			ids.add(String.valueOf(i.getExtras().get("ID")));
		return ids;
	}

	/** Shadow given to every test (robolectric.properties); connects as usual until offline(). */
	@Implements(PlainSocketFactory.class)
	public static class NoNetwork {
		/**
		 * Read by both socket shadows; once true, every new connection fails.
		 */
		public static boolean offline;
		@RealObject
		PlainSocketFactory mReal;

		@Implementation
		protected Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException {
			if (offline)
				throw new ConnectException("no network");
			// The reflector's Direct view calls the real connectSocket past this shadow; calling
			// mReal.connectSocket would come back into this method.
			return reflector(Direct.class, mReal).connectSocket(socket, remote, local, params);
		}
	}

	/** The same for HTTPS (robolectric.properties). */
	@Implements(SSLSocketFactory.class)
	public static class NoSecureNetwork {
		@RealObject
		SSLSocketFactory mReal;

		@Implementation
		protected Socket connectSocket(Socket sock, String host, int port, InetAddress local, int localPort, HttpParams params)
				throws IOException {
			if (NoNetwork.offline)
				throw new ConnectException("no network");
			// Same pass-through for HTTPS, through the SecureDirect view.
			return reflector(SecureDirect.class, mReal).connectSocket(sock, host, port, local, localPort, params);
		}
	}

	@ForType(SSLSocketFactory.class)
	interface SecureDirect {
		@org.robolectric.util.reflector.Direct
		Socket connectSocket(Socket sock, String host, int port, InetAddress local, int localPort, HttpParams params)
				throws IOException;
	}

	/**
	 * loopj 1.4.4 holds a response handler only weakly once its request is done, so a garbage collection in the
	 * busy test JVM could drop an answer on its way to the main looper: the host keeps each one for the test.
	 */
	@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
	public static class KeepResponders {
		/**
		 * Synchronized because handlers are sent from request threads; nothing here removes
		 * entries, so every handler stays reachable.
		 */
		public static final List<Object> kept = Collections.synchronizedList(new ArrayList<Object>());
		@RealObject
		Object mReal;

		@Implementation
		protected void sendStartMessage() {
			// The handler is held before the real send, so it is reachable from the start of its
			// request.
			kept.add(mReal);
			reflector(Responder.class, mReal).sendStartMessage();
		}
	}

	/**
	 * Named by a class string, matching isInAndroidSdk = false on the shadow above, since the type
	 * is not in the Android SDK.
	 */
	@ForType(className = "com.loopj.android.http.AsyncHttpResponseHandler")
	interface Responder {
		@org.robolectric.util.reflector.Direct
		void sendStartMessage();
	}

	/**
	 * Reflector view of PlainSocketFactory used by NoNetwork to reach the real connectSocket.
	 */
	@ForType(PlainSocketFactory.class)
	interface Direct {
		@org.robolectric.util.reflector.Direct
		Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
				throws IOException;
	}
}
