/*
 * Asks for a phone number in an AlertDialog that cannot be dismissed except through its buttons,
 * reusing the shared text input layout with fixed prompt texts. The field is prefilled from
 * Main.phoneNumber only when that value is exactly 12 characters long. showConfirmation shows a
 * second dialog for a given value: its positive button hands the value to PhoneNumberSaveListener,
 * and its negative button uses DismissAndFinishListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.Main;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;

public class GetStringDialogPhoneNumber extends CustomActivity {

	private static String logTag = "GetStringDialog";

	EditText phoneField;
	
	static void showConfirmation(Activity parent, String value) {
		// Every space is removed before the value is shown and passed on, so "+1 234 567" becomes
		// "+1234567".
		value = value.replace(" ", "");
		AlertDialog.Builder builder = new AlertDialog.Builder(parent) 
			.setTitle("INFO") 
			.setMessage("Opravdu je " + value + " Va\u0161e telefonn\u00ed \u010d\u00edslo?")
			.setPositiveButton("OK", new PhoneNumberSaveListener(value)) 
			.setNegativeButton("Zru\u0161it", new DismissAndFinishListener());
		
		builder.setCancelable(true);
		
		AlertDialog dialog = builder.create();
		// Ties the dialog to the given parent activity.
		dialog.setOwnerActivity(parent);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View layout = LayoutInflater.from(this).inflate(R.layout.layout_get_string, null);

		// set the title
		TextView valueTextView = (TextView) layout.findViewById(R.id.layoutGetStringTextViewTitle);
		valueTextView.setText("Zadejte prosim svoje telefonn\u00ed \u010d\u00edslo ve tvaru +420789123456 (bez mezer)");
		valueTextView.setTextColor(Color.WHITE);

		// set the description
		valueTextView = (TextView) layout.findViewById(R.id.layoutGetStringTextViewDesc);
		valueTextView
		.setText("V p\u0159\u00edpad\u011b \u0161patn\u011b zadan\u00e9ho \u010d\u00edsla nebude mo\u017en\u00e9 prov\u00e9st aktivaci produktu.");
		valueTextView.setTextColor(Color.WHITE);
		
		phoneField = (EditText) layout.findViewById(R.id.libcoreGetStringEditText01);
		// Opens the phone-style keyboard for this field.
		phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
		// Any other length, shorter or longer, leaves the field empty.
		if(Main.phoneNumber.length() == 12) {
			phoneField.setText(Main.phoneNumber);
		}
		
		AlertDialog getStringPhoneNumberDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.info)
		.setView(layout)
		.setPositiveButton(R.string.ok, new PhoneNumberConfirmListener(this))
		.setNegativeButton(R.string.cancel, new PhoneNumberCancelListener(this)).create();
		// Disables both touch-outside and back cancellation, so only the OK or cancel button
		// closes the dialog.
		getStringPhoneNumberDialog.setCanceledOnTouchOutside(false);
		getStringPhoneNumberDialog.setCancelable(false);
		getStringPhoneNumberDialog.setOwnerActivity(this);
		getStringPhoneNumberDialog.show();
	}
}
