/*
 * Shares the button's current text, read at click time rather than at construction, through
 * StreamUtils.shareText with the activity as context.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class ButtonShareClickListenerTwo implements android.view.View.OnClickListener {

	final MainSmartMaps activity;
	private final Button b;

	ButtonShareClickListenerTwo(MainSmartMaps activity, Button b) {
		this.activity = activity;
		this.b = b;
	}

	@Override
	public void onClick(View v) {
		StreamUtils.shareText(activity, b.getText().toString());
	}

}
