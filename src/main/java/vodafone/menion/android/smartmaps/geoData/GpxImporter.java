/*
 * Reads GPX XML token by token from an XmlPullParser and turns it into waypoints and routes for a
 * GeoDataHandler. A wpt element becomes a Waypoint, optionally carrying a geocache with its
 * attributes, logs, trackables and additional waypoints; rte and trk elements become Route objects
 * filled with their points. The handler receives onStart first, then onPoint and onTrack as each
 * element closes, and onEnd when parsing finishes normally. An integer flag changed through
 * setFlag records which element is open, so the same tag name is read differently depending on
 * where it appears. parseGpx2 is the same parse without a source url.
 */
package vodafone.menion.android.smartmaps.geoData;

import android.location.Location;

import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingAttribute;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.geoData.geocaching.Trackable;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Static reader built on GeoDataLoader, whose currentFlag and previousFlag fields and setFlag
 * method hold the nesting state used by every branch below.
 */
public class GpxImporter extends GeoDataLoader {

	/**
	 * Parses GPX data. With returnType 0 every waypoint is passed to the handler,
	 * with returnType 1 the first waypoint is returned.
	 * Flags: 11 route, 12 track, 13 waypoint, 14 geocache, 15 attribute,
	 * 16 log, 17 travelbug, 18 additional waypoint.
	 */
	protected static GeoData parseGpx3(String url, XmlPullParser parser, GeoDataHandler handler, int returnType) {
		// A return from inside the loop (a misplaced wpt, a found waypoint with returnType 1, or a
		// route or track with returnType 1) leaves without calling handler.onEnd.
		Logger.debug("DataImportGpx", "parseGpx(" + url + ")");
		
		handler.onStart(url);
		Route route = null;
		Waypoint waypoint = null;
		// Becomes true once any rte or trk has been closed; read when SmartMapsSettings ends.
		boolean isNameRoute = false;
		String routeName = null;
		// Holds the last token type and is shared with the inner waypoint loop, so an END_DOCUMENT
		// seen there is still caught by the check at the bottom of the outer loop.
		int num=0;
		try {
			// The flags are static, so they are reset here; otherwise state left by an earlier
			// parse would decide how the first tags are read.
			previousFlag = 0;
			currentFlag = 0;
			// nextToken also returns text, comments and other tokens; only start and end tags are
			// acted on, and the loop ends at the gpx end tag, at END_DOCUMENT or on an exception.
			while (true) {
				num = parser.nextToken();
				if (num == XmlPullParser.START_TAG) {
					String tmp = parser.getName();
					
					if (tmp.equalsIgnoreCase("wpt")) {
						try {
							// A wpt is accepted only at top level (0) or inside a route (11); for
							// example a wpt inside a trk (12) aborts the whole parse with null.
							if (!(currentFlag == 0 || currentFlag == 11)) {
								Logger.error("DataImportGpx", "parseGpx() - 'wpt' error, last:" + currentFlag + ", " + previousFlag);
								return null;
							}
							
							setFlag(13);
							Location location = new Location("DataImportGpx");
							location.setLatitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lat")));
							location.setLongitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lon")));

							// Starts with an empty name, which a name tag and later a
							// groundspeak:name tag can replace.
							Waypoint point = new Waypoint("");
							point.setLocation(location, false);

							// The geocache objects are created when their start tags appear and
							// attached to their parents when the matching end tags appear.
							GeocacheTypes groundspeakCache = null;
							GeocachingAttribute groundspeakAttribute = null;
							GeocachingLog groundspeakLog = null;
							Trackable groundspeakTravelBug = null;
							vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint groundspeakWaypoint = null;
							// Keeps the text of the waypoint's time tag; it is not put on the
							// location and is only used as a fallback hidden date in
							// groundspeak:owner.
							String strCacher = "";
							
							// This inner loop consumes the whole waypoint up to its end tag, or to
							// the end of a cut file; tags not listed here are skipped.
							while (num != XmlPullParser.END_DOCUMENT) {
								num = parser.nextToken();
								if (num == XmlPullParser.START_TAG) {
									tmp = parser.getName();
									
									if (tmp.equalsIgnoreCase("cmt")) {
										point.addParameter2(parser.nextText(), 11);
										continue;
									} else if (tmp.equalsIgnoreCase("desc")) {
										point.addParameter2(parser.nextText(), 10);
										continue;
									} else if (tmp.equalsIgnoreCase("ele")) {
										// Altitude here goes through parseFloat, while track and
										// route points use parseDouble.
										point.getLocation().setAltitude(StreamUtils.parseFloat(parser.nextText()));
										continue;
									} else if (tmp.equalsIgnoreCase("name")) {
										point.setName(parser.nextText());
										continue;
									} else if (tmp.equalsIgnoreCase("sym")) {
										point.symbol = parser.nextText();
										continue;
									} else if (tmp.equalsIgnoreCase("time")) {
										strCacher = parser.nextText();
										continue;
									} else if (tmp.equalsIgnoreCase("url")) {
										point.addLog(parser.nextText());
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:attribute")) {
										// Attributes count only directly inside a cache (14); the
										// flag is raised to 15 while the attribute is built and
										// set back to 14 afterwards.
										if (currentFlag == 14) {
											setFlag(15);
											// <groundspeak:attribute id="15" inc="1">Bicycles</groundspeak:attribute>
											// <groundspeak:attribute cpImg="http://www.opencaching.eu/images/attributes/bearing-bad.png" cpNotYet="0">Nesmeruje iko</groundspeak:attribute>
											groundspeakAttribute = new GeocachingAttribute();
											// The id is combined with inc times 100, so id="15"
											// inc="1" gives 115 and inc="0" gives 15; only when
											// the sum is 0 is the cpImg URL used instead.
											int tmpInt = StreamUtils.parseInt(parser.getAttributeValue(null, "id"));
											tmpInt += StreamUtils.parseInt(parser.getAttributeValue(null, "inc")) * 100;
											if (tmpInt != 0) {
												groundspeakAttribute.setById2(tmpInt);
											} else {
												tmp = parser.getAttributeValue(null, "cpImg");
												if (tmp != null && tmp.length() > 0) {
													groundspeakAttribute.setByImgUrl2(tmp);
												}
											}
											
											groundspeakCache.addAttribute(groundspeakAttribute);
											setFlag(14);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:cache")) {
										// Creating the cache here replaces any cache object built
										// earlier for this waypoint.
										groundspeakCache = new GeocacheTypes();
										// inicialization of the geocache
										groundspeakCache.setId(StreamUtils.parseInt(parser.getAttributeValue(null, "id")));
										groundspeakCache.setCode(parser.getAttributeValue(null, "cpWPT"));
										groundspeakCache.available = Boolean.parseBoolean(parser.getAttributeValue(null, "available"));
										groundspeakCache.archived = Boolean.parseBoolean(parser.getAttributeValue(null, "archived"));
										
										// When cpWPT is empty the waypoint name becomes the code
										// if it starts with "GC" and has 6 to 8 characters, e.g.
										// "GC1A2B3"; this relies on the name tag coming before the
										// cache tag.
										if (groundspeakCache.getCode().length() == 0
												&& point.getName().startsWith("GC")
												&& point.getName().length() > 5
												&& point.getName().length() < 9) {
											groundspeakCache.setCode(point.getName());
										}
										
										setFlag(14);
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:container")) {
										if (currentFlag == 14) {
											groundspeakCache.setContainer(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:country")) {
										if (currentFlag == 14) {
											groundspeakCache.setCountry(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:date")) {
										// Log fields are read only while a log is open (16),
										// between the log's start and end tags.
										if (currentFlag == 16) {
											groundspeakLog.logDate = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:difficulty")) {
										if (currentFlag == 14) {
											groundspeakCache.setDifficulty(StreamUtils.parseFloat(parser.nextText()));
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:encoded_hints")) {
										if (currentFlag == 14) {
											groundspeakCache.setHint(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:exported")) {
										if (currentFlag == 14) {
											groundspeakCache.setExported(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:finder")) {
										if (currentFlag == 16) {
											// The cpTotalFound attribute is read before nextText,
											// because attributes are only available while the
											// parser is on the start tag and nextText moves past
											// it.
											groundspeakLog.logCount = StreamUtils.parseInt(parser.getAttributeValue(null, "cpTotalFound"));
											groundspeakLog.author = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:lastUpdated")) {
										if (currentFlag == 14) {
											groundspeakCache.setLastUpdated(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:log")) {
										if (currentFlag == 14) {
											groundspeakLog = new GeocachingLog();
											setFlag(16);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:long_description")) {
										if (currentFlag == 14) {
											groundspeakCache.setLongDescription(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:name")) {
										if (currentFlag == 14) {
											groundspeakCache.setName(parser.nextText());
											// The cache name also replaces the waypoint's own
											// name.
											point.setName(groundspeakCache.getName());
										} else if (currentFlag == 17) {
											// Inside a travelbug (17) the same tag names the
											// trackable instead.
											groundspeakTravelBug.name = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:owner")) {
										if (currentFlag == 14) {
											// getOwner is checked before setOwner below, so the
											// test sees the owner held before this tag; when it is
											// empty and the waypoint had a time, that time
											// overrides cpHidden.
											groundspeakCache.setHidden(parser.getAttributeValue(null, "cpHidden"));
											if (groundspeakCache.getOwner().length() == 0 && strCacher.length() > 0) {
												groundspeakCache.setHidden(strCacher);
											}
											groundspeakCache.setOwner(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:placed_by")) {
										if (currentFlag == 14) {
											groundspeakCache.setPlacedBy(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:short_description")) {
										if (currentFlag == 14) {
											groundspeakCache.setShortDescription(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:state")) {
										if (currentFlag == 14) {
											groundspeakCache.setState(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:terrain")) {
										if (currentFlag == 14) {
											groundspeakCache.setTerrain(StreamUtils.parseFloat(parser.nextText()));
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:text")) {
										if (currentFlag == 16) {
											groundspeakLog.logText = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:travelbug")) {
										if (currentFlag == 14) {
											groundspeakTravelBug = new Trackable();
											
											// ref and guid both write srcDetails; guid is assigned
											// last, so when both are present the link ends up
											// using the guid.
											tmp = parser.getAttributeValue(null, "ref");
											if (tmp != null) {
												groundspeakTravelBug.srcDetails = "http://www.geocaching.com/track/details.aspx?tracker=" + tmp;
											}
											tmp = parser.getAttributeValue(null, "cpImg");
											if (tmp != null) {
												groundspeakTravelBug.typeImageUrl = tmp;
											}
											tmp = parser.getAttributeValue(null, "guid");
											if (tmp != null) {
												groundspeakTravelBug.srcDetails = "http://www.geocaching.com/track/details.aspx?guid=" + tmp;
											}
											
											setFlag(17);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:type")) {
										if (currentFlag == 14) {
											// The same type tag sets the cache type at level 14
											// and the log type, looked up by name, at level 16.
											groundspeakCache.setType(parser.nextText());
										} else if (currentFlag == 16) {
											groundspeakLog.setLogTypeByName(parser.nextText());
										}
										continue;
									} else if (tmp.equalsIgnoreCase("cp:AdditionalWaypoint")) {
										if (currentFlag == 14) {
											groundspeakWaypoint = new vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint();
											// Coordinates come from the tag's latit and longtit
											// attributes, not from child elements.
											groundspeakWaypoint.latitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "latit"));
											groundspeakWaypoint.longitude = StreamUtils.parseDouble(parser.getAttributeValue(null, "longtit"));
											
											setFlag(18);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("cp:Type")) {
										if (currentFlag == 18) {
											// img is read before nextText for the same reason as
											// cpTotalFound above.
											groundspeakWaypoint.typeImagePath = parser.getAttributeValue(null, "img");
											groundspeakWaypoint.type = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("cp:Name")) {
										if (currentFlag == 18) {
											groundspeakWaypoint.name = parser.nextText();
										}
										continue;
									} else if (tmp.equalsIgnoreCase("cp:Note")) {
										if (currentFlag == 18) {
											groundspeakWaypoint.description = parser.nextText();
										}
										continue;
									}
									
								} else if (num == XmlPullParser.END_TAG) {
									tmp = parser.getName();
									// The flag returns to 0; returnType 0 hands the point to the
									// handler and goes back to the outer loop, returnType 1
									// returns it at once, and any other value drops the point.
									if (tmp.equalsIgnoreCase("wpt")) {
										setFlag(0);
										
										if (returnType == 0) {
											handler.onPoint(point);
											break;
										} else if (returnType == 1) {
											return point;
										}
										break;
									} else if (tmp.equalsIgnoreCase("groundspeak:cache")) {
										// The cache is attached only if no log, travelbug or
										// additional waypoint is still open; otherwise this
										// waypoint keeps no geocache.
										if (currentFlag == 14) {
											point.geocache = groundspeakCache;
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:log")) {
										// Each log, trackable and additional waypoint is added to
										// the cache only when its own level is still current, and
										// the flag then goes back to 14.
										if (currentFlag == 16) {
											groundspeakCache.addLog(groundspeakLog);
											setFlag(14);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("groundspeak:travelbug")) {
										if (currentFlag == 17) {
											groundspeakCache.addTrackable(groundspeakTravelBug);
											setFlag(14);
										}
										continue;
									} else if (tmp.equalsIgnoreCase("cp:AdditionalWaypoint")) {
										if (currentFlag == 18) {
											groundspeakCache.addWaypoint(groundspeakWaypoint);
											setFlag(14);
										}
										continue;
									}
								}
							}
						} catch (Exception ex) {
							// Any exception in the waypoint is logged and the outer loop resumes
							// from wherever the parser stopped; the partial point is dropped and
							// the flag keeps whatever value it had.
							Logger.error("DataImportGpx", "parseGpx()", ex);
						}
					} else if (tmp.equalsIgnoreCase("rte")) {
						// With returnType 1 only a waypoint is wanted, so reaching a route or
						// track returns null immediately.
						if (returnType == 1) {
							return null;
						}
						
						try {
							// A route starts only at top level; an rte met in any other state
							// creates nothing and leaves the flag unchanged.
							if (currentFlag == 0) {
								setFlag(11);
								route = new Route();
							}
						} catch (Exception ex) {
							Logger.error("DataImportGpx", "parseGpx() - 'rte' error!!!");
						}
					} else if (tmp.equalsIgnoreCase("rtept")) {
						try {
							if (currentFlag == 11) {
								waypoint = new Waypoint("");

								Location loc = new Location("gps");
								loc.setLatitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lat")));
								loc.setLongitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lon")));
								// The point's time defaults to the current time and is replaced if
								// a time tag follows.
								loc.setTime(System.currentTimeMillis());
								waypoint.setLocation(loc, true);
							}
						} catch (Exception ex) {
							Logger.error("DataImportGpx", "parseGpx() - 'rtept' tag error!!!");
						}
					} else if (tmp.equalsIgnoreCase("trk")) {
						if (returnType == 1) {
							return null;
						}
						
						try {
							if (currentFlag == 0) {
								setFlag(12);
								route = new Route();
							}
						} catch (Exception ex) {
							Logger.error("DataImportGpx", "parseGpx() - 'rte' error!!!");
						}
					} else if (tmp.equalsIgnoreCase("trkpt")) {
						try {
							if (currentFlag == 12) {
								waypoint = new Waypoint("");

								Location loc = new Location("gps");
								loc.setLatitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lat")));
								loc.setLongitude(StreamUtils.parseDouble(parser.getAttributeValue(null, "lon")));
								loc.setTime(System.currentTimeMillis());
								waypoint.setLocation(loc, true);
							}
						} catch (Exception ex) {
						        Logger.error("DataImportGpx", "parseGpx() - 'trkpt' tag error!!!");
						}
					} else if (tmp.equalsIgnoreCase("ele")) {
						// Altitude is stored only on the current route or track point.
						if (currentFlag == 11 || (currentFlag == 12 && waypoint != null)) {
							waypoint.getLocation().setAltitude(StreamUtils.parseDouble(parser.nextText()));
						}
					} else if (tmp.equalsIgnoreCase("time")) {
						if (currentFlag == 11 || currentFlag == 12) {
							if (waypoint != null) {
								try {
									tmp = parser.nextText();
									// For "2012-05-03T14:20:11Z" date becomes "2012-05-03" and
									// time "14:20:11", with the last character dropped; the fields
									// are then set on a UTC calendar, as the "Z" says.
									String date = tmp.substring(0, tmp.indexOf("T"));
									String time = tmp.substring(date.length() + 1, tmp.length() - 1);
									
									// Milliseconds are never set, so the stored time keeps the
									// millisecond part of the moment this calendar was created.
									Calendar cTDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
									// Month is reduced by 1 because Calendar months count from 0,
									// so "05" becomes 4, May.
									StringTokenizer stk = new StringTokenizer(date, "-");
									cTDate.set(Calendar.YEAR, StreamUtils.parseInt(stk.nextToken()));
									cTDate.set(Calendar.MONTH, StreamUtils.parseInt(stk.nextToken()) - 1);
									cTDate.set(Calendar.DAY_OF_MONTH, StreamUtils.parseInt(stk.nextToken()));
									stk = new StringTokenizer(time, ":");
									// HOUR_OF_DAY is the 24-hour field, so "14" stays 14.
									cTDate.set(Calendar.HOUR_OF_DAY, StreamUtils.parseInt(stk.nextToken()));
									cTDate.set(Calendar.MINUTE, StreamUtils.parseInt(stk.nextToken()));
									cTDate.set(Calendar.SECOND, StreamUtils.parseInt(stk.nextToken()));
									
									// A value without "T" makes indexOf return -1 and substring
									// throw; the exception is logged and the point keeps its
									// current-time default.
									waypoint.getLocation().setTime(cTDate.getTimeInMillis());
								} catch (Exception ex) {
									Logger.error("DataImportGpx", "parseGpx() - tag TIME, e:" + ex.toString());
								}
							}
						}
					} else if (tmp.equalsIgnoreCase("name")) {
						// A name seen before any point names the route itself; for example
						// <trk><name>Walk</name> sets routeName to "Walk".
						if (currentFlag == 11 || currentFlag == 12) {
							if (waypoint != null) {
								waypoint.setName(parser.nextText().trim());
							} else {
								routeName = parser.nextText().trim();
							}
						}
					} else if (tmp.equalsIgnoreCase("desc")) {
						if (currentFlag == 11 || currentFlag == 12) {
							if (waypoint != null) {
								// On route and track points desc is stored under key 11 and type
								// under key 10.
								waypoint.addParameter2(parser.nextText().trim(), 11);
							}
						}
					} else if (tmp.equalsIgnoreCase("type")) {
						if (currentFlag == 11 || currentFlag == 12) {
							if (waypoint != null) {
								waypoint.addParameter2(parser.nextText(), 10);
							}
						}
					} else if (tmp.equalsIgnoreCase("extensions")) {
						if (currentFlag == 11 || currentFlag == 12) {
							if (waypoint != null) {
								// The extensions tag's type attribute is parsed to an int and
								// stored back as text under key 4, e.g. type="7" gives "7".
								int iconId = StreamUtils.parseInt(parser.getAttributeValue(null, "type"));
								waypoint.addParameter2(String.valueOf(iconId), 4);
							}
						}
					}
				} else if (num == XmlPullParser.END_TAG) {
					String strElement = parser.getName();
					
					// Closing a route or track names it from routeName or the localized track
					// string, delivers it through onTrack, restores the flag from previousFlag and
					// clears the route state for the next one.
					if (strElement.equalsIgnoreCase("rte") || strElement.equalsIgnoreCase("trk")) {
						if (routeName != null) {
							route.setName(routeName);
						} else {
							route.setName(ResourceStrings.getString2(R.string.track));
						}
						
						handler.onTrack(route);
						setFlag(previousFlag);
						isNameRoute = true;
						route = null;
						routeName = null;
					} else if (strElement.equalsIgnoreCase("rtept") || strElement.equalsIgnoreCase("trkpt")) {
						// A point is appended only when both a route and a point exist, and is
						// then cleared so later ele, time or name tags cannot change it.
						if (route != null && waypoint != null) {
							route.addItem(waypoint);
							waypoint = null;
						}
					} else if (strElement.equalsIgnoreCase("SmartMapsSettings")) {
						// If no route or track has been closed by the time SmartMapsSettings ends,
						// the handler receives an empty Route.
						if (!isNameRoute) {
							handler.onTrack(new Route());
						}
					} else if (strElement.equalsIgnoreCase("gpx")) {
						// The gpx end tag stops parsing even if more tokens follow.
						break;
					}
					// Skips the END_DOCUMENT check below, which an end tag cannot match anyway.
					continue;
				}
				
				// 1 is XmlPullParser.END_DOCUMENT; this also ends the loop after the inner
				// waypoint loop stopped at the end of the input.
				if (num == 1) {
					break;
				}
			}
		} catch (Exception ex) {
			// After logging, control falls through to onEnd and a null result.
			Logger.error("DataImportGpx", "parseGpx(" + parser + ", " + handler + ", " + returnType + ")", ex);
		}
		handler.onEnd();
		// returnType 0 always ends here with null, and so does returnType 1 when the input holds
		// no waypoint before its end.
		return null;
	}

	protected static GeoData parseGpx2(XmlPullParser parser, GeoDataHandler handler, int returnType) {
		// The null url only reaches the debug log and handler.onStart.
		return parseGpx3(null, parser, handler, returnType);
	}
	
}
