/*
 * Starts a support mail through StreamUtils.sendMail with subject Support, passing the button's
 * current text, read at click time, as the third argument.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class SupportButtonClickListener implements android.view.View.OnClickListener {

	final MainSmartMaps activity;
	private final Button b;

	SupportButtonClickListener(MainSmartMaps activity, Button b) {
		this.activity = activity;
		this.b = b;
	}

	@Override
	public void onClick(View v) {
		StreamUtils.sendMail(activity, "Support", b.getText().toString());
	}

}
