/*
 * Runs the subscription screens, the payment check on an incoming SMS and the deactivation screen
 * against an HTTP server on a free local port. setUp points the static operator and billing URLs
 * at that server and resets the static paymentConfirmed flag. Every request is recorded as its
 * URI, a space and its body, so tests can assert on exact strings once waitForRequests has polled
 * for them. tearDown stops the server, so each test gets its own server and port.
 */
package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * The subscription wizard (VodafoneScreen, VodafoneStep2, SmsSender), the payment check on an
 * incoming SMS (SmsReceiver) and the deactivation SMS (SmsDeactivate). The operator and billing
 * services are a local server whose billing answer is "unpaid".
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	private HttpServer server;
	/**
	 * Requests are added on the server's handler thread while the test thread reads them, hence a
	 * thread-safe list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		// Port 0 lets the system choose a free port; a backlog of 0 keeps the default.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Reads the request body byte by byte until the end of the stream.
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			// A request with an empty body is stored with a trailing space, as in the bill request
			// asserted below.
			requests.add(exchange.getRequestURI() + " " + body);
			// Paths under /billing get an XML answer with transaction status "unpaid"; every other
			// path gets "ok".
			byte[] answer = exchange.getRequestURI().getPath().startsWith("/billing")
					? "<response><transactionId>55319</transactionId><transactionStatus>unpaid</transactionStatus></response>".getBytes()
					: "ok".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// The real port is only known after start, so the base URL is built from the bound
		// address.
		String base = "http://localhost:" + server.getAddress().getPort();
		Main.operatorUrl = base + "/proxy/vf.php";
		SmsReceiver.billingUrl = base + "/billing/";
		// paymentConfirmed is static and may have been set by an earlier test, so it is cleared
		// here.
		SmsReceiver.paymentConfirmed = false;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Waits up to 200 rounds of 20 ms, about 4 s, for at least count requests, idling the main
	 * looper each round. On timeout it returns quietly and leaves the failure to the assertions.
	 */
	private void waitForRequests(int count) throws InterruptedException {
		for (int i = 0; i < 200 && requests.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void wizardSendsTheBillRequestForTheSubscriber() throws Exception {
		// This static number is the msisdn the bill request must carry.
		Main.phoneNumber = "420789123456";
		VodafoneScreen offer = Robolectric.buildActivity(VodafoneScreen.class).setup().get();
		offer.findViewById(R.id.layoutVodafoneScreenItemButton1).performClick();
		Intent step2 = shadowOf(offer).getNextStartedActivity();
		assertEquals(VodafoneStep2.class.getName(), step2.getComponent().getClassName());

		VodafoneStep2 terms = Robolectric.buildActivity(VodafoneStep2.class, step2).setup().get();
		terms.findViewById(R.id.button2).performClick();
		Intent sender = shadowOf(terms).getNextStartedActivity();
		assertEquals(SmsSender.class.getName(), sender.getComponent().getClassName());

		SmsSender sms = Robolectric.buildActivity(SmsSender.class, sender).setup().get();
		assertEquals("9001155", ((EditText) sms.findViewById(R.id.txtPhoneNo)).getText().toString());
		sms.findViewById(R.id.btnSendSMS).performClick();
		waitForRequests(1);

		// The bill request is a query with action=bill and the subscriber number. Its body is
		// empty, so the recorded entry ends in a space.
		assertEquals("/proxy/vf.php?action=bill&msisdn=420789123456 ", requests.get(0));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(SmsReceiver.paymentConfirmed);
	}

	@Test
	public void incomingSmsChecksThePaymentOnceAndAnUnpaidAnswerChangesNothing() throws Exception {
		// An SMS_RECEIVED intent with an empty pdus array is enough to trigger the payment check;
		// no message content is needed.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[0]);
		new SmsReceiver().onReceive(RuntimeEnvironment.getApplication(), sms);
		waitForRequests(1);
		// The extra 200 ms gives a possible second request time to arrive, so a count of one shows
		// the check runs once.
		Thread.sleep(200);

		assertEquals(1, requests.size());
		// The check posts to /billing/ with a body holding the transaction id.
		assertTrue(requests.get(0).startsWith("/billing/ "));
		assertTrue(requests.get(0).contains("<transactionId>55319</transactionId>"));
		assertFalse(SmsReceiver.paymentConfirmed);
		// With an "unpaid" answer the flag stays false and no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void deactivationSendsTheStopSms() {
		SmsDeactivate screen = Robolectric.buildActivity(SmsDeactivate.class).setup().get();
		screen.findViewById(R.id.btnSendSMS).performClick();

		// The shadow SmsManager records what was sent, so the destination and text can be read
		// back.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("90000", sent.getDestinationAddress());
		assertEquals("SMARTMAPS STOP", sent.getText());
	}
}
