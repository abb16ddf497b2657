/*
 * Shows a single text input with OK and cancel buttons, configured by the intent extras "title",
 * "desc", "lines", "EXTRA_PRE_VALUE" and "hint". The inflated layout is wrapped together with a
 * button bar in a RelativeLayout, and the button listeners receive this activity. If any setup
 * step throws, the error is logged and no content view is set.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.utils.Logger;

public class GetStringDialog extends CustomActivity {

	private static String logTag = "GetStringDialog";

	private Button okButton;
	private Button cancelButton;

	/**
	 * Not private, so same-package listeners given this activity can reach the entered text.
	 */
	EditText valueField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout rootLayout = new RelativeLayout(this);

		try {
			LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = linflater.inflate(R.layout.layout_get_string, null);

			// set the title
			TextView valueTextView = (TextView) layout.findViewById(R.id.layoutGetStringTextViewTitle);
			String checkValue = getIntent().getStringExtra("title");
			// Only a missing extra hides the title; an empty string still shows an empty view.
			if (checkValue == null) {
				valueTextView.setVisibility(View.GONE);
			} else {
				valueTextView.setText(checkValue);
			}

			// set the description
			TextView descTextView = (TextView) layout.findViewById(R.id.layoutGetStringTextViewDesc);
			checkValue = getIntent().getStringExtra("desc");
			if (checkValue == null) {
				descTextView.setVisibility(View.GONE);
			} else {
				descTextView.setText(checkValue);
			}

			valueTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			descTextView.setTextAppearance(this, android.R.style.TextAppearance_Small);

			valueField = (EditText) layout.findViewById(R.id.libcoreGetStringEditText01);

			// Defaults to one line when the extra is missing.
			int lines = getIntent().getIntExtra("lines", 1);
			valueField.setMinLines(lines);
			valueField.setText(getIntent().getStringExtra("EXTRA_PRE_VALUE"));
			valueField.setHint(getIntent().getStringExtra("hint"));

			// The bar must be attached before its buttons are looked up by ids 10002 to 10004 in
			// rootLayout.
			GuiDialogs.attachButtonBar(this, rootLayout, layout, false);

			okButton = (Button) rootLayout.findViewById(10002);
			okButton.setText(R.string.ok);
			okButton.setOnClickListener(new ConfirmStringClickListener(this));

			cancelButton = (Button) rootLayout.findViewById(10004);
			cancelButton.setText(R.string.cancel);
			cancelButton.setOnClickListener(new CancelStringClickListener(this));

			// The middle button of the bar is hidden, leaving only OK and cancel.
			View neutral = rootLayout.findViewById(10003);
			neutral.setVisibility(View.GONE);

			setContentView(rootLayout);
		} catch (Exception e) {
			Logger.error(logTag, "onCreate()", e);
		}
	}
}
