/*
 * On click, asks the main activity to start search, then resets the button background to
 * transparent. This clears the pressed tint that SearchButtonTouchListener applies on touch.
 */
package vodafone.menion.android.smartmaps;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import vodafone.menion.android.smartmaps.utils.AppContext;

class SearchButtonClickListener implements View.OnClickListener {
    final ActionBarHelper owner;
    private final ImageButton button;

    SearchButtonClickListener(ActionBarHelper helper, ImageButton imagebutton) {
        super();
        owner = helper;
        button = imagebutton;
    }

    public void onClick(View v){
        AppContext.getMainSmartMaps().startSearch();
        button.setBackgroundColor(Color.TRANSPARENT);
    }
}
