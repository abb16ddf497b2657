/*
 * Voice command handler that joins all recognised phrases with single spaces into one search
 * query, stores it on the main activity and starts a search. For example, ["main", "street"]
 * becomes "main street". An empty list does nothing, and isStopped always returns false.
 */
package vodafone.menion.android.smartmaps;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommandHandler;

class SpeechResultListener implements VoiceCommandHandler {
    SpeechResultListener() {
    }

    @Override
    public void execute(ArrayList list) {
        if (list.size() > 0) {
            String query = (String) list.get(0);
            for (int i = 1; i < list.size(); i++) {
                query = query + " " + ((String) list.get(i));
            }
            AppContext.getMainSmartMaps().searchQuery = query;
            AppContext.getMainSmartMaps().startSearch();
        }
    }

    @Override
    public boolean isStopped() {
        return false;
    }
}
