/*
 * Feeds Main's response handlers chosen operator answers without any network, and checks a refused
 * number on the phone-number prompt. answer builds an HttpRequest, sets its body to the text and
 * passes it straight to the handler's onResponse, so the handler parses it as a real reply. setUp
 * resets AppContext to the Robolectric application and builds a fresh Main before each test.
 * Results are read from Main's static phoneNumber, from Settings and from the activity Robolectric
 * records as started next.
 */
package vodafone.menion.android.smartmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vodafone.menion.android.smartmaps.gui.GetStringDialogPhoneNumber;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * The operator's answers that its stand-in never gives (a known number, a paid subscription), fed to the landing
 * screen's handlers, and a number typed on the landing screen that is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main main;

	@Before
	public void setUp() {
		AppContext.release();
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	private static void answer(ResponseListener handler, final String text) {
		// The request is never sent; the constructor arguments only have to be valid.
		handler.onResponse(new HttpRequest(0, new HttpGet(Main.operatorUrl), handler) {
			{
				// The instance initializer fills the body the handler reads, as a completed
				// download would.
				this.body = text.getBytes();
			}
		});
	}

	private String nextScreen() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aKnownPhoneNumberIsStored() {
		// The number is the answer's first word; it is kept in Main.phoneNumber and in Settings.
		answer(new PhoneNumberResponseHandler(main), "420777123456 ok");
		assertEquals("420777123456", Main.phoneNumber);
		assertEquals("420777123456", Settings.getString("KEY_B_PHONE_NUMBER", ""));
	}

	@Test
	public void anOkAnswerActivatesTheSubscription() {
		answer(new UpdateResponseHandler(), "ok 2026-12-01 2027-01-15");
		assertTrue(AppContext.getSearchManager().isActive());
		// The stored year and day come from the second date of the answer.
		assertEquals("2027", Settings.getString("KEY_S_NEXT_UPDATE_YEAR", ""));
		assertEquals("15", Settings.getString("KEY_S_NEXT_UPDATE_DAY", ""));
		// An accepted subscription opens the map screen and finishes the landing screen.
		assertEquals(MainSmartMaps.class.getName(), nextScreen());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aShortNumberIsRefusedWithAMessage() {
		GetStringDialogPhoneNumber ask = Robolectric.buildActivity(GetStringDialogPhoneNumber.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) prompt.findViewById(R.id.libcoreGetStringEditText01)).setText("12345");
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Neplatn\u00e9 \u010d\u00edslo", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		// A refused number leaves Main.phoneNumber empty.
		assertEquals("", Main.phoneNumber);
	}
}
