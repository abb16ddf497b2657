/*
 * Keeps an integer color as a preference, shows it as a swatch in the preference row, and opens
 * ColorPickerDialog with alpha when clicked. The picked color comes back through onColorSet.
 */
package vodafone.menion.android.smartmaps.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class ColorPreference extends Preference implements ColorSelectListener {

    private int color;

    public ColorPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.layout_widget_preference);
    }

    @Override
    public void onColorSet(Object target, int color) {
        // An unchanged color, or one vetoed by the change listener, is ignored. Otherwise the
        // field, the stored value and the row are updated, and any exception is swallowed.
        if (color != this.color && callChangeListener(color))
            try {
                this.color = color;
                persistInt(this.color);
                notifyChanged();
            } catch (Exception e) {
            }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        try {
            TextView text = (TextView) view.findViewById(R.id.layoutWidgetPreferenceTextView);
            if (text != null) {
                text.setBackgroundColor(color);
                // The spaces give the text view width, so its background shows as a color swatch.
                text.setText("          ");
            }
        } catch (Exception e) {
            Logger.error("ColorPreference", "onBindView(" + view + "), e:" + e.toString());
        }
    }

    @Override
    protected void onClick() {
        // Acts as both target and listener, and resource 0 makes the wheel fall back to its
        // default bitmap.
        new ColorPickerDialog(getContext(), true, this, color, this, 0).show();
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) try {
            // Falls back to the current field value when nothing is stored.
            color = getPersistedInt(color);
        } catch (Exception e) { }
        else {
            color = StreamUtils.toInt(defaultValue);
            persistInt(color);
        }
    }

}
