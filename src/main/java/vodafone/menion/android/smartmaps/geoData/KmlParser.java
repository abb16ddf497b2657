/*
 * Streams a KML document from an XmlPullParser to a GeoDataHandler. Each Point becomes a Waypoint
 * passed to onPoint, and each LineString or Polygon becomes a Route passed to onTrack. A
 * MultiGeometry gathers all its child geometries into one Route. Element nesting is tracked
 * through the inherited currentFlag and previousFlag. Shared Style definitions and StyleMaps are
 * stored in static tables that are reset on every parse. applyStyle links a feature to them when
 * the feature's closing tag is reached.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class KmlParser extends GeoDataLoader {

	
	/**
	 * Both tables are keyed by id without the leading '#'. They are replaced at the start of each
	 * parseKml2 call, so they describe only the document currently being parsed.
	 */
	private static Hashtable styles; //<String, FeatureStyle>
	private static Hashtable styleMaps; //<String, StyleSet>

	
	/**
	 * Fills every StyleSet's normal and highlight style from the styles table by key. It runs
	 * after each StyleMap, so maps read earlier get their styles filled in again. A Style declared
	 * after the last StyleMap is never linked into a map, and its slots stay null.
	 */
	private static void resolveStyleMaps()
	{
		if (styleMaps != null) {
			for (Enumeration elements = styleMaps.elements(); elements.hasMoreElements();)
			{
				StyleSet styleSet = (StyleSet)elements.nextElement();
				styleSet.normalStyle = findStyle(styleSet.normalKey);
				styleSet.highlightStyle = findStyle(styleSet.highlightKey);
			}
		}
	}
	
	/**
	 * handler.onStart is called first and handler.onEnd always last, even when an exception ends
	 * the loop early. The loop reads tokens until </kml> or the end of the document.
	 */
	protected static void parseKml2(String in, XmlPullParser xpp, final GeoDataHandler handler) {
		final String tag = "DataImportKml";

		styles = new Hashtable();
		styleMaps = new Hashtable();
		handler.onStart(in);
		
		try {
			// name, description, styleUrl and pointStyle keep the last value seen until a closing
			// Point, LineString or Polygon uses them and resets them to null.
			Waypoint waypoint = null;
			String name = "";
			String description = "";
			Route route = null;
			FeatureStyle pointStyle = null;
			String styleUrl = null;
			
			// Used only to name tracks that have no name. It goes up by one after each route is
			// delivered.
			int trackId = 1;
    		
    		// The flags are shared loader state, so they are reset before each parse.
    		previousFlag = 0;
    		currentFlag = 0;
    		
			while (true) {
				int eventType = xpp.nextToken();
				
				if (eventType == XmlPullParser.START_TAG) {
					
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("Coordinates")) {
						// Tabs and newlines become spaces so the tuple list below can be split on
						// single spaces.
						String data = xpp.nextText().replace('\t', ' ').replace('\n', ' ').trim();
						// Flag 6 means inside a Point. Only the first tuple's longitude and
						// latitude are used, so "12.5,48.1,300" gives lon 12.5 and lat 48.1, and
						// the altitude is dropped.
						if (currentFlag == 6) {
							waypoint = new Waypoint("");
							Location loc = new Location(tag);
							StringTokenizer coords = new StringTokenizer(data, ",");
							if (coords.hasMoreTokens()) loc.setLongitude(Double.parseDouble(coords.nextToken()));
							if (coords.hasMoreElements()) loc.setLatitude(Double.parseDouble(coords.nextToken()));
							waypoint.setLocation(loc, true);
						}
						else if (currentFlag == 3 || currentFlag == 7) {
							
							// Inside a MultiGeometry, previousFlag is 4 and the route created at
							// that element is reused, so every child geometry adds points to the
							// same Route.
							if (previousFlag != 4 && route == null) //geometry not within MultiGeometry
								route = new Route(); 
							
							// A route that already has a name keeps it.
							if (route.getName() == null || route.getName().length() == 0) 
								route.setName(trackFilePath((name != null)? name : "_track" + trackId)); 
							
							// Type 1 marks the route as a polygon outline.
							if (currentFlag == 7) // polygon
								route.type = 1;
							
							// Tuples are split on spaces and then on commas. "1,2,30 3,4 5" yields
							// waypoints (lat 2, lon 1, alt 30) and (lat 4, lon 3, alt 0), and "5"
							// is skipped because it has fewer than two parts.
							Vector points = new Vector();
							StringTokenizer multiToken = new StringTokenizer(data, " ");
							while (multiToken.hasMoreTokens()) {
								points.add(multiToken.nextToken());
				            }
							
							for (int i = 0; i < points.size(); i++) {
								tname = (String)points.elementAt(i);
					            Vector coords = new Vector();
					            StringTokenizer coordToken = new StringTokenizer(tname, ",");
					            while (coordToken.hasMoreTokens())
					            	coords.add(coordToken.nextToken());
					            
					            if (coords.size() > 1) {
						            double lon = Double.parseDouble((String)coords.elementAt(0));
						            double lat = Double.parseDouble((String)coords.elementAt(1));
						            float alt = 0f;
						            if (coords.size() > 2) {
						            	alt = Float.parseFloat((String)coords.elementAt(2));
						            }
						            
						            Location loc = new Location(LocationManager.GPS_PROVIDER);
						    		loc.setLatitude(lat);
						    		loc.setLongitude(lon);
						    		loc.setAltitude(alt);
						    		// The timestamp is the parse time, not a time taken from the
						    		// file.
						    		loc.setTime(System.currentTimeMillis());
						    		route.addItem(new Waypoint(loc));
					            }
					        }
						}
					}
					else if (tname.equalsIgnoreCase("Document")) {
						// Flags 1 (Document) and 2 (Folder) mark top level, where Style elements
						// are stored as shared styles.
						setFlag(1);
					}
					else if (tname.equalsIgnoreCase("Description")) {
						description = xpp.nextText();
					}
					else if (tname.equalsIgnoreCase("Folder")) {
						setFlag(2);
					}
					else if (tname.equalsIgnoreCase("LineString")) {
						setFlag(3);
					}
					else if (tname.equalsIgnoreCase("MultiGeometry")) {
						setFlag(4);
						// Starts a fresh route and replaces any unfinished one.
						route = new Route();
					}
					else if (tname.equalsIgnoreCase("Name")) {
						name = xpp.nextText();
					}
					else if (tname.equalsIgnoreCase("Placemark")) {
						setFlag(5);
					}
					else if (tname.equalsIgnoreCase("Point")) {
						setFlag(6);
					}
					else if (tname.equalsIgnoreCase("Polygon")) {
						setFlag(7);
					}
					else if (tname.equalsIgnoreCase("ScreenOverlay")) {
						setFlag(8);
					}
					else if (tname.equalsIgnoreCase("Style")) {
						setFlag(9);
						// parseStyle2 reads the whole Style and restores the flag that was active
						// before it, so the check below sees the enclosing element. At Document or
						// Folder level the style is stored by id. Inside a feature it stays in
						// pointStyle as that feature's inline style.
						pointStyle = new FeatureStyle(xpp.getAttributeValue(null, "id"));
						parseStyle2(xpp, pointStyle);
						if (currentFlag == 1 || currentFlag == 2) {
							if (styles == null) styles = new Hashtable();
							styles.put(pointStyle.getName(), pointStyle);
							pointStyle = null;
						}
					}
					else if (tname.equalsIgnoreCase("StyleMap")) {
						// After the map is read, the level returns to Document and all maps are
						// re-resolved.
						setFlag(104);
						StyleSet s = new StyleSet(xpp.getAttributeValue(null, "id"));
						parseStyleMap2(xpp, s);
						if (styleMaps == null) styleMaps = new Hashtable();
						styleMaps.put(s.name, s);
						setFlag(1);
						resolveStyleMaps();
					}
					else if (tname.equalsIgnoreCase("StyleUrl")) {
						// Only the first character is dropped. An empty StyleUrl makes substring
						// throw, which ends the whole parse through the outer catch.
						styleUrl = xpp.nextText().substring(1); //skip the '#' mark
					}
				}
				else if (eventType == XmlPullParser.END_TAG) {
					
					String tname = xpp.getName();
					// Closing a Folder returns to Document level.
					if (tname.equalsIgnoreCase("Folder")) {
						setFlag(1);
					}
					else if (tname.equalsIgnoreCase("LineString")
							|| tname.equalsIgnoreCase("Polygon")) {
						// A styleUrl takes priority over an inline style. An inline style on a
						// track sets only normalStyle, not highlightStyle.
						if (name != null) {
							route.setName(name);
							name = null;
						}
						if (styleUrl != null) {
							route.styleUrl = styleUrl;
							applyStyle(route);
							styleUrl = null;
						}
						else if (pointStyle != null) {
							route.normalStyle = pointStyle;
							pointStyle = null;
						}
						
						// Outside a MultiGeometry the route is delivered at once. Inside one,
						// delivery waits for the closing MultiGeometry.
						if (previousFlag != 4) {
							handler.onTrack(route);
							route = null;
							trackId++;
						}
						
						// Returns to the enclosing element's flag.
						setFlag(previousFlag);
					}
					else if (tname.equalsIgnoreCase("MultiGeometry")) {
						if (route != null) {
							handler.onTrack(route);
							route = null;
							trackId++;
						}
					}
					else if (tname.equalsIgnoreCase("Point")) {
						// The pending name, the description stored as parameter 10, and the style
						// are attached to the waypoint built from the Coordinates. An inline style
						// also gets a highlight copy scaled by 1.25.
						if (name != null) {
							waypoint.setName(name);
							name = null;
						}
						if (description != null) {
							waypoint.addParameter2(description, 10);
							description = null;
						}
						if (styleUrl != null) {
							waypoint.styleUrl = styleUrl;
							applyStyle(waypoint);
							styleUrl = null;
						}
						else if (pointStyle != null) {
							waypoint.normalStyle = pointStyle;
							waypoint.highlightStyle = pointStyle.copyScaled(1.25f);
							pointStyle = null;
						}
						handler.onPoint(waypoint);
					}
					else if (tname.equalsIgnoreCase("Style")) {
						// Returns to the element that enclosed the Style.
						setFlag(previousFlag);
					}
					else if (tname.equalsIgnoreCase("StyleMap")) {
						setFlag(1);
						resolveStyleMaps();
					}
					else if (tname.equalsIgnoreCase("kml")) {
						// Parsing stops at </kml> even if more tokens follow.
						break;
					}
				}
				else if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}
		} catch (Exception e) {
			// Items already passed to the handler stay delivered. The rest of the document is
			// skipped, and onEnd is still called below.
			Logger.error(tag, "parseKml()", e);
		}
		
		handler.onEnd();
	}

	
	/**
	 * Reads the Style's children until </Style>. Fill and Outline are read only inside PolyStyle,
	 * Href and Scale only inside IconStyle, and Width only under flag 102. One color variable is
	 * shared by all substyles, so a substyle without its own Color uses the previous one, or blue
	 * if none was seen. colorIndex stays 0.
	 */
	private static void parseStyle2(XmlPullParser xpp, FeatureStyle pointStyle) {
		final String tag = "DataImportKml";
		// The flag from before the Style element, restored at </Style> so the caller sees its
		// enclosing element again.
		final int flag0 = previousFlag;
		
		boolean fill = true, outline = true;
		float lineWidth = 0, iconScale = 0;
		int color = Color.BLUE, colorIndex = 0;
		String iconHref = null;
		
		try {
			while (true) {
				int eventType = xpp.nextToken();
				if (eventType == XmlPullParser.START_TAG) {
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("IconStyle")) {
						setFlag(101);
					} else if (tname.equalsIgnoreCase("LabelStyle")) {
						setFlag(102);
					} else if (tname.equalsIgnoreCase("LineStyle")) {
						setFlag(102);
					} else if (tname.equalsIgnoreCase("PolyStyle")) {
						setFlag(103);
					} else if (tname.equalsIgnoreCase("Color")) {
						color = StreamUtils.parseColor(xpp.nextText());
					} else if (tname.equalsIgnoreCase("Fill")) {
						if (currentFlag == 103)
							fill = StreamUtils.parseBoolean(xpp.nextText());
					} else if (tname.equalsIgnoreCase("Href")) {
						if (currentFlag == 101)
							iconHref = xpp.nextText();
					} else if (tname.equalsIgnoreCase("Outline")) {
						if (currentFlag == 103)
							outline = StreamUtils.parseBoolean(xpp.nextText());
					} else if (tname.equalsIgnoreCase("Scale")) {
						if (currentFlag == 101)
							iconScale = StreamUtils.parseFloat(xpp.nextText());
					} else if (tname.equalsIgnoreCase("Width")) {
						if (currentFlag == 102)
							lineWidth = StreamUtils.parseFloat(xpp.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("IconStyle")) {
						pointStyle.setIconResource(color, iconHref, iconScale, colorIndex);
					} else if (tname.equalsIgnoreCase("LineStyle")) {
						pointStyle.setLineStyle(color, lineWidth);
					} else if (tname.equalsIgnoreCase("PolyStyle")) {
						pointStyle.setFillStyle(color, fill, outline);
					} else if (tname.equalsIgnoreCase("Style")) {
						setFlag(flag0);
						return;
					}
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					return;
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "parseStyle(" + xpp + ", " + pointStyle + ")", e);
		}
	}
	
	
	/**
	 * Collects Key and StyleUrl for each Pair and passes them to setKeyForState at </Pair>. The
	 * values are not cleared between pairs, so a Pair that lacks one of them reuses the previous
	 * Pair's value.
	 */
	private static void parseStyleMap2(XmlPullParser xpp, StyleSet styleSet)
	{
		final String tag = "DataImportKml";
		String key = "", styleUrl = "";
		
		try {
			while (true) {
				int eventType = xpp.nextToken();
				if (eventType == XmlPullParser.START_TAG) {
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("Pair")) {
					
					} else if (tname.equalsIgnoreCase("Key")) {
						key = xpp.nextText();
					} else if (tname.equalsIgnoreCase("StyleUrl")) {
						styleUrl = xpp.nextText().substring(1); //skip the '#' mark
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tname = xpp.getName();
					if (tname.equalsIgnoreCase("Pair")) {
						styleSet.setKeyForState(key, styleUrl);
					} else if (tname.equalsIgnoreCase("StyleMap")) {
						return;
					}
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
					return;
				}
			}
		} catch (Exception e) {
			Logger.error(tag, "parseStyleMap(" + xpp + ")", e);
		}
	}

	
	/**
	 * A matching style map supplies both styles. Otherwise a plain style with that id becomes
	 * normalStyle, with a copy scaled by 1.25 as highlight. An unknown id leaves both styles
	 * unchanged.
	 */
	private static void applyStyle(GeoData geoData)
	{
		if (geoData.styleUrl != null) {
			StyleSet styleSet = findStyleMap(geoData.styleUrl);
			if (styleSet != null) {
				geoData.normalStyle = styleSet.normalStyle;
				geoData.highlightStyle = styleSet.highlightStyle;
			} else {
				geoData.normalStyle = findStyle(geoData.styleUrl);
				if (geoData.normalStyle != null) 
					geoData.highlightStyle = geoData.normalStyle.copyScaled(1.25f);
			}
		}
	}

	
	/**
	 * Returns null for a null or empty id, a missing table or an unknown id.
	 */
	private static StyleSet findStyleMap(String styleMapId)
	{
		if (styleMapId != null && styleMapId.length() > 0) {
			if (styleMaps != null) {
				StyleSet styleSet = (StyleSet)styleMaps.get(styleMapId);
				if (styleSet != null)
					return styleSet;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns null for a null or empty id, a missing table or an unknown id.
	 */
	private static FeatureStyle findStyle(String styleId)
	{
		if (styleId != null && styleId.length() > 0) {
			if (styles != null) {
				FeatureStyle style = (FeatureStyle)styles.get(styleId);
				if (style != null)
					return style;
			}
		}
		return null;
	}
	
	
}
