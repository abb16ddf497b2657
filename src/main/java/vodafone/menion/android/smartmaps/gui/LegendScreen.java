/*
 * Shows a map legend. It parses config/legend.xml into item titles for the top spinner and, for
 * each item, a list of icon entries kept in groups at the same index. Titles are taken in the
 * device language, falling back to English. onCreate must parse before initializeData2, because
 * the spinner adapter is built from items.
 */
package vodafone.menion.android.smartmaps.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;

public class LegendScreen extends CustomActivity {	
	
	private Spinner spinner;
	private ArrayAdapter adapter;
	ListView listView;
	
	private String items[];
	ArrayList groups;
	
	/**
	 * Parser states: outside any item, inside an item, or inside an image within an item.
	 */
	private int STATE_NONE = 0;
	private int STATE_ITEM = 1;
	private int STATE_IMAGE = 2;	
	private int state = STATE_NONE;	
	
	
	/**
	 * Icons are looked up as "legend_" + iconIdent, and the empty image is used when none is
	 * found.
	 */
	private Bitmap loadImage(String iconIdent) {
		Bitmap icon = AppContext.getIconsManager().findIcon("legend_" + iconIdent);
		if (icon == null) icon = ImageUtils.loadBitmap(R.drawable.img_empty);
		return icon;
	}
	
	/**
	 * Reads tokens until END_DOCUMENT. Element names are matched with startsWith, so "items" also
	 * counts as an item and "en-GB" as English. Language elements carry the item name in a "name"
	 * attribute, and for images the title is the element's text.
	 */
	private void parseXmlFile2() {
		final File file = SmartMapsStorage.getFile("/config/legend.xml");
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);			
			final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "UTF-8");
			
			ArrayList itemsTmp = new ArrayList();
			ArrayList listTmp = new ArrayList();				
			ArrayList listGroup = new ArrayList();
			String title = null, titleEn = null, iconIdent = null;
			// image titles are kept apart from the item title
			String imageTitle = null, imageTitleEn = null;
			
			String locale = Locale.getDefault().getLanguage();
			String locale2 = Locale.ENGLISH.getLanguage();
			// With an English device locale only the first language branch is needed, so the
			// fallback is turned off.
			if (locale.equals(locale2)) {
				locale2 = null;
			}
			while(true) {
				final int eventType = parser.nextToken();				
				if (eventType == XmlPullParser.START_TAG) {
					String elementName = parser.getName();						
					
					if (elementName.startsWith("item")) {
						state = STATE_ITEM;
					} else if (elementName.startsWith("image")) {
						state = STATE_IMAGE;							
						iconIdent = parser.getAttributeValue(null, "icon");
					} else if (elementName.startsWith(locale)) {
						if (state == STATE_ITEM) {
							title = parser.getAttributeValue(null, "name");
							parser.getAttributeValue(null, "info");
						} else if (state == STATE_IMAGE) {
							imageTitle = parser.nextText();
						}
					} else if (locale2 != null && elementName.startsWith(locale2)) {
						if (state == STATE_ITEM) {
							titleEn = parser.getAttributeValue(null, "name");
							parser.getAttributeValue(null, "info");
						} else if (state == STATE_IMAGE) {
							imageTitleEn = parser.nextText();
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String elementName = parser.getName();

					// Closing an item pushes its title and its image list together, keeping items
					// and groups index-aligned. Example: German device, no "de" element, an "en"
					// element with name="Road" gives the title "Road".
					if (elementName.startsWith("item")) {
						state = STATE_NONE;							
						if (title == null) {
							title = titleEn;
						}
						itemsTmp.add(title);
						listGroup.add(listTmp);
						listTmp = new ArrayList();
						titleEn = title = null;
					} else if (elementName.startsWith("image")) {
						// Images sit inside items, so closing one returns to the item state.
						state = STATE_ITEM;
						if (imageTitle == null) {
							imageTitle = imageTitleEn;
						}
						// A new IconedListItem is built for each image, with its title and loaded
						// icon.
						listTmp.add(new IconedListItem(imageTitle, null, loadImage(iconIdent)));
						iconIdent = imageTitle = imageTitleEn = null;
					}
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}

			// save internal structure
			this.items = new String[itemsTmp.size()];
			itemsTmp.toArray(items);

			// Groups keep the same order as items, one list per item.
			groups = new ArrayList();
			for (int i = 0; i < listGroup.size(); i++) {
				ArrayList list = (ArrayList)listGroup.get(i);
				groups.add(list);
			}
		} catch (Exception e) {
			Logger.error("LegendScreen", "parseXmlFile(" + file.getAbsolutePath() + ")," +
					" e:" + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}		
	}
	
	/**
	 * Builds the spinner from items. The catch logs any failure here, for example when parsing
	 * left items null.
	 */
	private void initializeData2() {
		try {
			// create adapter for spinner - legend items
			adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			spinner.setOnItemSelectedListener(new LegendSelectedListener(this));
		} catch (Exception e) {
			// file not exist	
			Logger.error("LegendScreen", "initializeData(), e:" + e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The legend is parsed before the views are looked up. initializeData2 must run after
		// spinner is assigned.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_list_view_screen);
		
		parseXmlFile2();		
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.legend);
		spinner = (Spinner)findViewById(R.id.spinner_top);
		listView = (ListView)findViewById(R.id.list_view_data);
		
		initializeData2();
	}	
}
