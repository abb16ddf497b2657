/*
 * Shows the app's messages: static methods build modal AlertDialogs and post toasts to the UI
 * thread of Settings.getMainActivity(), while instance methods post and cancel status-bar
 * notifications. Each question dialog first checks either a boolean setting named by the caller's
 * category or the GPS mode, then either shows the dialog or runs the callback at once. The
 * package's small listener classes carry each button's action. Notification ids are icon resource
 * ids, remembered so that cancelAll can cancel them.
 */
package vodafone.menion.android.smartmaps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CollapsibleAction;
import vodafone.menion.android.smartmaps.gui.extensions.ExpandableAction;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;

public class NotificationHelper {

    /**
     * Every icon id passed to showNotification, stored once as a boxed Integer; cancelAll walks
     * this raw list and casts each entry back.
     */
    private ArrayList notificationIds = new ArrayList();
    private NotificationManager notificationManager;

    public NotificationHelper() {
        // The manager is looked up once from the application context, so
        // AppContext.getApplication() must already be set when a helper is built.
        notificationManager = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ====================================================== //
    // ============== STATIC UI MESSAGE BOXES =============== //
    // ====================================================== //

    public static void showInfoDialog(Activity activity) {
        // A single neutral OK button dismisses the dialog; because the dialog is cancelable, back
        // also closes it, and nothing else runs either way.
        AlertDialog.Builder b = new AlertDialog
                .Builder(activity)
                .setTitle(ResourceStrings.getString2(R.string.info))
                .setMessage(ResourceStrings.getString2(R.string.qei_function_require_internet_connection_due_update2))
                .setNeutralButton(ResourceStrings.getString2(R.string.ok), new DismissClickListener());
        b.setCancelable(true);
        AlertDialog d = b.create();
        d.setOwnerActivity(activity);
        d.show();
    }

    public static void showVerificationInfoDialog(Activity activity) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle("INFO").setMessage("Pro verifikaci aplikace je nutné připojení k internetu, poté bude možno používat aplikaci 30 dní zcela offline").setNeutralButton("OK", new InfoDismissListener());
        b.setCancelable(true);
        AlertDialog d = b.create();
        d.setOwnerActivity(activity);
        d.show();
    }

    public static void showInternetDialogWithDontAsk(Activity activity, String category, ExpandableAction callback) {
        // The category is a boolean settings key that defaults to false; once it holds true, the
        // dialog is skipped and the callback runs at once.
        if (!Settings.getBoolean(category, false)) {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(ResourceStrings.getString2(R.string.question))
                    .setMessage(ResourceStrings.getString2(R.string.qei_function_require_internet_connection_for_address))
                    .setPositiveButton(ResourceStrings.getString2(R.string.ok), new CallbackClickListener2(callback))
                    .setNegativeButton(ResourceStrings.getString2(R.string.cancel), new CancelClickListener())
                    .setNeutralButton(ResourceStrings.getString2(R.string.dont_ask), new SaveFlagClickListener(category, callback))
                    .create();
            ad.setOwnerActivity(activity);
            // Not cancelable, so back can't close the question; the user must press OK, cancel or
            // don't-ask, and each button closes it.
            ad.setCancelable(false);
            ad.show();
        } else {
            callback.execute();
        }
    }

    public static void showInternetDialog(Activity activity, String category, ExpandableAction callback) {
        // Same flow as showInternetDialogWithDontAsk, with a different message and different OK
        // and don't-ask listener classes.
        if (!Settings.getBoolean(category, false)) {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(ResourceStrings.getString2(R.string.question))
                    .setMessage(ResourceStrings.getString2(R.string.qei_function_require_internet_connection))
                    .setPositiveButton(ResourceStrings.getString2(R.string.ok), new CallbackClickListener(callback))
                    .setNegativeButton(ResourceStrings.getString2(R.string.cancel), new CancelClickListener())
                    .setNeutralButton(ResourceStrings.getString2(R.string.dont_ask), new PersistFlagClickListener(category, callback))
                    .create();
            ad.setOwnerActivity(activity);
            ad.setCancelable(false);
            ad.show();
        } else {
            callback.execute();
        }
    }

    public static void showGpsDisabledDialog(Activity activity, CollapsibleAction callback) {
        // If GPS mode is already on, the callback is performed directly; otherwise Yes starts GPS
        // before performing it, and No closes the dialog without running it.
        if (!AppContext.getLocationState().isGpsMode()) {
            AlertDialog ad = new AlertDialog.Builder(activity)
                    .setCustomTitle(GuiDialogs.createTitleViewWithIcon(activity, android.R.drawable.ic_dialog_alert, ResourceStrings.getString2(R.string.question), false))
                    .setMessage(ResourceStrings.getString2(R.string.qei_gps_not_enabled_enable))
                    .setPositiveButton(ResourceStrings.getString2(R.string.yes), new GpsEnableListener(callback))
                    .setNegativeButton(ResourceStrings.getString2(R.string.no), new NoOpClickListener2())
                    .create();
            ad.setOwnerActivity(activity);
            ad.setCancelable(false);
            ad.show();
        } else {
            callback.perform();
        }
    }

