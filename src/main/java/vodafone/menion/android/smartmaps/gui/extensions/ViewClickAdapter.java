package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.DialogInterface;
import android.view.View;

/**
 * Runs a view click listener from a dialog button, passing a null view.
 */
class ViewClickAdapter implements DialogInterface.OnClickListener {

	private final View.OnClickListener listener;

	ViewClickAdapter(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.onClick(null);
	}
}
