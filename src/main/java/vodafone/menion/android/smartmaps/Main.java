package vodafone.menion.android.smartmaps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.gui.GetStringDialogPhoneNumber;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * The operator's landing screen: finds the phone number, checks the subscription and opens the
 * map.
 */
public class Main extends CustomActivity {

	/** The operator's billing and sign-in service; every request of the landing screen goes here. */
	public static String operatorUrl = "http://gallery.example/proxy/22/vf/vf.php";

	/** The subscriber's number (msisdn), as stored under KEY_B_PHONE_NUMBER. */
	public static String phoneNumber = "";
	public static View registerButton;
	public static View mainButton;
	public View startButton;

	private static Main instance;
	private static boolean startRequested = false;
	private static boolean updateChecked = false;

	public static boolean isMainScreenEnabled() {
		return Settings.getBoolean("KEY_B_MAIN_SCREEN_ENABLED", true);
	}

	public static void setStartRequested(boolean requested) {
		startRequested = requested;
	}

	public static void setUpdateChecked(boolean checked) {
		updateChecked = checked;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AppContext.setMain(this);
		phoneNumber = Settings.getString("KEY_B_PHONE_NUMBER", "");
		setContentView(R.layout.main);
		mainButton = findViewById(R.id.main_button);
		mainButton.setOnClickListener(new MainButtonListener(this));
		registerButton = findViewById(R.id.register_button);
		startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(new StartSmartMapsListener(this));
		findViewById(R.id.menu_button).setOnClickListener(new MainMenuListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		startRequested = false;
	}

	/** The main button checks the subscription, first looking up the number when none is stored. */
	public void onMainButtonClick() {
		if (updateChecked) {
			Toast.makeText(this, R.string.subscription_checked, Toast.LENGTH_SHORT).show();
			mainButton.setBackgroundResource(R.drawable.selector);
		} else if (phoneNumber.length() == 12) {
			checkSubscription();
		} else {
			requestPhoneNumber();
		}
	}

	/** android:onClick of the register button: looks the phone number up again. */
	public void onRegisterClick(View view) {
		requestPhoneNumber();
	}

	static void requestPhoneNumber() {
		registerButton.setBackgroundResource(R.drawable.selector_pushed);
		send(operatorUrl + "?action=msisdn", new PhoneNumberResponseHandler(instance));
	}

	public static void checkSubscription() {
		registerButton.setBackgroundResource(R.drawable.selector_pushed);
		send(operatorUrl + "?action=update&msisdn=" + phoneNumber, new UpdateResponseHandler());
	}

	private static void send(String url, ResponseListener handler) {
		new HttpDownloader().start2(new HttpRequest(0, new HttpGet(url), handler));
	}

	public static void onDownloadFailed() {
		mainButton.setBackgroundResource(R.drawable.selector);
		Toast.makeText(instance, R.string.qei_connection_failed, Toast.LENGTH_SHORT).show();
	}

	/** The service could not tell the number: the user types it in. */
	public static void onPhoneNumberError() {
		mainButton.setBackgroundResource(R.drawable.selector);
		instance.startActivity(new Intent(instance, GetStringDialogPhoneNumber.class));
	}

	public static void showMenu() {
		// the landing screen uses its own context: ResourceStrings needs the map screen
		String[] items = new String[]{instance.getString(R.string.phone_number), instance.getString(R.string.exit)};
		new AlertDialog.Builder(instance).setTitle(R.string.menu)
				.setItems(items, new MenuItemListener()).show();
	}

	static class MenuItemListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				onPhoneNumberError();
			} else {
				instance.finish();
			}
		}
	}
}
