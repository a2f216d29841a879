/*
 * Runs StreamService under Robolectric against a local HTTP server on stream_url's port, and
 * checks the foreground notification, the toasts, the static isRunning flag and how many
 * connections are open across start, calls, taps and destroy. The server runs on plain threads
 * outside Robolectric's main looper, so await polls a condition and idles the main looper between
 * polls, which lets work posted there run. openStreams counts live server connections and is the
 * main sign of whether the service is streaming. reset clears the static flag and closes the
 * server socket, so the next test can bind the port again.
 */
package de.lorredor.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StreamServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Uri streamUrl = Uri.parse(app.getString(R.string.stream_url));
	private final AtomicInteger openStreams = new AtomicInteger();
	/**
	 * It is volatile because a connection thread writes it while the test thread reads it.
	 */
	private volatile String requestLine;
	private ServerSocket server;

	@After
	public void reset() throws IOException {
		StreamService.isRunning = false;
		if (server != null) {
			server.close();
		}
	}

	/** Serves an endless stream on stream_url's port and counts the connections that are open. */
	private void serveStream() throws IOException {
		server = new ServerSocket();
		// Address reuse must be set before bind, so that a port left in TIME_WAIT by the previous
		// test can be bound again.
		server.setReuseAddress(true);
		// The service's connections are expected to arrive here, so stream_url must resolve to
		// this host and carry an explicit port.
		server.bind(new InetSocketAddress("localhost", streamUrl.getPort()));
		new Thread(() -> {
			try {
				// The loop ends only when reset closes the socket: accept then throws, and the
				// empty catch lets the thread finish.
				while (true) {
					Socket socket = server.accept();
					// Each connection gets its own thread, so a stream held open does not block
					// later accepts, such as a reconnect after a call.
					new Thread(() -> serve(socket)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	private void serve(Socket socket) {
		// The count rises as soon as a connection is accepted, and the finally block lowers it on
		// every way out.
		openStreams.incrementAndGet();
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			requestLine = in.readLine();
			// Skips the request headers up to the blank line that ends them.
			while (!in.readLine().isEmpty()) {
			}
			// A minimal HTTP/1.0 response with a three-byte body, enough for the client's read of
			// the input stream to succeed.
			s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: audio/aac\r\n\r\nAAC".getBytes(StandardCharsets.ISO_8859_1));
			// Reads until the client closes, so a connection counts as open for as long as the
			// player keeps it.
			while (in.read() != -1) {
			}
		} catch (IOException e) {
		} finally {
			openStreams.decrementAndGet();
		}
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	private void await(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about five seconds, each followed by running the tasks queued
		// on the main looper.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If the condition never held, this final check fails the test.
		assertTrue(condition.getAsBoolean());
	}

	private void awaitOpenStreams(int count) throws InterruptedException {
		await(() -> openStreams.get() == count);
		// The count is checked again after 200 ms, so a value only passed through on the way
		// elsewhere (for example 1 on the way to 2 during a reconnect) fails.
		Thread.sleep(200);
		assertEquals(count, openStreams.get());
	}

	private ServiceController<StreamService> start() {
		// startCommand takes flags 0 and start id 1.
		return Robolectric.buildService(StreamService.class).create().startCommand(0, 1);
	}

	private String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startPlaysInTheForegroundWithAStopAction() throws Exception {
		serveStream();
		StreamService service = start().get();

		// This is the notification the service passed to startForeground.
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.click_to_stop), notification.extras.getString(Notification.EXTRA_TEXT));
		// The first action's pending intent must open StopPlaying, and the content intent must
		// reopen LaunchScreen.
		assertEquals(StopPlaying.class.getName(),
				shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(LaunchScreen.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals("Starting playback...", latestToast());
		assertTrue(StreamService.isRunning);
		// The request line is written by a server thread only after the player connects, so it is
		// awaited rather than read at once.
		await(() -> requestLine != null);
		assertEquals("GET " + streamUrl.getPath() + " HTTP/1.1", requestLine);
	}

	@Test
	public void aCallPausesTheOneStreamUntilItEnds() throws Exception {
		serveStream();
		start();
		awaitOpenStreams(1);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing must close the only connection while isRunning stays true, which means the
		// service is paused, not stopped.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		awaitOpenStreams(0);
		assertEquals(app.getString(R.string.incoming_call_message), latestToast());
		assertTrue(StreamService.isRunning);

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// After the call ends, exactly one connection must be open again, not two.
		awaitOpenStreams(1);
		assertEquals(app.getString(R.string.start_playing), latestToast());
		assertTrue(StreamService.isRunning);
	}

	@Test
	public void aTapDuringACallStopsThePausedService() throws Exception {
		serveStream();
		ServiceController<StreamService> controller = start();
		awaitOpenStreams(1);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		awaitOpenStreams(0);

		// The activity is built while the service is paused but isRunning is still true, so the
		// tap must take the stop path.
		LaunchScreen screen = Robolectric.buildActivity(LaunchScreen.class).setup().get();
		screen.findViewById(R.id.PlayButton).performClick();
		assertEquals(StreamService.class.getName(),
				shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		// Robolectric only records the stop request, so destroy() runs the service's teardown by
		// hand before the flag is checked.
		controller.destroy();
		assertFalse(StreamService.isRunning);
	}

	@Test
	public void destroyClosesTheStreamAndTheNotification() throws Exception {
		serveStream();
		ServiceController<StreamService> controller = start();
		awaitOpenStreams(1);

		controller.destroy();
		awaitOpenStreams(0);
		assertEquals(app.getString(R.string.stop_playing), latestToast());
		assertFalse(StreamService.isRunning);
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void anUnreachableStreamStopsTheService() throws Exception {
		// No server is started, so nothing listens on the port; the player's error reaches the
		// main looper, and the service must show an "Error: " toast and stop itself.
		StreamService service = start().get();
		await(() -> latestToast().startsWith("Error: "));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopPlayingStopsTheServiceAndFinishes() {
		// Only create() runs, so the stop request and the call to finish must both happen in
		// onCreate.
		StopPlaying stopPlaying = Robolectric.buildActivity(StopPlaying.class).create().get();
		assertEquals(StreamService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(stopPlaying.isFinishing());
	}
}
