/*
 * Activity that lists downloadable update items and drives their downloads. On first creation it
 * shows a searching dialog and starts a thread running UpdateCheckRunnable. Responses arrive
 * through onResponse, which posts an UpdateListParser to the UI thread. buildItemList filters the
 * static items list into row views and then closes the dialog. Several fields are static,
 * including items, activeCount, finishType, currentVersion and autoUpdate, so a recreated screen
 * reuses the already fetched list instead of starting a new fetch.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.StartupSequence;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.HttpUtils;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

public class UpdateScreen extends CustomActivity implements ResponseListener {

    /**
     * Inflates one row, lets the item bind its own widgets and listeners to it, then appends it to
     * the list layout.
     */
    private void addItemView(UpdateItem updateItem) {
        View view = View.inflate(this, R.layout.layout_update_screen_item, null);
        updateItem.bindView(this, view);
        itemsLayout.addView(view);
    }

    final void removeFinished() {
        for (int i = 0; i < items.size(); i++) {
            if (((UpdateItem) items.get(i)).finished) {
                // i is decremented after each removal so the element shifted into slot i is
                // checked too. For [finished, finished, x], without the decrement the second
                // finished item would be skipped.
                items.remove(i);
                i--;
            }
        }
    }

    final void startDownloads() {
        // In auto-update mode, at most one download is toggled per call. It goes to the first item
        // with an action button whose downloader is absent or cancelled.
        if (autoUpdate) {
            // start only the first item that is not downloading yet
            for (int i = 0; i < items.size(); i++) {
                if ((((UpdateItem) items.get(i)).downloader == null || ((UpdateItem) items.get(i)).downloader.cancelled)
                        && ((UpdateItem) items.get(i)).actionButton != null) {
                    ((UpdateItem) items.get(i)).toggleDownload();
                    return;
                }
            }
            return;
        }
        // Otherwise toggleDownload is called on every item with a live, non-cancelled downloader
        // whose progress bar is not yet at 100.
        for (int i = 0; i < items.size(); i++) {
            if (((UpdateItem) items.get(i)).downloader != null && !((UpdateItem) items.get(i)).downloader.cancelled &&
                    ((UpdateItem) items.get(i)).progressBar.getProgress() != 100) {
                ((UpdateItem) items.get(i)).toggleDownload();
            }
        }
    }

    final void countPendingItems() {
        for (int i = 0; i < items.size(); i++) {
            if (((UpdateItem) items.get(i)).actionButton != null) {
                // pendingCount is not reset here, so each call adds to whatever count is already
                // stored.
                pendingCount = pendingCount + 1;
            }
        }
    }

    private void startLoadingThread() {
        updateThread = new Thread(new UpdateCheckRunnable(this));
        updateThread.start();
    }

    final void buildItemList() {
        Logger.debug("UpdateScreen", "createItemsToUpdate(), " + items.size());
        for (int i = 0; i < items.size(); i++) {
            UpdateItem updateItem = (UpdateItem) items.get(i);
            try {
                if (updateItem.url.endsWith("apk")) {
                    // Application packages are listed only when their version is newer than the
                    // installed one cached in currentVersion.
                    if (updateItem.version > currentVersion) {
                        addItemView(updateItem);
                    }
                } else {
                    // A size of -1 means unknown. It is filled from the HTTP content length only
                    // while the search manager is active, and otherwise the item cannot pass the
                    // check below.
                    if (updateItem.size == -1 && AppContext.getSearchManager().isActive()) {
                        updateItem.size = HttpUtils.getContentLength(updateItem.url);
                    }
                    long sizeInMb = FileUtils.getFileSize2(updateItem.savePath, 1);
                    Logger.error("UpdateScreen", "item:" + updateItem.url + ", sizeHttp:" + updateItem.size + ", " + sizeInMb);
                    // A file item is listed only when its remote size is known, differs from the
                    // local file size, and its first brand field matches a fixed brand string. It
                    // must also either have the search manager active or a second brand field of
                    // "free".
                    if (updateItem.size != -1 && updateItem.size != sizeInMb &&
                            updateItem.brandOne.equalsIgnoreCase("vodafone")) {
                        if (AppContext.getSearchManager().isActive()) {
                            addItemView(updateItem);
                        } else if (updateItem.brandTwo.equalsIgnoreCase("free")) {
                            addItemView(updateItem);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one item is logged and that item is skipped; the loop goes on with
                // the rest.
                Logger.error("UpdateScreen", "createItemsToUpdate(), e:" + e.toString());
            }
        }
        if (itemsLayout.getChildCount() == 0) {
            TextView textView = new TextView(this);
            // With no rows shown, the placeholder reads "no items to update" when
            // HttpDownloader.cancelled is set, and reports a connection problem otherwise.
            if (HttpDownloader.cancelled) {
                textView.setText(ResourceStrings.getString2(R.string.no_items_to_update));
                itemsLayout.addView(textView);
            } else {
                textView.setText(ResourceStrings.getString2(R.string.qei_problem_with_internet_connection));
                itemsLayout.addView(textView);
            }
        }
        // The searching dialog is closed only after all rows have been added.
        runOnUiThread(new DismissDialogTask(this));
    }

    protected void disableButtons() {
        // Each child row is expected to contain the item button id.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((Button) itemsLayout.getChildAt(i).findViewById(R.id.layoutUpdateScreenItemButton01)).setEnabled(false);
        }
    }

    public void setProgressMessage(String message) {
        // Does nothing without an open dialog or with a null message. Otherwise the update is
        // posted to the UI thread so worker threads can call this.
        if (!(progressDialog == null || message == null)) {
            runOnUiThread(new SetMessageTask(this, message));
        }
    }

    @Override
    public void onResponse(HttpRequest request) {
        runOnUiThread(new UpdateListParser(this, request));
        // The info dialog is shown only once: setting HttpDownloader.finished stops later
        // responses from showing it again.
        if (!HttpDownloader.cancelled && StartupSequence.lastActivation == 0 && !HttpDownloader.finished) {
            NotificationHelper.showInfoDialog(this);
            HttpDownloader.finished = true;
        }
    }

    protected void enableButtons() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((Button) itemsLayout.getChildAt(i).findViewById(R.id.layoutUpdateScreenItemButton01)).setEnabled(true);
        }
    }

    public void showProgressDialog() {
        // Any previous dialog is dismissed first so at most one is open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        try {
            progressDialog = ProgressDialog.show(this, ResourceStrings.getString2(R.string.download), ResourceStrings.getString2(R.string.working), false, true);
        } catch (Exception e) {
            // If showing fails, progressDialog stays null and no cancel listener is attached.
            return;
        }
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
    }

    public void destroyImport() {
        Logger.error("UpdateScreen", "destroyImportThread() - " + (progressDialog != null));
        // Hiding is posted to the UI thread so it can be requested from any thread.
        runOnUiThread(new HideProgressTask(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getIntent() == null || getIntent().getExtras() == null)) {
            if (getIntent().getExtras().get("finishType") != null) {
                // A finishType extra marks that closing this screen should switch the main
                // screen's navigation item to that value.
                finishType = Integer.parseInt(getIntent().getExtras().get("finishType").toString());
                finishOnDestroy = true;
            }
            getIntent().getExtras().get("moodimg");
        }
        setRequestedOrientation(5);
        AppContext.setUpdateScreen(this);
        setContentView(R.layout.layout_update_screen);
        GuiDialogs.bindSlidingDrawer(this, "KEY_B_BOTTOM_MENU_OPENUpdateScreen");
        screenRef = this;
        itemsLayout = (LinearLayout) findViewById(R.id.linearLayoutUpdateItems);
        progressDialog = ProgressDialog.show(this, ResourceStrings.getString2(R.string.working), ResourceStrings.getString2(R.string.searching), true, true);
        progressDialog.setOnCancelListener(new UpdateCancelListener(this));
        try {
            // The installed version is read once and cached in the static field.
            if (currentVersion == 0) {
                currentVersion = Settings.getCurrentVersion();
            }
        } catch (Exception e) {
            Logger.error("UpdateScreen", "getApplicationInfo(), e:" + e.toString());
        }
        // A null list means nothing has been fetched yet, so a new fetch starts. Otherwise rows
        // are rebuilt from the list kept by an earlier instance.
        if (items == null) {
            items = new ArrayList();
            startLoadingThread();
        } else {
            buildItemList();
        }
        gpsButton = (Button) findViewById(R.id.btn_gps_hardware);
        gpsButton.setOnClickListener(new UpdateButtonClickListener(this));
        // Complements onResponse: if a previous response already set finished, and downloads are
        // not cancelled and lastActivation is 0, the info dialog is shown again on reopening.
        if (!(HttpDownloader.cancelled || StartupSequence.lastActivation != 0 || !HttpDownloader.finished)) {
            NotificationHelper.showInfoDialog(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Navigation happens only when a finishType was passed and activeCount is 0.
        if (finishOnDestroy && activeCount == 0) {
            AppContext.getMainSmartMaps().setNavigationItem(finishType);
        }
    }

    Object screenRef;
    ProgressDialog progressDialog;
    public Button gpsButton;
    private LinearLayout itemsLayout;
    /**
     * Static so the fetched item list outlives a single activity instance.
     */
    static ArrayList items;
    Thread updateThread;
    static int activeCount = 0;
    static int finishType = -1;
    boolean finishOnDestroy = false;
    boolean running = true;
    int pendingCount = 0;
    private static int currentVersion = 0;
    public static boolean autoUpdate = false;
}
