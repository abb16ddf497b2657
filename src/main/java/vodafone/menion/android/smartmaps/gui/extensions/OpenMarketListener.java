package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.utils.AppContext;

class OpenMarketListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		final Uri uri = Uri.parse("market://details?id="+AppContext.getMainSmartMaps().getPackageName());
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			AppContext.getMainSmartMaps().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// ActivityNotFoundException is the only failure caught. The toast text is a literal
			// string, not a resource.
			Toast.makeText(AppContext.getMainSmartMaps(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
		}
	}
}
