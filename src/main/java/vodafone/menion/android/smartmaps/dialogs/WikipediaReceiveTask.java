/*
 * Turns a finished Wikipedia HTTP response into map points when run by the service's handler.
 * While the service's progressDialog is still set and the request type is 0, it pull-parses the
 * body as XML, building one Waypoint and Location per entry element from child tags. Each
 * completed entry with nonzero coordinates and a name is styled with the scaled Wikipedia icon and
 * collected. The collected points become one PoiMapItem on the map, followed by a redraw and a
 * toast. Unless an exception escapes to the outer catch, the service is finished at the end.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.location.Location;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.FeatureStyle;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.maps.mapItems.PoiMapItem;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class WikipediaReceiveTask implements Runnable {
    final WikipediaService owner;
    /**
     * Holds the HttpRequest whose type and body carry the download result.
     */
    private final HttpRequest response;

    WikipediaReceiveTask(WikipediaService service, HttpRequest request) {
        owner = service;

        response = request;
    }

    @Override
    public void run()
    {
        try
        {
            // if not canceled and correct type
            if (owner.progressDialog != null && response.getType() == 0) {

                // Stays empty when the body is missing, unparsable or has no complete entry, and
                // that emptiness selects the messages shown at the end.
                ArrayList<Waypoint> items = new ArrayList<Waypoint>();
                
                // One style object serves every point as both normal and highlight style, so the
                // icon bitmap is loaded and scaled once per response.
                FeatureStyle style = new FeatureStyle("style_normal", 1);
    			style.setBitmap(ImageUtils.scaleBitmap(ImageUtils.loadBitmap(R.drawable.service_icon_wikipedia), ImageUtils.iconScale), 1.0f);

                // parse wikipedia response
                if (response.getBody() != null && response.getBody().length > 0) {
                    // Declared outside the try so the finally block can reach the stream even when
                    // parser creation fails before assignment.
                    XmlPullParser xmlParser = null;
                    ByteArrayInputStream bais = null;
                    try {
                        // initialize xml parser
                        xmlParser = XmlPullParserFactory.newInstance().newPullParser();
                        bais = new ByteArrayInputStream(response.getBody());
                        // The bytes are read with the UTF-8 encoding given here.
                        xmlParser.setInput(bais, "utf-8");
                        
                        // Hold the entry being built; both are created at each entry start tag and
                        // cleared once a complete entry is added.
                        Location preLocation = null;
                        Waypoint preWaypoint = null;
                        String wikipediaPointTag = "entry";
                        // nextToken also reports text, whitespace and comment events; only start
                        // and end tags are acted on, and the rest fall through.
                        while (xmlParser.nextToken() != XmlPullParser.END_DOCUMENT) {
                            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                            	String tagName = xmlParser.getName();
                            	// A new entry start replaces any partly built entry that was never
                            	// added, such as one missing coordinates.
                            	if (tagName.equalsIgnoreCase(wikipediaPointTag)) {
                            		preWaypoint = new Waypoint("");
                            		preLocation = new Location("Wikipedia");
                            		continue;
                            	}
                            	
                            	// Tags carrying nothing used here are skipped; their text arrives
                            	// as later tokens, and their end tags match nothing.
                            	if (tagName.equalsIgnoreCase("lang")) {
                            		continue;
                            	}
                            	
                            	// nextText reads the element's text and moves to its end tag.
                            	// These setters assume an enclosing entry; outside one,
                            	// preWaypoint is null and the exception ends parsing through the
                            	// catch below, keeping points already collected.
                            	if (tagName.equalsIgnoreCase("title")) {
                            		preWaypoint.setName(xmlParser.nextText());
                            		continue;
                            	}
                            	
                            	// Parameter 10 accumulates the description: the summary is
                            	// HTML-escaped and appended after any text already stored there.
                            	if (tagName.equalsIgnoreCase("summary")) {
                            		preWaypoint.addParameter2(
                            				(preWaypoint.getParameter(10) == null ? "" : 
                            					preWaypoint.getParameter(10)) +
                            				TextUtils.htmlEncode(xmlParser.nextText()), 
                            				10);
                            		continue;
                            	}
                            	
                            	if (tagName.equalsIgnoreCase("feature")) {
                            		continue;
                            	}
                            	
                            	if (tagName.equalsIgnoreCase("countryCode")) {
                            		continue;
                            	}
                            	
                            	if (tagName.equalsIgnoreCase("population")) {
                            		continue;
                            	}
                            	
                            	// Parsed with StreamUtils.parseDouble; altitude is stored but
                            	// plays no part in the acceptance check at the end tag.
                            	if (tagName.equalsIgnoreCase("elevation")) {
                            		preLocation.setAltitude(
                            				StreamUtils.parseDouble(xmlParser.nextText()));
                            		continue;
                            	}
                            	
                            	// Latitude and longitude default to 0 on a new Location, which the
                            	// end-tag check treats as missing.
                            	if (tagName.equalsIgnoreCase("lat")) {
                            		preLocation.setLatitude(
                            				StreamUtils.parseDouble(xmlParser.nextText()));
                            		continue;
                            	}
                            	
                            	if (tagName.equalsIgnoreCase("lng")) {
                            		preLocation.setLongitude(
                            				StreamUtils.parseDouble(xmlParser.nextText()));
                            		continue;
                            	}
                            	
                            	// The article link becomes the waypoint's only log entry,
                            	// replacing any earlier one.
                            	if (tagName.equalsIgnoreCase("wikipediaUrl")) {
                            		preWaypoint.setLogs(new String[] { xmlParser.nextText() });
                            		continue;
                            	}
                            	
                            	// An empty or missing thumbnail adds nothing; otherwise an escaped
                            	// img tag between line breaks is appended to parameter 10.
                            	if (tagName.equalsIgnoreCase("thumbnailImg")) {
                            		String imgUrl = xmlParser.nextText();
                            		if (imgUrl != null && imgUrl.length() > 0)
                            			preWaypoint.addParameter2(
                                				(preWaypoint.getParameter(10) == null ? "" : 
                                					preWaypoint.getParameter(10)) +
                                				"<br /><img src=\"" + TextUtils.htmlEncode(imgUrl) +
                                				"\"><br />",
                                				10);
                            		continue;
                            	}
                            	
                            	if (tagName.equalsIgnoreCase("distance")) {
                            		continue;
                            	}

                            } else if (xmlParser.getEventType() == XmlPullParser.END_TAG) {
                                // if poi tag
                                String xmlTag = xmlParser.getName();
                                // A point is kept only when both coordinates are nonzero and the
                                // name is not empty, so an entry exactly on the equator or prime
                                // meridian, for example lat 0.0 and lng 12.5, is dropped.
                                if (xmlTag.equalsIgnoreCase(wikipediaPointTag) && 
                                		preLocation.getLatitude() != 0 &&
                                		preLocation.getLongitude() != 0 &&
                                		!preWaypoint.getName().equals("")) {
                                	// new wikipedia point is added
    	                            preWaypoint.setLocation(preLocation, true);
    	    						// Both styles refer to the same shared object built above.
    	    						preWaypoint.normalStyle = style;
    	    						preWaypoint.highlightStyle = style;
    	    						items.add(preWaypoint);
    	                            
    	                            // reset temp values
    	                            preWaypoint = null;
    	                            // Clearing both keeps tags that follow this entry from
    	                            // changing a point that is already in the list.
    	                            preLocation = null;
                                }
                                
                            } else if (xmlParser.getEventType() == XmlPullParser.END_DOCUMENT) {
                                break;
                                
                            }
                        }

                    } catch (Exception ex) {
                        // On any parse error the whole body is logged as text decoded with the
                        // platform default charset, and the points gathered so far are still shown
                        // below.
                        Logger.error("Wikipedia", "createItemsToUpdate(" +
                                new String(response.getBody()) + ")", ex);
                    } finally {
                    	// Runs on success and on failure, so the byte stream is closed in both
                    	// cases.
                    	StreamUtils.closeQuietly(bais);
                    }
                }

                // and show data to user
                if (items.size() > 0) {
                	// create Poi parent
    				PoiMapItem poi = new PoiMapItem(ImageUtils.iconScale, 2);
    				// All points go into one PoiMapItem registered under the fixed key
    				// WikipediaServiceWaypoints.
    				Waypoint[] wpts = new Waypoint[items.size()];
    				items.toArray(wpts);
    				poi.setItems(wpts);
    				AppContext.getMapItemManager().addItem2("WikipediaServiceWaypoints", poi, 2);
    				AppContext.getMapView().redraw();
                    
                    // The toast reports the count, for example 25 when every row of a maxRows=25
                    // answer was valid.
                    NotificationHelper.showToastShort(
                    		ResourceStrings.getStringOrDefault(
                    				R.string.imported_x_points, String.valueOf(wpts.length)));
                } else {
                    // With no points, an empty or missing body is reported as a connection
                    // problem, while a body that yielded no valid entry gets the no-data message.
                    if (response.getBody() == null || 
                    		response.getBody().length == 0) {
                        // probably Internet problem
                        NotificationHelper.showInternetConnectionProblem();
                    } else {
                    	NotificationHelper.showToastShort(
                    			ResourceStrings.getString2(R.string.qei_no_data_imported));
                    }
                }
            }

            // Reached whether or not the results were processed, including after a cancel; an
            // exception thrown earlier in run skips it and is only logged.
            WikipediaService.finishService();
        } catch (Exception ex) {
            Logger.error("Wikipedia", "receiveData(" + response + ")", ex);
        }
    }
}
