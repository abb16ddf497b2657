package vodafone.menion.android.smartmaps;

import android.view.View;
import android.widget.Button;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

class WebLinkClickListener implements android.view.View.OnClickListener {

	final MainSmartMaps activity;
	private final Button b;

	WebLinkClickListener(MainSmartMaps activity, Button b) {
		this.activity = activity;
		this.b = b;
	}

	@Override
	public void onClick(View v) {
		StreamUtils.openUrl(activity, "http://" + b.getText().toString());
	}

}
