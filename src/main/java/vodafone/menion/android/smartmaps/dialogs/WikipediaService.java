/*
 * Builds and shows the Wikipedia search dialog as soon as it is constructed: a prompt and a
 * spinner of twenty language names, preselected from the stored KEY_I_SERVICE_WIKIPEDIA_LANG
 * position. Its OK button hands the spinner and the parallel code array to
 * WikipediaSearchListener, and its Cancel button finishes the service. When a download answers,
 * onResponse posts a WikipediaReceiveTask to the inherited handler, so parsing and map updates run
 * there.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

public class WikipediaService extends OnlineService implements ResponseListener {

	public WikipediaService() {
		super();
				
		// Parallel to the names array below: index i in both must describe the same language,
		// since the spinner position selects the code.
		String[] languagesCode = { "en", "de", "es", "fr", "it", "ja", "nl", "pl", "pt", "ru", "sv", "fi", 
				"no", "eo", "sk", "da", "cs", "tr", "ca", "is"};
		String[] languages = { "English", "Deutsch", "Espanol", "Français", 
				"Italiano", "Japanese", "Nederlands", "Polski", "Portugues", 
				"Russia", "Svenska", "Suomi", "Norsk", "Esperanto", "Slovensky", 
				"Dansk", "Česky", "Türkiye", "Catala", "Islenska" };
		
		View layout = View.inflate(AppContext.getMainSmartMaps(), R.layout.layout_service_wikipedia, null);
		((TextView) layout.findViewById(R.id.layoutServiceWikipediaTextView01))
				.setText(ResourceStrings.getString2(R.string.qei_search_for_nearest_articles_in_lang));
		
		Spinner spinner = (Spinner) layout.findViewById(R.id.layoutServiceWikipediaSpinner01);	
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppContext.getMainSmartMaps(), android.R.layout.simple_spinner_item, languages);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
	    // Defaults to 0, the first entry, English, when nothing has been stored yet.
	    spinner.setSelection(
	    		Settings.getInt("KEY_I_SERVICE_WIKIPEDIA_LANG", 0));
		
		dialog = new AlertDialog.Builder(AppContext.getMainSmartMaps())
			.setTitle(ResourceStrings.getString2(R.string.wikipedia))
			.setIcon(ImageUtils.loadDrawable(R.drawable.service_icon_wikipedia))
			.setView(layout)
			.setPositiveButton(ResourceStrings.getString2(R.string.ok), 
					new WikipediaSearchListener(this, spinner, languagesCode))
			.setNegativeButton(ResourceStrings.getString2(R.string.cancel),
					new WikipediaCancelListener(this))
			.create();
		
		showDialog2(true, null);
	}
	
	@Override
	public void onResponse(HttpRequest response) {
		// Parsing and the UI changes run when the handler processes the posted task, not inside
		// this callback.
		handler.post(new WikipediaReceiveTask(this, response));
	}
}
