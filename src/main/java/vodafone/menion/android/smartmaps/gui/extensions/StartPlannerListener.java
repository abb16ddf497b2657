/*
 * Opens the route dialog only when the planner holds at least two points; otherwise a short toast
 * asks for two path points.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.view.View;
import android.widget.Toast;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.AppContext;

class StartPlannerListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
        // getPointCount() > 1, so with 0 or 1 points the toast branch runs instead.
        if (AppContext.getPlannerContent().getPointCount() > 1) {
        	AppContext.getMainSmartMaps().showRouteDialog();
        } else {
            Toast.makeText(AppContext.getMainSmartMaps(), R.string.planner_enter_two_pathpoints, 
            	Toast.LENGTH_SHORT).show();                        
        }

	}
}
