/*
 * Parses a LOC XML document and passes each waypoint element to handler.onPoint as a Waypoint. The
 * Waypoint gets its name, the lat and lon attributes of coord, and the link text as its only log
 * entry. When the root's src attribute matches the one value checked below, each waypoint also
 * gets its own GeocacheTypes record with the name's id attribute as code. onStart and onEnd wrap
 * the run, and onEnd runs even after an error.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.location.Location;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class LocParser extends GeoDataLoader {


	protected static void parseLoc2(String in, XmlPullParser xpp, final GeoDataHandler handler) {
		final String tag = "DataImportLoc";
		
		Logger.info(tag, "parseLoc()");
		handler.onStart(in);
		
		try {
			GeocacheTypes geocache = null;
			
			previousFlag = 0;
    		currentFlag = 0;
    		
			while (true) {
				int eventType = xpp.nextToken();
				if (eventType == XmlPullParser.START_TAG) {
					
					String tname = xpp.getName();
					Logger.debug(tag, "tagName:" + tname);
					if (tname.equalsIgnoreCase("loc")) {
						String src = xpp.getAttributeValue(null, "src");
						if (src != null && src.length() > 0 && src.equalsIgnoreCase("groundspeak"))
							geocache = new GeocacheTypes();
					} 
					else if (tname.equalsIgnoreCase("waypoint")) {
						try {
							// A waypoint is accepted only at flag 0 or 11. Any other state logs an
							// error and the break leaves the outer loop, ending the parse. The
							// inner loop reads tokens until </waypoint>.
							if (currentFlag == 0 || currentFlag == 11) {
								setFlag(13);
								Waypoint waypoint = new Waypoint("");
								while (eventType != XmlPullParser.END_DOCUMENT) {
									eventType = xpp.nextToken();
									if (eventType == XmlPullParser.START_TAG) {
										tname = xpp.getName();
										if (tname.equalsIgnoreCase("name")) {
											if (geocache != null)
												geocache.setCode(xpp.getAttributeValue(null, "id"));
											String name = xpp.nextText();
											if (geocache != null)
												geocache.setName(name);
											waypoint.setName(name);
										}
										else if (tname.equalsIgnoreCase("coord")) {
											Location loc = new Location(tag);
											loc.setLatitude(StreamUtils.parseDouble(xpp.getAttributeValue(null, "lat")));
											loc.setLongitude(StreamUtils.parseDouble(xpp.getAttributeValue(null, "lon")));
											// Missing lat or lon attributes are handed to
											// StreamUtils.parseDouble as they are.
											waypoint.setLocation(loc, false);
										}
										else if (tname.equalsIgnoreCase("link")) {
											String url = xpp.nextText();
											// Each link replaces the log list with one entry, so
											// only the last link is kept.
											waypoint.setLogs(new String[] { url });
										} 
									} else if (eventType == XmlPullParser.END_TAG) {
										tname = xpp.getName();
										if (tname.equalsIgnoreCase("waypoint")) {
											setFlag(0);
											// each cache of a groundspeak file gets its own record
											if (geocache != null) {
												waypoint.geocache = geocache;
												geocache = new GeocacheTypes();
											}
											handler.onPoint(waypoint);
											break;
										} 
									}
								}
							} 
							else {
								Logger.error(tag, "parseLoc() - 'waypoint' name error!!!");
								break;
							}
						} catch (Exception e) {
							// An error inside one waypoint skips it, resets the flag and continues
							// with the next token.
							Logger.error(tag, "parseLoc()", e);
							setFlag(0);
							e.printStackTrace();
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("loc")) {
						// Parsing stops at </loc>.
						break;
					} 
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "parseLoc(" + xpp + ", " + handler + ")", e);
			e.printStackTrace();
		}
		handler.onEnd();
	}
}
