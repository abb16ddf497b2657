/*
 * Runnable that shows or updates the service's single progress dialog. If the shared
 * progressDialog field is null, it creates an indeterminate dialog, titled with the localized
 * working string when no title was given. It makes that dialog cancelable only on request, wiring
 * a listener that clears the field again. Otherwise it reuses the existing dialog, replacing the
 * message and changing the title only when one was given.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class ProgressTask implements Runnable {
    final OnlineService owner;
    private final String title;
    private final Activity activity;
    private final String message;
    private final boolean cancelable;

    ProgressTask(OnlineService service, String title, Activity activity, String message, boolean cancelable)
    {
        owner = service;

        this.title = title;
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run()
    {
        String currentTitle = title;
        if (owner.progressDialog == null)
        {
            if (currentTitle == null)
            {
                currentTitle = ResourceStrings.getString2(R.string.working);
            }
            // The final false starts the dialog as not cancelable; the setCancelable call below
            // overrides this only when requested.
            owner.progressDialog = ProgressDialog.show(activity, currentTitle, message, true, false);
            if (cancelable)
            {
                owner.progressDialog.setCancelable(true);
                owner.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            }
        }
        else
        {
            if (currentTitle != null) {
                owner.progressDialog.setTitle(currentTitle);
            }
            owner.progressDialog.setMessage(message);
        }
    }
}
