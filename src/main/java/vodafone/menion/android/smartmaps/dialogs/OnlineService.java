/*
 * Base class for the online lookups started from this package. It holds the shared dialog state: a
 * main dialog, an unused secondary slot, a progress dialog and a Handler. Subclasses put a built
 * dialog in the dialog field and call showDialog2. Later steps post progress messages and
 * dismissals onto the UI thread through Runnables. The static finishService ends whatever service
 * MainSmartMaps.gcDataImporter holds, by dismissing its dialogs and clearing that reference.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingScreen;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public abstract class OnlineService
{

    protected AlertDialog secondaryDialog;
    protected AlertDialog dialog;
    protected ProgressDialog progressDialog;
    /**
     * The Handler is created with the no-argument constructor, so it binds to the Looper of the
     * constructing thread. That thread must have a Looper, such as the UI thread, or construction
     * throws.
     */
    protected Handler handler = new Handler();

    /**
     * Does nothing when no service is registered. Otherwise it dismisses that service's main and
     * progress dialogs and drops the reference, so a second call is a no-op.
     */
    public static void finishService()
    {
	if(MainSmartMaps.gcDataImporter != null)
	{
            Logger.debug("OnlineService", "finishOnlineService()");
            MainSmartMaps.gcDataImporter.dismissAll();
            MainSmartMaps.gcDataImporter = null;
	}
    }

    /**
     * When dismissable is true, the dialog can be cancelled by Back or by an outside touch. The
     * given listener is used, or ServiceCancelListener when it is null. When dismissable is false,
     * both ways of cancelling are switched off and no listener is set.
     */
    protected void showDialog2(boolean dismissable, android.content.DialogInterface.OnCancelListener dismissLis)
    {
	if(dialog != null)
	{
            dialog.setCanceledOnTouchOutside(dismissable);
            dialog.setCancelable(dismissable);
            if(dismissable)
            {
                if(dismissLis != null)
                    dialog.setOnCancelListener(dismissLis);
                else
                    dialog.setOnCancelListener(new ServiceCancelListener(this));
            }
            dialog.show();
	}
    }

    protected void showMessageDialog(String title, String message, boolean dismissable)
    {
	Activity activity;
	// Progress messages go to the current activity only when it is a GeocachingScreen. Otherwise
	// they go to the main map activity, and the message is skipped if that is null.
	if(Settings.getCurrentActivity() instanceof GeocachingScreen)
            activity = Settings.getCurrentActivity();
	else
            activity = AppContext.getMainSmartMaps();
	if(activity != null)
            try
            {
                // ProgressTask runs on the UI thread because dialogs must be created there.
                // Exceptions thrown while posting are logged, not rethrown.
                activity.runOnUiThread(new ProgressTask(this, title, activity, message, dismissable));
            }
            catch(Exception e)
            {
                Logger.error("OnlineService", "showDialog()", e);
            }
    }

    public void showAll()
    {
	if(dialog != null)
            dialog.show();
	if(progressDialog != null)
            progressDialog.show();
    }

    public void dismissAll()
    {
	if(dialog != null)
            dialog.dismiss();
	if(progressDialog != null)
            progressDialog.dismiss();
    }

    public void dismissDialog2()
    {
        try
        {
            // The dismissal is posted to the current activity's UI thread. With no current
            // activity nothing is dismissed, and exceptions are only logged at debug level.
            if(Settings.getCurrentActivity() != null)
                Settings.getCurrentActivity().runOnUiThread(new DismissDialogTask(this));
        }
        catch(Exception e)
        {
            Logger.debug("OnlineService", (new StringBuilder("dismissDialog(), e:")).append(e.toString()).toString());
        }
    }
}
