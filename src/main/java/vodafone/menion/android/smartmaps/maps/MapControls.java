package vodafone.menion.android.smartmaps.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;

/**
 * The map's zoom-in, zoom-out and centering buttons. MapScreenView creates it (its controls) and
 * the map screen places it over the map.
 */
public class MapControls extends LinearLayout implements View.OnClickListener {

	private final Button zoomIn;
	private final Button zoomOut;
	private final Button center;

	public MapControls(Context context) {
		super(context);
		setOrientation(VERTICAL);
		zoomIn = addButton(context, "+");
		zoomOut = addButton(context, "-");
		center = addButton(context, "GPS");
	}

	private Button addButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(this);
		addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		MapContentController map = AppContext.getMapView();
		if (map == null) {
			return;
		}
		if (v == zoomIn) {
			map.zoomIn2();
		} else if (v == zoomOut) {
			map.zoomOut2();
		} else if (v == center) {
			map.startCentering();
			map.centerOn(AppContext.getLocationState().getLastLocation());
		}
	}

	/** Shows the zoom buttons as the settings ask and the centering button's state. */
	public void update() {
		int zoomVisibility = Settings.getBoolean("KEY_B_MAIN_ZOOM_BUTTONS_VISIBLE", true) ? VISIBLE : GONE;
		if (zoomIn.getVisibility() != zoomVisibility) {
			zoomIn.setVisibility(zoomVisibility);
			zoomOut.setVisibility(zoomVisibility);
		}
		if (AppContext.getMapView() != null) {
			setCenteringActive(AppContext.getMapView().isCentering());
		}
	}

	/**
	 * True for a direction means the map is at its limit there, and that button is disabled.
	 */
	public void setZoomEnabled(boolean zoomInLimit, boolean zoomOutLimit) {
		zoomIn.setEnabled(!zoomInLimit);
		zoomOut.setEnabled(!zoomOutLimit);
	}

	/** The centering button is dimmed while the map follows the position. */
	public void setCenteringActive(boolean active) {
		center.setTextColor(active ? Color.GRAY : Color.BLACK);
	}

	/** Moves the panel's content, by default back to its origin after a map change. */
	public void scrollTo(boolean animate, int x, int y) {
		scrollTo(x, y);
	}
}
