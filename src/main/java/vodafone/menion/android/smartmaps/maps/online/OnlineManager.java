/*
 * Keeps a registry of map providers, keyed by integer id, and tracks which one is active. The
 * constructor registers one blank template provider under id 0, then restores the last active id
 * from Settings. An unknown id falls back to defaultProvider, and each successful selection is
 * reported to Analytics.
 */
package vodafone.menion.android.smartmaps.maps.online;

import java.util.Enumeration;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Analytics;
import vodafone.menion.android.smartmaps.utils.Logger;

public class OnlineManager {
	
	public static int defaultProvider = 0;	
	
	private OnlineMapProvider activeProvider;
	private Hashtable providers;
	
	/**
	 * Constructor
	 */
	public OnlineManager() {	
		
		providers = new Hashtable();
		
		try {	
			providers.put(0, new TemplateMapProvider(0, 0, "Blank", 8, 28, 256,  "blankMap/{c}.png", "{z}/{x}/{y}", "{z}"));
	        
			int activeProvider = Settings.getInt("KEY_I_MAP_ONLINE_LAST_ACTIVE_PROVIDER", defaultProvider);	
			setActiveProvider(activeProvider);
	        
	        if (this.activeProvider == null) 
	        	setActiveProvider(defaultProvider);
		} catch (Exception ex) {
			Logger.error("OnlineManager", "loadMapnikProviders()", ex);
		}
	}
	
	/**
	 * Lazily falls back to the provider at key 0, not to defaultProvider.
	 */
	public OnlineMapProvider getActiveProvider() {
		if (activeProvider == null) 
			activeProvider = (OnlineMapProvider)providers.get(0);
		
		return activeProvider;
	}
	
	public OnlineMapProvider getProvider(int providerId){
		return (OnlineMapProvider)providers.get(providerId);
	}
	
	/**
	 * The Hashtable enumeration gives no particular order.
	 */
	public Enumeration getProviders() {
		return providers.elements();
	}
	
	public void setActiveProvider(int providerId){
		// getProvider returns null for ids not in the table, which triggers the fallback below.
		this.activeProvider = getProvider(providerId);
		
		if(this.activeProvider == null) setActiveProvider(defaultProvider);
		else Analytics.trackEvent("OnlineManager", new String[] { "setActiveProvider", this.activeProvider.getName() + "-" + this.activeProvider.getTitle() });
	}
}
