/*
 * Handles an HTTP response whose body is a semicolon-separated list of map names: the body is
 * lowercased and split into a list, and any failure is logged rather than thrown.
 */
package vodafone.menion.android.smartmaps.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;

class OnlineMapsParser implements ResponseListener {

	final ActivationManager activationManager;

	OnlineMapsParser(ActivationManager manager) {
		this.activationManager = manager;
	}

	@Override
	public void onResponse(HttpRequest response) {
		// A null or empty body ends handling silently, with nothing logged.
		if (response.getBody() == null
				|| response.getBody().length == 0) {
			return;
		}
		try {
			// Decodes with the platform default charset, so a body of "A;b" yields [a, b].
			String maps = new String(response.getBody()).toLowerCase();
			ArrayList<String> mapNames = new ArrayList<String>();
			// parse maps to String array
			StringTokenizer tok = new StringTokenizer(maps, ";");
			while (tok.hasMoreTokens())
				mapNames.add(tok.nextToken());

		} catch (Exception e) {
			Logger.error("UtilsPS",
					"registerOnlineMaps() - problem during download");
		}
	}

}
