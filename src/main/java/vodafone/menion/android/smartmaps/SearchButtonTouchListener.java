/*
 * Tints the search button with the pressed colour from Settings on every touch event. Returning
 * false leaves the event unconsumed, so the button still gets its click and
 * SearchButtonClickListener clears the tint.
 */
package vodafone.menion.android.smartmaps;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import vodafone.menion.android.smartmaps.settings.Settings;

class SearchButtonTouchListener implements View.OnTouchListener {
    final ActionBarHelper owner;
    private final ImageButton button;

    SearchButtonTouchListener(ActionBarHelper helper, ImageButton imagebutton) {
        super();
        owner = helper;
        button = imagebutton;
    }

    public boolean onTouch(View view, MotionEvent event) {
        button.setBackgroundColor(Settings.getActionBarPressedColor());
        return false;
    }
}