    public static void showDownloadSuccessDialog(Activity activity) {
        AlertDialog.Builder b = new AlertDialog
                .Builder(activity)
                .setTitle(ResourceStrings.getString2(R.string.info))
                .setMessage(ResourceStrings.getString2(R.string.qei_download_success))
                .setNeutralButton(ResourceStrings.getString2(R.string.ok), new SuccessDismissListener());
        b.setCancelable(true);
        AlertDialog d = b.create();
        // Unlike the info dialog, a tap outside this one also closes it.
        d.setCanceledOnTouchOutside(true);
        d.setOwnerActivity(activity);
        d.show();
    }

    public static void showToastLong(String mess) {
        // Logged before the checks, so skipped messages still reach the debug log.
        Logger.debug("ManagerNotify", "toastLongMessage(" + mess + ")");

        // With no main activity there is nowhere to show the toast, and null or empty text is
        // dropped; either way the call silently does nothing.
        if (Settings.getMainActivity() == null || mess == null || mess.length() == 0) {
            return;
        }

        // Toasts are made on the UI thread, so callers may be on any thread; runOnUiThread runs
        // the task immediately if already on it.
        Settings.getMainActivity().runOnUiThread(
                new LongToastTask(mess));
    }

    public static void showInternetDialogDueUpdate(Activity activity, String category, ExpandableAction callback) {
        // Information only: the single OK button dismisses the dialog and then runs the callback,
        // and a true category setting runs the callback without showing anything.
        if (!Settings.getBoolean(category, false)) {
            AlertDialog ad = new AlertDialog
                    .Builder(activity)
                    .setTitle(ResourceStrings.getString2(R.string.info))
                    .setMessage(ResourceStrings.getString2(R.string.qei_function_require_internet_connection_due_update))
                    .setPositiveButton(ResourceStrings.getString2(R.string.ok), new DismissAndRunListener(callback))
                    .create();
            ad.setOwnerActivity(activity);
            ad.setCancelable(false);
            ad.show();
        } else {
            callback.execute();
        }
    }

    // ====================================================== //
    // ===================== TOAST MESSAGES ================= //
    // ====================================================== //

    public static void showToastLongRes(int stringId) {
        // Resolves the id to text first; an empty result is then dropped by showToastLong's guard.
        showToastLong(ResourceStrings.getString2(stringId));
    }

    public static void showInternetConnectionProblem() {
        showToastLong(ResourceStrings.getString2(R.string.qei_problem_with_internet_connection));
    }

    public static void showUnknownProblem() {
        showToastLong("Unknown problem (Or unfinished feature).\n\nContact developer");
    }

    public static void showToastShort(String mess) {
        Logger.debug("ManagerNotify", "toastShortMessage(" + mess + ")");

        if (Settings.getMainActivity() == null || mess == null || mess.length() == 0) {
            return;
        }

        Settings.getMainActivity().runOnUiThread(
                new ShortToastTask(mess));
    }

    public static void showToastShortRes(int stringId) {
        showToastShort(ResourceStrings.getString2(stringId));
    }

    public static void showToastShortFromContext(String mess) {
        Logger.debug("ManagerNotify", "toastShortMessage(" + mess + ")");

        // The guard checks Settings' main activity, but the toast itself uses the
        // AppContext.getMain() context inside ShortToastFromContext.
        if (Settings.getMainActivity() == null || mess == null || mess.length() == 0) {
            return;
        }

        Settings.getMainActivity().runOnUiThread(
                new ShortToastFromContext(mess));
    }

    // ====================================================== //
    // ====================== STATUS BAR ==================== //
    // ====================================================== //

    private PendingIntent createPendingIntent(int icon, Class intentClass, String intentName, String intentValue) {
        /**
         * First create Intent, which onClick start the Activity from the
         * application
         */
        Intent intent = new Intent(AppContext.getMainSmartMaps(), intentClass);

        // The activity is started from the notification, outside any calling activity, so it needs
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // just load the icon to the intent
        intent.putExtra("moodimg", icon);

        // if intent data is not null, then we will make an intent extra
        if (intentName != null && intentValue != null) {
            // Both name and value must be non-null; otherwise the intent carries only the icon
            // extra.
            intent.putExtra(intentName, intentValue);
        }

        // make a pending intent
        return PendingIntent.getActivity(  
                AppContext.getMainSmartMaps(), 
                icon,
                intent,
                // systems from Android 12 on ask for the mutability of every pending intent
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void cancel(int icon) {
        notificationManager.cancel(icon);
    }

    public void cancelAll() {
        // Cancels each recorded id through cancel; the ids stay in the list afterwards.
        for (int i = 0; i < notificationIds.size(); i++) {
            cancel((Integer) notificationIds.get(i));
        }
    }

    public void showNotification(int icon, String title, String text, boolean displayToast, int defaults, Class intentClass, String intentName, String intentValue) {
        // The icon serves as notification id, PendingIntent request code and image, so showing the
        // same icon again replaces the earlier notification instead of adding one.
        if (!notificationIds.contains(icon)) {
            notificationIds.add(icon);
        }
        String tickerText = null;
        // With displayToast false the ticker text stays null, so nothing scrolls in when the
        // notification arrives.
        if (displayToast) {
            tickerText = text;
        }

        Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
        // Passed straight through, so callers pick the default sound, vibration or light bits.
        notification.defaults = defaults;
        // Tapping opens intentClass; since the request code is the icon and FLAG_UPDATE_CURRENT is
        // set, a repeat call with the same icon refreshes the existing PendingIntent's extras.
        notification.setLatestEventInfo(AppContext.getMainSmartMaps(), title, text, createPendingIntent(icon, intentClass, intentName, intentValue));
        notificationManager.notify(icon, notification);
    }
}
