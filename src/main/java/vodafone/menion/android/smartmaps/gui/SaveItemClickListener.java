/*
 * Handles a tap on an existing file in the save screen by showing a two-option dialog, overwrite
 * or delete, and handing the options and the tapped position to SaveOptionClickListener.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;

class SaveItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationSaveScreen navigationSaveScreen;

    SaveItemClickListener(NavigationSaveScreen navigationSaveScreen) {
        this.navigationSaveScreen = navigationSaveScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Options are built from localized strings; SaveOptionClickListener matches the picked
        // option by that title text, not by its index.
        ArrayList<IconedListItem> opts = new ArrayList();
        opts.add(new IconedListItem(this.navigationSaveScreen.getString(R.string.overwrite), null, R.drawable.ic_edit));
        opts.add(new IconedListItem(this.navigationSaveScreen.getString(R.string.delete), null, R.drawable.ic_delete));
        // The adapter is built on the main SmartMaps context from AppContext, while the dialog
        // itself is built on the save screen.
        IconedListAdapter opts_adapter = new IconedListAdapter(AppContext.getMainSmartMaps(), opts, null, true);
        opts_adapter.setDescriptionOptions(0, true);
        opts_adapter.setLines(1);
        AlertDialog dialog = new AlertDialog.Builder(this.navigationSaveScreen).setCustomTitle(GuiDialogs.createTitleViewWithIcon(this.navigationSaveScreen, android.R.drawable.ic_dialog_info, this.navigationSaveScreen.getString(R.string.save_new_plan), false)).setAdapter(opts_adapter, new SaveOptionClickListener(this, opts, position)).create();
        // Touching outside closes the dialog without picking an option, so no file is changed.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOwnerActivity(this.navigationSaveScreen);
        dialog.show();
    }
}
