/*
 * Shows the outcome of an activation request. A null body is reported as a connection problem.
 * Otherwise the body goes to the search manager's saveLicence with the activation file, and a
 * success or an error dialog follows.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.AlertDialog;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class RegistrationResultTask implements Runnable {

    final ActivationScreen screen;
    private final HttpRequest request;

    RegistrationResultTask(ActivationScreen activationScreen, HttpRequest httpRequest) {
        screen = activationScreen;
        request = httpRequest;
    }

    public void run() {
        if (request.getBody() == null) {
            NotificationHelper.showInternetConnectionProblem();
        } else if (AppContext.getSearchManager().saveLicence(request.getBody(), ActivationScreen.activationFile)) {
            new AlertDialog.Builder(screen).
                    setTitle(ResourceStrings.getString2(R.string.warning)).
                    setMessage(ResourceStrings.getString2(R.string.registration_succesful)).
                    setNeutralButton(ResourceStrings.getString2(R.string.ok), new RegistrationSuccessListener(this)).
                    show();
        } else {
            new AlertDialog.Builder(screen).
                    setTitle(ResourceStrings.getString2(R.string.warning)).
                    setMessage(ResourceStrings.getString2(R.string.response) + ": " + new String(request.getBody())).
                    setNeutralButton(ResourceStrings.getString2(R.string.ok), new RegistrationErrorListener(this)).
                    show();
        }
        // The progress dialog is dismissed in all three branches, after any dialog has been shown.
        screen.progressDialog.dismiss();
    }
}
