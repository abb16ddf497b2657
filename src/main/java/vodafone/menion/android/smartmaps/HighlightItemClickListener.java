/*
 * Marks a clicked adapter row by setting its text bold (style 1) and its background to the pressed
 * button drawable. The row view must be a TextView, since it is cast without a check.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.utils.AppContext;

class HighlightItemClickListener implements AdapterView.OnItemClickListener {
    final ActionBarHelper owner;


    HighlightItemClickListener(ActionBarHelper helper) {
        super();
        owner = helper;
    }

    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        ((TextView)view).setTypeface(null, 1);
        ((TextView)view).setBackgroundDrawable(AppContext.getMainSmartMaps().getResources().getDrawable(R.drawable.btn_bg_pressed_v2));
    }
}
