/*
 * Handles a tap on a file row of the load screen, choosing by the rightEdgeTap flag that
 * NavigationLoadTouchListener sets when the touch lifts. With the flag set it either loads the
 * file, asking first if the planner holds points, or deletes it, depending on manageType;
 * otherwise it updates the row's check icon and the delete button.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

class NavigationLoadItemClickListener implements AdapterView.OnItemClickListener {
    private final IconedListAdapter adapter;
    private final Vector files;
    final NavigationLoadScreen navigationLoadScreen;

    NavigationLoadItemClickListener(NavigationLoadScreen navigationLoadScreen, Vector files, IconedListAdapter adapter) {
        this.navigationLoadScreen = navigationLoadScreen;
        this.files = files;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.navigationLoadScreen.rightEdgeTap) {
            // manageType 0 is the load mode started by PlannerOpenClickListener; any other value
            // deletes the tapped file and rebuilds the list.
            if (this.navigationLoadScreen.manageType == 0) {
                // Example: a plan with 3 points shows the question and loading happens in
                // LoadOverwriteListener; with 0 points the file loads at once.
                if (AppContext.getPlannerContent().getPointCount() > 0) {
                    GuiDialogs.showQuestion(this.navigationLoadScreen, R.string.qei_actual_plan_not_saved_overwrite, new LoadOverwriteListener(this, this.files, position));
                    return;
                } else {
                    this.navigationLoadScreen.loadFile(((File) this.files.get(position)).getAbsolutePath());
                    return;
                }
            }
            FileUtils.deleteByPath(((File) this.files.get(position)).getAbsolutePath());
            this.navigationLoadScreen.fillListView2();
            return;
        }
        ((ImageView) view.findViewById(R.id.layoutIconedListAdapterImageView02)).setImageDrawable(this.navigationLoadScreen.iconFor(this.navigationLoadScreen.listView.isItemChecked(position)));
        // The delete button stays enabled while the adapter reports at least one checked row.
        if (this.adapter.hasCheckedItems()) {
            this.navigationLoadScreen.deleteButton.setEnabled(true);
        } else {
            this.navigationLoadScreen.deleteButton.setEnabled(false);
        }
    }
}
