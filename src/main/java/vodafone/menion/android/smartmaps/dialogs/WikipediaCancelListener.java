/*
 * Handler for the Wikipedia dialog's negative button; it calls the static
 * WikipediaService.finishService, ending the search without starting any request.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.content.DialogInterface;

class WikipediaCancelListener implements DialogInterface.OnClickListener {
    final WikipediaService owner;

    WikipediaCancelListener(WikipediaService service) {
        owner = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WikipediaService.finishService();
    }
}
