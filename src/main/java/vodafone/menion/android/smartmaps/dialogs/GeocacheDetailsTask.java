/*
 * Fills the geocaching item layout from a Trackable and shows it in a dialog on the current
 * activity. Each labelled line is built as HTML: a bold localized label, a colon, then the raw
 * field value. The type image is loaded through AppContext's image utilities and set only when one
 * comes back.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.geocaching.Trackable;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

class GeocacheDetailsTask implements Runnable {
	/**
	 * Source of the name, owner, type image URL, release date, origin, goal and details shown by
	 * run.
	 */
	private final Trackable geocache;

	GeocacheDetailsTask(Trackable trackable) {
		geocache = trackable;
	}

	@Override
	public void run() {
		// Inflated with no parent view so it can be passed to the dialog as its custom view.
		View view = View.inflate(Settings.getCurrentActivity(), R.layout.layout_geocaching_item_screen, null);
		((TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewName))
				.setText(geocache.name);
		((TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewOwner))
				.setText(Html.fromHtml("<b>" + ResourceStrings.getString2(R.string.owner) + ": "
						+ "</b>" + geocache.owner));
		// When getImage returns null, the image view keeps whatever the layout gives it.
		Bitmap image = AppContext.getImageUtils().getImage(
				geocache.typeImageUrl);
		if (image != null) {
			((ImageView) view.findViewById(R.id.layoutGeocachingItemScreenImageView01))
					.setImageBitmap(image);
		}
		((TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewReleased))
				.setText(Html
						.fromHtml("<b>"
								+ ResourceStrings.getString2(R.string.released)
								+ ": " + "</b>" + geocache.releaseDate));
		((TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewOrigin))
				.setText(Html.fromHtml("<b>" + ResourceStrings.getString2(R.string.origin) + ": "
						+ "</b>" + geocache.origin));
		TextView textView = (TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewGoal);
		// Field values are joined into the HTML unescaped, so markup inside goal or details is
		// rendered as well.
		textView.setText(Html.fromHtml("<b>" + ResourceStrings.getString2(R.string.goal) + ": "
				+ "</b>" + geocache.goal));
		// LinkMovementMethod makes links inside the goal text respond to taps; the details text
		// gets the same treatment below.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		TextView textView2 = (TextView) view.findViewById(R.id.layoutGeocachingItemScreenTextViewAbout);
		textView2.setText(Html.fromHtml("<b>" + ResourceStrings.getString2(R.string.details) + ": "
				+ "</b>" + geocache.details));
		textView2.setMovementMethod(LinkMovementMethod.getInstance());
		AlertDialog dialog = new AlertDialog.Builder(Settings.getCurrentActivity()).setTitle(geocache.name)
				.setView(view).setNeutralButton(ResourceStrings.getString2(R.string.ok),
						new DetailsOkListener(this)).create();
		// The dialog is tied to the current activity and closes when the user touches outside it.
		dialog.setOwnerActivity(Settings.getCurrentActivity());
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
