/*
 * Models a named map feature with an optional style reference, normal and highlight styles and a
 * timestamp, and shows it in an info dialog. showInfoDialog2 wraps this object's toString() output
 * in an HTML page, loads it into a dark WebView and puts that in an AlertDialog. The dialog has an
 * OK button, an optional More button and, for a Waypoint whose parameter 6 holds an intent
 * description, a third button that launches another activity. appendLabeledLine and appendTableRow
 * build HTML fragments in the shared highlight colour.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.StringTokenizer;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.http.HttpUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class GeoData {

	/**
	 * Static and shared by every instance, so changing it recolours the labels written by both
	 * appendLabeledLine and appendTableRow.
	 */
	protected static String highlightColor = "#ffa500";

	protected String name;
	public String styleUrl;
	public FeatureStyle normalStyle;
	public FeatureStyle highlightStyle;
	public long timestamp = 0;
	
	/**
	 * A null name becomes "GeoData", so getName never returns null for objects built here. The
	 * styles stay null until a parser such as KmlParser.applyStyle assigns them.
	 */
	public GeoData(String name) {
		this.name = name;
		if (this.name == null)
			this.name = "GeoData";
		
		styleUrl = null;
		normalStyle = null;
		highlightStyle = null;
	}

    /**
     * Writes a line break, the label in the highlight colour with a colon, then the value. Both
     * strings go in unchanged, so any markup in them is rendered by the WebView.
     */
    protected static void appendLabeledLine(StringBuffer buffer, String name, String value)
    {
    	buffer.append("<br /><small><font color=\"")
    		  .append(highlightColor)
    		  .append("\">")
    		  .append(name)
    		  .append(": </font></small>")
    		  .append(value)
    		  .append("\n");
    }
    
	
	private String htmlHeader()
	{
		return "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body>\n";
	}
	
	
	private String htmlFooter()
	{
		return "\n</body></html>";
	}
	
	
	public String getName() {
		return name;
	}
	

	public void showInfoDialog2(final Activity activity, Bitmap image, 
			DialogInterface.OnClickListener moreClickListener) {
		WebView webView = new WebView(activity);
		// The page body is this object's toString() result placed between the fixed header and
		// footer.
		String html = htmlHeader() + toString() + htmlFooter();
		String enc = "utf-8";
		// The whole page goes through HttpUtils.escapeSpecialChars before it is loaded. The base
		// URL is null.
		webView.loadDataWithBaseURL(null, HttpUtils.escapeSpecialChars(html), "text/html", enc, null);
		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		webView.setBackgroundColor(Color.rgb(45, 45, 45));
		
		// This assigns the name field itself, so the localized start->goal title stays on the
		// object after the dialog closes. The same happens at the next check for any name that
		// contains "null".
		if (name.contains("DEST_") && name.contains("->")) {
			name = activity.getString(R.string.start) + "->" + activity.getString(R.string.goal);
		}
		
		if (name.contains("null")) {
			name = activity.getString(R.string.start) + "->" + activity.getString(R.string.goal);
		}
		
    	// create alert dialog
		AlertDialog dialog = new AlertDialog.Builder(activity)
			.setCustomTitle(GuiDialogs.createTitleView(activity, image, name, false))
			.setView(webView)
			.create(); 

		//ok button
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.ok),
				new NoOpClickListener(this));

		//more button
		if (moreClickListener != null)
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.more),
					moreClickListener);
					
		// add data for intents
		try {
			// add clickable parameter to dialog
			if (this instanceof Waypoint) {
				Waypoint wpt = (Waypoint)this;
				// Parameter 6 is read as semicolon-separated tokens:
				// "intent;label;pkg;pkg.Cls;key;value" adds a neutral button "label" that starts
				// pkg.Cls with extra key=value. With fewer tokens, nextToken throws and the catch
				// below logs it, so the dialog shows without that button.
				String param = wpt.getParameter(6);
				
				if (param != null && param.length() > 0) {
					StringTokenizer stringTokenizer = new StringTokenizer(param, ";");
					Intent i;
					// The first token is compared case-insensitively. StringTokenizer skips empty
					// tokens, so ";;" counts as a single separator.
					if (stringTokenizer.nextToken().equalsIgnoreCase("intent")) {
						String buttonText = stringTokenizer.nextToken();
						final String packageName = stringTokenizer.nextToken();
						final String className = stringTokenizer.nextToken();
						String intentExtraKey = stringTokenizer.nextToken();
						String intentExtraData = stringTokenizer.nextToken();
					
						i = new Intent();
						i.setComponent(new ComponentName(packageName, className));
						i.putExtra(intentExtraKey, intentExtraData);
						
						// create button for start clickable parameter
						dialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonText,
								new StartIntentClickListener(this, activity, i));
					}
				}
			}
		} catch (Exception e) {
			Logger.error("GeoData", "showInfoDialog()", e);
		}

		// The dialog closes on back press or on a touch outside it, and it is bound to the
		// activity before it is shown.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(activity);
		dialog.show(); 
	}
	
	
	/**
	 * A null name is ignored and keeps the old name. Otherwise every '^' is stripped, so "A^B" is
	 * stored as "AB".
	 */
	public void setName(String name) { 
		if (name != null) 
			this.name = name.replace("^", ""); 
	}
	


	/**
	 * Appends one three-cell table row, each cell 150 wide. The key is in the highlight colour and
	 * both values are white. isHeader picks th over td, and the strings are inserted unescaped.
	 */
	protected void appendTableRow(StringBuffer buffer, String key, String value1, String value2, boolean isHeader)
	{
		String tag = isHeader ? "th" : "td";
		String row = "<tr><" + tag + " align=\"left\" width=\"150\"><small><font color=\"" + highlightColor + "\">" + key + "</font></small></" + tag + ">" +
					    "<" + tag + " align=\"center\" width=\"150\"><font color=\"white\">" + value1 + "</font></" + tag + ">" +
						"<" + tag + " align=\"center\" width=\"150\"><font color=\"white\">" + value2 + "</font></" + tag + "></tr>\n";
		buffer.append(row);
	}

}
