/*
 * Handles the online routing reply. A 404 shows a fixed information dialog, a missing body shows
 * the connection-problem notice, and any other reply is parsed and passed to onRouteReady with the
 * flag given at construction.
 */
package vodafone.menion.android.smartmaps.navigation;

import vodafone.menion.android.smartmaps.geoData.route.Route;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;

class RouteResponseHandler implements ResponseListener {

	private final int flag;

	RouteResponseHandler(int flag) {
		super();
		this.flag = flag;
	}

	@Override
    public void onResponse(HttpRequest request) {
    	
    	// The 404 check comes first, so a 404 reply with a body is not parsed.
    	if(request.getStatusCode() == 404) 
    		GuiDialogs.showInfo(Settings.getCurrentActivity(), 
    			"Děkujeme za váš zájem o testování, veřejné testování již bylo ukončeno a je možné zakoupit produkt MapPilot na www.mappilot.example"); 
    	else if(request.getBody() == null) 
    		NotificationHelper.showInternetConnectionProblem();
    	else {
    		Route route = Route.parseRoute(request.getBody(), false);
    		RouteManager.onRouteReady(route, flag);
    	}
    	// Reached on every branch, so the computing flag and the progress display are always reset
    	// once a response arrives.
    	RouteManager.computing = false;
    	AppContext.getMainSmartMaps().hideProgress();
    }
}
