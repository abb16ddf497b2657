package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GetAddressTest {

	private static final String REPLY = "<geoCodingResults>"
			+ "<result x=\"50.1\" y=\"14.4\"><street>Main</street><cp>12</cp><co>3</co>"
			+ "<city>Brno</city><district>North</district><state>CZ</state><zipcode>60200</zipcode></result>"
			+ "<result x=\"49.0\" y=\"16.0\"><street>Side</street><cp>7</cp><part>Old</part></result>"
			+ "</geoCodingResults>";

	@Test
	public void geocoderReplyBecomesAddressesAndTheChosenIndexIsReturned() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		GetAddress screen = Robolectric.buildActivity(GetAddress.class).setup().get();
		screen.progressDialog = ProgressDialog.show(screen, "", "");

		screen.onResponse(new HttpRequest(0, new HttpGet("http://localhost/"), screen) {
			{
				body = REPLY.getBytes();
			}
		});

		assertEquals(2, GetAddress.addresses.size());
		Waypoint first = GetAddress.addresses.get(0);
		assertEquals("Main 12/3", first.getName());
		assertEquals(50.1, first.getLocation().getLatitude(), 1e-9);
		assertEquals(14.4, first.getLocation().getLongitude(), 1e-9);
		assertEquals("Brno (North)", first.getParameter(17));
		assertEquals("60200", first.getParameter(19));
		assertEquals("Side 7", GetAddress.addresses.get(1).getName());
		assertEquals("Old", GetAddress.addresses.get(1).getParameter(17));

		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("index", -1));
	}
}
