/*
 * Holds one path segment of a Route, filled from the attributes of an XML element and turned into
 * a display name, a description and icons. parseAttributes copies the attributes it recognises
 * into fields, multiplying length and time values by 1000, and ignores the rest. buildName,
 * buildDescription and getTurnIconRes branch on the parent route's mode (other, special or fast)
 * and read those fields. getCrossIconRes depends only on categoryId, and signDrawable turns a
 * tourist route number into a sign drawable.
 */
package vodafone.menion.android.smartmaps.geoData.route;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class RoutePath extends RouteItem {
	
	protected String routeDesc;
	private String routeNum;
	private String categoryName;
	private String routeNumCycle;
	private String routeNumTourist;
	/**
	 * Set from iteration_id and returned by getId.
	 */
	protected int locId;
	protected int categoryId;
	/**
	 * length and lengthA hold the attribute value times 1000; time and timeA are scaled the same
	 * way and truncated to long.
	 */
	protected double length;
	protected double lengthA;
	public RouteCrossing info;
	protected long time;
	protected long timeA;
	protected double height;
		
	public RoutePath(Route route, XmlPullParser xpp) {
		super(route, xpp);
	}	
	
		
	public double getLength() {
		return length;
	}



	@Override
	protected void parseAttributes(XmlPullParser xpp) {
		// Names and values are trimmed. An empty value is skipped, so its field keeps its default
		// of null or 0, and a repeated attribute overwrites the earlier one.
		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			String tagName = xpp.getAttributeName(i).trim();
			String tagValue = xpp.getAttributeValue(i).trim();
			if (tagValue == null || tagValue.length() == 0) {
				continue;
			}
			
			// skip redundant
			if (tagName.equals("id") || tagName.equals("group_iteration_id")) {
				
			} else if (tagName.equals("iteration_id")) {
				locId = StreamUtils.parseInt(tagValue);
			} else if (tagName.equals("category_id")) {
				categoryId = StreamUtils.parseInt(tagValue);
			} else if (tagName.equals("category_name")) {
				categoryName = tagValue;
			} else if (tagName.equals("route_desc")) {
				routeDesc = tagValue;
			} else if (tagName.equals("route_num")) {
				routeNum = tagValue;
			} else if (tagName.equals("route_num_eu")) {
				// not used
			} else if (tagName.equals("route_num_cycle")) {
				routeNumCycle = tagValue;
			} else if (tagName.equals("route_num_turist")) {
				routeNumTourist = tagValue;
			} else if (tagName.equals("restriction_id")) {
				// not used
			} else if (tagName.equals("length")) {
				// For example, a value of "1.5" gives 1500.0.
				length = StreamUtils.parseDouble(tagValue) * 1000;
			} else if (tagName.equals("num_length")) {
				// not used
			} else if (tagName.equals("length_a")) {
				lengthA = StreamUtils.parseDouble(tagValue) * 1000;
			} else if (tagName.equals("num_length_a")) {
				// not used
			} else if (tagName.equals("city")) {
				// not used
			} else if (tagName.equals("stateCode")) {
				// not used
			} else if (tagName.equals("direction")) {
				// not used
			} else if (tagName.equals("time")) {
				// For example, "2.5" gives 2500; the cast drops any fraction left after scaling.
				time = (long)(StreamUtils.parseDouble(tagValue) * 1000);
			} else if (tagName.equals("time_a")) {
				timeA = (long)(StreamUtils.parseDouble(tagValue) * 1000);
			}
		}		
	}
	
	@Override
	protected String buildName() {
		// Other routes try the tourist number, then the cycle number, then routeDesc; special
		// routes try the cycle number first. Fast routes use routeNum only when categoryId is 7 or
		// less. "Cesta" is the last fallback, and null is returned for a route in none of the
		// three modes.
		String name = null;
		
		try {
			if (route.isOtherRoute()) {	
				if (routeNumTourist != null) {
					name = "Turistická trasa";
				} else if (routeNumCycle != null) {
					name = "Cyklotrasa " + routeNumCycle;
				} else if (routeDesc != null) {
					name = routeDesc;
				} else {
					name = "Cesta";
				}
			} else if (route.isSpecialRoute()) {
				if (routeNumCycle != null) {
					name = "Cyklotrasa " + routeNumCycle;
				} else if (routeNumTourist != null) {
					name = "Turistická trasa";
				} else if (routeDesc != null) {
					name = routeDesc;
				} else {
					name = "Cesta";
				}
			} else if (route.isFastRoute()) {
				// For example, categoryId 3 with routeNum "12" and routeDesc "Main" gives "12 -
				// Main"; with categoryId 8, the same fields give just "Main".
				if (categoryId <= 7 && routeNum != null) {
					name = routeNum;
					if (routeDesc != null) {
						name += " - " + routeDesc;
					}
				} else if (routeDesc != null) {
					name = routeDesc;
				} else {
					name = "Cesta";
				}
			}		
		} catch (Exception ex) {
			// The exception is logged and the name built so far, usually null, is returned.
			Logger.error("RoutePath", "createDisplayName()", ex);
		}
		
		return name;
		
	}
	
	@Override
	protected String buildDescription() {
		// For other and special routes, the category name and routeDesc are joined with a space,
		// so "A" and "B" give "A B", and a missing category name leaves just "B". Fast routes get
		// the category name alone, which may be null.
		String description = null;
		
		try {
			if (route.isOtherRoute() || route.isSpecialRoute()) {
				description = categoryName;
				if (routeDesc != null) {
					description = (description == null) ? routeDesc : description + " " + routeDesc;
				}
			} else if (route.isFastRoute()) {
				description = categoryName;
			}
		} catch (Exception e) {
			Logger.error("RoutePath", "createDisplayDescription()", e);
		}
		
		return description;
	}
	
	@Override
	protected int getCrossIconRes() {
		int icon;
		 
		// Ids 1 and 2 give road_highway; 3 to 7, 11, 12 and 14 give road_road; 8 and 9 give
		// road_street; 10, 13 and 17 give road_exit. Ids 50 and 54 give road_touristfoot, 51 gives
		// road_touristcycle, 55 gives road_touristhard, and 57 and 60 give road_touristsoft. Every
		// other id gives img_empty.
		switch (categoryId) {
		case 1:
			icon = R.drawable.road_highway;
			break;
		
		case 2:
			icon = R.drawable.road_highway;
			break;
			
		case 3:
			icon = R.drawable.road_road;
			break;
			
		case 4:
			icon = R.drawable.road_road;
			break;
			
		case 5:
			icon = R.drawable.road_road;
			break;
			
		case 6:
			icon = R.drawable.road_road;
			break;
			
		case 7:
			icon = R.drawable.road_road;
			break;
			
		case 8:
			icon = R.drawable.road_street;
			break;
			
		case 9:
			icon = R.drawable.road_street;
			break;
			
		case 10:
			icon = R.drawable.road_exit;
			break;
			
		case 11:
			icon = R.drawable.road_road;
			break;
			
		case 12:
			icon = R.drawable.road_road;
			break;
			
		case 13:
			icon = R.drawable.road_exit;
			break;
			
		case 14:
			icon = R.drawable.road_road;
			break;
			
		case 15:
			icon = R.drawable.img_empty;
			break;
			
		case 16:
			icon = R.drawable.img_empty;
			break;
			
		case 17:
			icon = R.drawable.road_exit;
			break;
			
		case 40:
			icon = R.drawable.img_empty;
			break;			
			
		case 50:
			icon = R.drawable.road_touristfoot;
			break;
			
		case 51:
			icon = R.drawable.road_touristcycle;
			break;
			
		case 54:
			icon = R.drawable.road_touristfoot;
			break;
			
		case 55:
			icon = R.drawable.road_touristhard;
			break;
			
		case 57:
			icon = R.drawable.road_touristsoft;
			break;

		case 60:
			icon = R.drawable.road_touristsoft;
			break;

		case 71:
			icon = R.drawable.img_empty;
			break;
			
		case 72:
			icon = R.drawable.img_empty;
			break;
			
		case 73:
			icon = R.drawable.img_empty;
			break;
			
		case 74:
			icon = R.drawable.img_empty;
			break;
			
		case 75:
			icon = R.drawable.img_empty;
			break;
			
		case 77:
			icon = R.drawable.img_empty;
			break;
			
		default:
			icon = R.drawable.img_empty;
			break;
		}
		
		return icon;
	}
	
	@Override
	protected int getTurnIconRes() {
		// Fast routes, and routes with neither number, keep img_empty. For each mode, the tourist
		// and cycle checks come in the same order as in buildName.
		int turnImg = R.drawable.img_empty;
		if (route.isOtherRoute()) {
			if (routeNumTourist != null) {
				turnImg = signDrawable(routeNumTourist);
			} else if (routeNumCycle != null) {
				turnImg = R.drawable.road_cycle;
			}
		} else if (route.isSpecialRoute()) {
			if (routeNumCycle != null) {
				turnImg = R.drawable.road_cycle;
			} else if (routeNumTourist != null) {
				turnImg = signDrawable(routeNumTourist);
			} 
		}
		
		return turnImg;
	}
	
	private int signDrawable(String routeNumTourist) {
		// The text is upper-cased and split on commas and spaces, so "ce, zl" becomes the tokens
		// CE and ZL.
		String token = routeNumTourist.trim().toUpperCase();
		StringTokenizer st = new StringTokenizer(token, ", ");
		ArrayList<String> tokens = new ArrayList<String>();
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		
		int img = 0;
		boolean ce = tokens.contains("CE");
		boolean mo = tokens.contains("MO");
		boolean ze = tokens.contains("ZE");
		boolean zl = tokens.contains("ZL");
		// The fifteen branches cover every non-empty combination of CE, MO, ZE and ZL, each
		// matched exactly. So CE with ZL picks tourist_sign_re_ye, and CE alone picks
		// tourist_sign_re; other tokens do not affect the choice.
		if (ce && !mo && !ze && !zl) {
			img = R.drawable.tourist_sign_re;
		} else if (!ce && mo && !ze && !zl) {
			img = R.drawable.tourist_sign_bl;
		} else if (!ce && !mo && ze && !zl) {
			img = R.drawable.tourist_sign_gr;
		} else if (!ce && !mo && !ze && zl) {
			img = R.drawable.tourist_sign_ye;
		} else if (ce && mo && !ze && !zl) {
			img = R.drawable.tourist_sign_bl_re;
		} else if (ce && !mo && ze && !zl) {
			img = R.drawable.tourist_sign_gr_re;
		} else if (ce && !mo && !ze && zl) {
			img = R.drawable.tourist_sign_re_ye;
		} else if (!ce && mo && ze && !zl) {
			img = R.drawable.tourist_sign_bl_gr;
		} else if (!ce && mo && !ze && zl) {
			img = R.drawable.tourist_sign_bl_ye;
		} else if (!ce && !mo && ze && zl) {
			img = R.drawable.tourist_sign_gr_ye;
		} else if (ce && mo && ze && !zl) {
			img = R.drawable.tourist_sign_bl_gr_re;
		} else if (ce && mo && !ze && zl) {
			img = R.drawable.tourist_sign_bl_re_ye;
		} else if (ce && !mo && ze && zl) {
			img = R.drawable.tourist_sign_gr_re_ye;
		} else if (!ce && mo && ze && zl) {
			img = R.drawable.tourist_sign_bl_gr_ye;
		} else if (ce && mo && ze && zl) {
			img = R.drawable.tourist_sign_bl_gr_re_ye;
		}
		
		// This is reached only when none of the four plain codes is present. The first of CE-M,
		// MO-M, ZE-M and ZL-M found, in that order, wins.
		if (img == 0) {
			if (tokens.contains("CE-M")) {
				img = R.drawable.tourist_sign_re_m;
			} else if (tokens.contains("MO-M")) {
				img = R.drawable.tourist_sign_bl_m;
			} else if (tokens.contains("ZE-M")) {
				img = R.drawable.tourist_sign_gr_m;
			} else if (tokens.contains("ZL-M")) {
				img = R.drawable.tourist_sign_ye_m;
			}
		}
		
		if (img == 0) {
			if (tokens.contains("NAU")) {
				img = R.drawable.tourist_sign_learn;
			}
		}
				
		// 0 marks no match and becomes img_empty, so callers always get a drawable id.
		return (img == 0) ? R.drawable.img_empty : img;
	}
		
	@Override
	public int getId() {
		return locId;
	}
	
	public double getLengthA() {
		return lengthA;
	}
	
	public double getHeight() {
		return height;
	}
	
	public long getTime() {
		return time;
	}
	
	public long getTimeA() {
		return timeA;
	}
	
	@Override
	public String toString() {
		// Null text fields appear as "null" here because plain string concatenation is used.
		return routeDesc + ", " + categoryName + " (path, " + "length:" + StreamUtils.formatDistance(length, false) + ", locId:" + locId + ")";
	}
}
