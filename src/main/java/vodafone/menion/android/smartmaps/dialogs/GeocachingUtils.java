/*
 * Turns the raw bytes of a downloaded cache web page into a Waypoint whose geocache record holds
 * the code, name, owner, type, size, ratings, hint, attributes, trackables, extra waypoints, logs
 * and descriptions, and also supplies a fixed country pick list. parseGeocachingPage2 cuts the
 * page down to its body and makes two passes over that same text. The first is a pull-parser pass
 * that reads single values from tags and attributes and hands the log table to parseLogs2. It also
 * notes the line numbers where the description spans and the log paragraphs begin and end. The
 * second pass walks the text line by line and copies those line ranges verbatim, so their inner
 * HTML is kept. The static parseState carries what earlier tags announced to the tags that follow,
 * and rot13 and parseCoordinates are helpers the first pass calls for the hint and for coordinate
 * text.
 */
package vodafone.menion.android.smartmaps.dialogs;

import android.location.Location;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocacheTypes;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingAttribute;
import vodafone.menion.android.smartmaps.geoData.geocaching.GeocachingLog;
import vodafone.menion.android.smartmaps.geoData.geocaching.Trackable;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.http.HttpUtils;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * All members are static, so callers use it without creating an instance.
 */
public class GeocachingUtils {
	
	// variables
	private static boolean debugEnabled = false;
	/**
	 * Matched without the closing angle bracket, so a body tag that carries attributes is still
	 * found; the kept slice starts at this tag.
	 */
	private static String bodyStartMarker = "<body";
	/**
	 * Marks where the kept slice ends when the page does not close with the body and html end tags
	 * back to back; its length is added so the end tag itself stays in the slice.
	 */
	private static String bodyEndMarker = "</body>"; 
	
	// current parse state
	private static int parseState = 0;
	
	/**
	 * Decodes a ROT13 encoded hint, text inside square brackets is left unchanged.
	 **/
	private static String rot13(String s) {
		// xout is 1 outside brackets and 0 from a '[' up to the next ']', so only letters outside
		// brackets are rotated; the brackets themselves are not letters and pass through
		// unchanged. Example: "Uryyb [Abc]" gives "Hello [Abc]": 'U' lowers to 'u', 'u' - 13 is
		// 'h', and the captured upper case turns it back into 'H'.
		int xout = 1;
		boolean upperCase = false;
		char char1 = 'a';
		
		String rotText = "";
		for (int i = 0; i < s.length(); i++) {
			char1 = s.charAt(i);
			if (char1 == '[') {
				xout = 0;
			}
			
			if (char1 == ']') {
				xout = 1;
			}
			
			// Case is captured before rotation because the rotation works on the lower-case form;
			// without this step every rotated capital would come out lower case.
			upperCase = Character.isUpperCase(char1);
			if (xout == 1) {
				char lower = Character.toLowerCase(char1);
				// Letters n to z move back 13 and a to m move forward 13, so applying the method
				// twice returns the input; digits, spaces and punctuation fail both tests and are
				// kept as they are.
				if (lower >= 'n' && lower <= 'z') {
					char1 = (char) (lower - 13);
				} else if (lower >= 'a' && lower <= 'm') {
					char1 = (char) (lower + 13);
				}
			}
			
			rotText += (upperCase) ? ("" + Character.toUpperCase(char1)) : ("" + char1);
		}
		return rotText;
	}
		
	
	/**
	 * Expects six whitespace-separated tokens: a hemisphere letter, whole degrees and decimal
	 * minutes for latitude, then the same three for longitude. The degree sign is removed from the
	 * page before the parse loop that calls this method. Any hemisphere letter other than N or E
	 * makes that value negative. Example: "N 50 05.123 E 014 25.456" gives latitude 50 + 5.123 /
	 * 60 = 50.0854 and longitude 14 + 25.456 / 60 = 14.4243. With fewer tokens, StringTokenizer
	 * throws NoSuchElementException, which reaches the caller.
	 */
	private static Location parseCoordinates(String line) {
		Location loc = null;
		
		if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(" + line + ")," + " array:" + Arrays.toString(line.getBytes()));
		// Null or text under ten characters yields null instead of a Location; the uxLatLon caller
		// passes that null straight to setLocation.
		if (line == null || line.length() < 10) {
			return loc;
		} 
		
		// strip trailing non-breaking space
		byte[] data = line.getBytes();
		// When the last two encoded bytes match this pair, only one character is cut from the
		// string, because the pair encodes the single trailing character named above; the length
		// check above guarantees at least two bytes.
		if (data[data.length - 2] == -62 && data[data.length - 1] == -96) line = line.substring(0, line.length() - 1);
		
		// The default StringTokenizer delimiters are space, tab, newline, carriage return and form
		// feed, so runs of spacing between the parts collapse.
		StringTokenizer coor = new StringTokenizer(line);
		
		// Coordinates extraction 
		double latitude = ((coor.nextToken().equals("N")) ? 1 : -1) *
				(StreamUtils.parseInt(coor.nextToken()) + (StreamUtils.parseDouble(coor.nextToken()) / 60d));
			
		double longitude = ((coor.nextToken().equals("E")) ? 1 : -1) * 
				(StreamUtils.parseInt(coor.nextToken()) + (StreamUtils.parseDouble(coor.nextToken()) / 60d));
			
		
		// The provider string only labels the Location; it is not a real location provider.
		loc = new Location("GeocachingUtils");
		loc.setLatitude(latitude);
		loc.setLongitude(longitude);
		
		if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), coor:" + latitude + ", " + longitude);
		
		return loc;
	}
		
	// Countries
	public static ArrayList<IconedListItem> getCountries() {
		// Builds a new list on every call, in roughly alphabetical order, pairing each numeric id
		// with a country name as its label. The ids are neither sequential nor sorted, so an item
		// has to be found by its id, not by its position in the list.
		ArrayList<IconedListItem> list = new ArrayList<IconedListItem>();
		list.add(new IconedListItem(12, "Afghanistan"));
		list.add(new IconedListItem(272, "Aland Islands"));
		list.add(new IconedListItem(244, "Albania"));
		list.add(new IconedListItem(14, "Algeria"));
		list.add(new IconedListItem(245, "American Samoa"));
		list.add(new IconedListItem(16, "Andorra"));
		list.add(new IconedListItem(17, "Angola"));
		list.add(new IconedListItem(246, "Anguilla"));
		list.add(new IconedListItem(18, "Antarctica"));
		list.add(new IconedListItem(13, "Antigua and Barbuda"));
		list.add(new IconedListItem(19, "Argentina"));
		list.add(new IconedListItem(15, "Armenia"));
		list.add(new IconedListItem(20, "Aruba"));
		list.add(new IconedListItem(3, "Australia"));
		list.add(new IconedListItem(227, "Austria"));
		list.add(new IconedListItem(21, "Azerbaijan"));
		list.add(new IconedListItem(23, "Bahamas"));
		list.add(new IconedListItem(29, "Bahrain"));
		list.add(new IconedListItem(24, "Bangladesh"));
		list.add(new IconedListItem(25, "Barbados"));
		list.add(new IconedListItem(40, "Belarus"));
		list.add(new IconedListItem(4, "Belgium"));
		list.add(new IconedListItem(31, "Belize"));
		list.add(new IconedListItem(26, "Benin"));
		list.add(new IconedListItem(27, "Bermuda"));
		list.add(new IconedListItem(30, "Bhutan"));
		list.add(new IconedListItem(32, "Bolivia"));
		list.add(new IconedListItem(275, "Bonaire"));
		list.add(new IconedListItem(234, "Bosnia and Herzegovina"));
		list.add(new IconedListItem(33, "Botswana"));
		list.add(new IconedListItem(247, "Bouvet Island"));
		list.add(new IconedListItem(34, "Brazil"));
		list.add(new IconedListItem(248, "British Indian Ocean Territories"));
		list.add(new IconedListItem(39, "British Virgin Islands"));
		list.add(new IconedListItem(36, "Brunei"));
		list.add(new IconedListItem(37, "Bulgaria"));
		list.add(new IconedListItem(216, "Burkina Faso"));
		list.add(new IconedListItem(35, "Burundi"));
		list.add(new IconedListItem(28, "Burxina"));
		list.add(new IconedListItem(42, "Cambodia"));
		list.add(new IconedListItem(43, "Cameroon"));
		list.add(new IconedListItem(5, "Canada"));
		list.add(new IconedListItem(239, "Cape Verde"));
		list.add(new IconedListItem(44, "Cayman Islands"));
		list.add(new IconedListItem(46, "Central African Republic"));
		list.add(new IconedListItem(249, "Chad"));
		list.add(new IconedListItem(6, "Chile"));
		list.add(new IconedListItem(47, "China"));
		list.add(new IconedListItem(250, "Christmas Island"));
		list.add(new IconedListItem(251, "Cocos (Keeling) Islands"));
		list.add(new IconedListItem(49, "Colombia"));
		list.add(new IconedListItem(50, "Comoros"));
		list.add(new IconedListItem(51, "Congo"));
		list.add(new IconedListItem(48, "Cook Islands"));
		list.add(new IconedListItem(52, "Costa Rica"));
		list.add(new IconedListItem(53, "Croatia"));
		list.add(new IconedListItem(238, "Cuba"));
		list.add(new IconedListItem(54, "Curacao"));
		list.add(new IconedListItem(55, "Cyprus"));
		list.add(new IconedListItem(56, "Czech Republic"));
		list.add(new IconedListItem(257, "Democratic Republic of the Congo"));
		list.add(new IconedListItem(57, "Denmark"));
		list.add(new IconedListItem(58, "Djibouti"));
		list.add(new IconedListItem(59, "Dominica"));
		list.add(new IconedListItem(60, "Dominican Republic"));
		list.add(new IconedListItem(252, "East Timor"));
		list.add(new IconedListItem(61, "Ecuador"));
		list.add(new IconedListItem(63, "Egypt"));
		list.add(new IconedListItem(64, "El Salvador"));
		list.add(new IconedListItem(62, "Equatorial Guinea"));
		list.add(new IconedListItem(65, "Eritrea"));
		list.add(new IconedListItem(66, "Estonia"));
		list.add(new IconedListItem(67, "Ethiopia"));
		list.add(new IconedListItem(69, "Falkland Islands"));
		list.add(new IconedListItem(68, "Faroe Islands"));
		list.add(new IconedListItem(71, "Fiji"));
		list.add(new IconedListItem(72, "Finland"));
		list.add(new IconedListItem(73, "France"));
		list.add(new IconedListItem(70, "French Guiana"));
		list.add(new IconedListItem(74, "French Polynesia"));
		list.add(new IconedListItem(253, "French Southern Territories"));
		list.add(new IconedListItem(75, "Gabon"));
		list.add(new IconedListItem(76, "Gambia"));
		list.add(new IconedListItem(78, "Georgia"));
		list.add(new IconedListItem(79, "Germany"));
		list.add(new IconedListItem(254, "Ghana"));
		list.add(new IconedListItem(80, "Gibraltar"));
		list.add(new IconedListItem(82, "Greece"));
		list.add(new IconedListItem(83, "Greenland"));
		list.add(new IconedListItem(81, "Grenada"));
		list.add(new IconedListItem(77, "Guadeloupe"));
		list.add(new IconedListItem(229, "Guam"));
		list.add(new IconedListItem(84, "Guatemala"));
		list.add(new IconedListItem(86, "Guernsey"));
		list.add(new IconedListItem(255, "Guinea"));
		list.add(new IconedListItem(85, "Guinea-Bissau"));
		list.add(new IconedListItem(87, "Guyana"));
		list.add(new IconedListItem(89, "Haiti"));
		list.add(new IconedListItem(256, "Heard Island And Mcdonald Islands"));
		list.add(new IconedListItem(90, "Honduras"));
		list.add(new IconedListItem(91, "Hong Kong"));
		list.add(new IconedListItem(92, "Hungary"));
		list.add(new IconedListItem(93, "Iceland"));
		list.add(new IconedListItem(94, "India"));
		list.add(new IconedListItem(95, "Indonesia"));
		list.add(new IconedListItem(96, "Iran"));
		list.add(new IconedListItem(97, "Iraq"));
		list.add(new IconedListItem(7, "Ireland"));
		list.add(new IconedListItem(243, "Isle of Man"));
		list.add(new IconedListItem(98, "Israel"));
		list.add(new IconedListItem(99, "Italy"));
		list.add(new IconedListItem(100, "Ivory Coast"));
		list.add(new IconedListItem(101, "Jamaica"));
		list.add(new IconedListItem(104, "Japan"));
		list.add(new IconedListItem(102, "Jersey"));
		list.add(new IconedListItem(103, "Jordan"));
		list.add(new IconedListItem(106, "Kazakhstan"));
		list.add(new IconedListItem(107, "Kenya"));
		list.add(new IconedListItem(109, "Kiribati"));
		list.add(new IconedListItem(241, "Kuwait"));
		list.add(new IconedListItem(108, "Kyrgyzstan"));
		list.add(new IconedListItem(110, "Laos"));
		list.add(new IconedListItem(111, "Latvia"));
		list.add(new IconedListItem(113, "Lebanon"));
		list.add(new IconedListItem(114, "Lesotho"));
		list.add(new IconedListItem(115, "Liberia"));
		list.add(new IconedListItem(112, "Libya"));
		list.add(new IconedListItem(116, "Liechtenstein"));
		list.add(new IconedListItem(117, "Lithuania"));
		list.add(new IconedListItem(8, "Luxembourg"));
		list.add(new IconedListItem(258, "Macau"));
		list.add(new IconedListItem(125, "Macedonia"));
		list.add(new IconedListItem(119, "Madagascar"));
		list.add(new IconedListItem(129, "Malawi"));
		list.add(new IconedListItem(121, "Malaysia"));
		list.add(new IconedListItem(124, "Maldives"));
		list.add(new IconedListItem(127, "Mali"));
		list.add(new IconedListItem(128, "Malta"));
		list.add(new IconedListItem(240, "Marshall Islands"));
		list.add(new IconedListItem(122, "Martinique"));
		list.add(new IconedListItem(123, "Mauritania"));
		list.add(new IconedListItem(134, "Mauritius"));
		list.add(new IconedListItem(259, "Mayotte"));
		list.add(new IconedListItem(228, "Mexico"));
		list.add(new IconedListItem(242, "Micronesia"));
		list.add(new IconedListItem(237, "Moldova"));
		list.add(new IconedListItem(130, "Monaco"));
		list.add(new IconedListItem(131, "Mongolia"));
		list.add(new IconedListItem(274, "Montenegro"));
		list.add(new IconedListItem(135, "Montserrat"));
		list.add(new IconedListItem(132, "Morocco"));
		list.add(new IconedListItem(133, "Mozambique"));
		list.add(new IconedListItem(136, "Myanmar"));
		list.add(new IconedListItem(137, "Namibia"));
		list.add(new IconedListItem(138, "Nauru"));
		list.add(new IconedListItem(140, "Nepal"));
		list.add(new IconedListItem(141, "Netherlands"));
		list.add(new IconedListItem(148, "Netherlands Antilles"));
		list.add(new IconedListItem(142, "Nevis and St Kitts"));
		list.add(new IconedListItem(41, "New Caledonia"));
		list.add(new IconedListItem(9, "New Zealand"));
		list.add(new IconedListItem(144, "Nicaragua"));
		list.add(new IconedListItem(143, "Niger"));
		list.add(new IconedListItem(145, "Nigeria"));
		list.add(new IconedListItem(149, "Niue"));
		list.add(new IconedListItem(260, "Norfolk Island"));
		list.add(new IconedListItem(236, "Northern Mariana Islands"));
		list.add(new IconedListItem(147, "Norway"));
		list.add(new IconedListItem(150, "Oman"));
		list.add(new IconedListItem(151, "Pakistan"));
		list.add(new IconedListItem(261, "Palau"));
		list.add(new IconedListItem(276, "Palestine"));
		list.add(new IconedListItem(152, "Panama"));
		list.add(new IconedListItem(156, "Papua New Guinea"));
		list.add(new IconedListItem(262, "Paraguay"));
		list.add(new IconedListItem(157, "People Den Rep Yemen"));
		list.add(new IconedListItem(153, "Peru"));
		list.add(new IconedListItem(154, "Philippines"));
		list.add(new IconedListItem(155, "Pitcairn Islands"));
		list.add(new IconedListItem(158, "Poland"));
		list.add(new IconedListItem(159, "Portugal"));
		list.add(new IconedListItem(226, "Puerto Rico"));
		list.add(new IconedListItem(160, "Qatar"));
		list.add(new IconedListItem(161, "Reunion"));
		list.add(new IconedListItem(162, "Romania"));
		list.add(new IconedListItem(163, "Russia"));
		list.add(new IconedListItem(164, "Rwanda"));
		list.add(new IconedListItem(171, "Saint Helena"));
		list.add(new IconedListItem(264, "Saint Kitts and Nevis"));
		list.add(new IconedListItem(173, "Saint Lucia"));
		list.add(new IconedListItem(177, "Saint Vincent and the Grenadines"));
		list.add(new IconedListItem(217, "Samoa"));
		list.add(new IconedListItem(183, "San Marino"));
		list.add(new IconedListItem(176, "Sao Tome and Principe"));
		list.add(new IconedListItem(166, "Saudi Arabia"));
		list.add(new IconedListItem(167, "Senegal"));
		list.add(new IconedListItem(222, "Serbia"));
		list.add(new IconedListItem(168, "Seychelles"));
		list.add(new IconedListItem(178, "Sierra Leone"));
		list.add(new IconedListItem(179, "Singapore"));
		list.add(new IconedListItem(182, "Slovakia"));
		list.add(new IconedListItem(181, "Slovenia"));
		list.add(new IconedListItem(184, "Solomon Islands"));
		list.add(new IconedListItem(185, "Somalia"));
		list.add(new IconedListItem(165, "South Africa"));
		list.add(new IconedListItem(267, "South Georgia and Sandwich Islands"));
		list.add(new IconedListItem(180, "South Korea"));
		list.add(new IconedListItem(186, "Spain"));
		list.add(new IconedListItem(187, "Sri Lanka"));
		list.add(new IconedListItem(169, "St Barthelemy"));
		list.add(new IconedListItem(170, "St Eustatius"));
		list.add(new IconedListItem(172, "St Kitts"));
		list.add(new IconedListItem(175, "St Pierre Miquelon"));
		list.add(new IconedListItem(174, "St. Martin"));
		list.add(new IconedListItem(188, "Sudan"));
		list.add(new IconedListItem(189, "Suriname"));
		list.add(new IconedListItem(268, "Svalbard and Jan Mayen"));
		list.add(new IconedListItem(190, "Swaziland"));
		list.add(new IconedListItem(10, "Sweden"));
		list.add(new IconedListItem(192, "Switzerland"));
		list.add(new IconedListItem(193, "Syria"));
		list.add(new IconedListItem(194, "Taiwan"));
		list.add(new IconedListItem(195, "Tajikistan"));
		list.add(new IconedListItem(196, "Tanzania"));
		list.add(new IconedListItem(198, "Thailand"));
		list.add(new IconedListItem(200, "Togo"));
		list.add(new IconedListItem(269, "Tokelau"));
		list.add(new IconedListItem(201, "Tonga"));
		list.add(new IconedListItem(202, "Trinidad and Tobago"));
		list.add(new IconedListItem(203, "Tunisia"));
		list.add(new IconedListItem(204, "Turkey"));
		list.add(new IconedListItem(199, "Turkmenistan"));
		list.add(new IconedListItem(197, "Turks and Caicos Islands"));
		list.add(new IconedListItem(205, "Tuvalu"));
		list.add(new IconedListItem(208, "Uganda"));
		list.add(new IconedListItem(207, "Ukraine"));
		list.add(new IconedListItem(206, "United Arab Emirates"));
		list.add(new IconedListItem(11, "United Kingdom"));
		list.add(new IconedListItem(210, "Uruguay"));
		list.add(new IconedListItem(270, "US Minor Outlying Islands"));
		list.add(new IconedListItem(235, "US Virgin Islands"));
		list.add(new IconedListItem(211, "Uzbekistan"));
		list.add(new IconedListItem(212, "Vanuatu"));
		list.add(new IconedListItem(213, "Vatican City State"));
		list.add(new IconedListItem(214, "Venezuela"));
		list.add(new IconedListItem(215, "Vietnam"));
		list.add(new IconedListItem(218, "Wallis And Futuna Islands"));
		list.add(new IconedListItem(271, "Western Sahara"));
		list.add(new IconedListItem(220, "Yemen"));
		list.add(new IconedListItem(223, "Zaire"));
		list.add(new IconedListItem(224, "Zambia"));
		list.add(new IconedListItem(225, "Zimbabwe"));
		
		return list;
	}

	/**
	 * Returns null when the bytes are null, when no body tag is found, or when the cache
	 * coordinates have a zero latitude or longitude; otherwise it returns the waypoint with the
	 * geocache attached. A failure in the first pass is logged and the second pass still runs on
	 * whatever was filled in. A failure in the second pass is logged and the waypoint comes back
	 * without its geocache record, because attaching it is that pass's last step. The line numbers
	 * gathered in the first pass only fit the same partPage string the second pass splits.
	 */
	public static Waypoint parseGeocachingPage2(byte[] record2) {
		if (record2 == null) {
			// A null array is taken as a failed download, so the user is notified here instead of
			// by the caller.
			NotificationHelper.showInternetConnectionProblem();
			return null;
		}		
		
		// Starts with an empty name; the cache-name span renames it later.
		Waypoint wpt2 = new Waypoint("");
		String partPage = null;
		// Line numbers from the pull parser, -1 until seen; the second pass copies lines
		// shortStart to shortEnd and longStart to longEnd.
		int shortStart = -1, shortEnd = -1, longStart = -1, longEnd = -1;		
		int lineCounter = 0;
		
		GeocacheTypes gcD = new GeocacheTypes();
		ArrayList<GeocachingLog> logs = new ArrayList<GeocachingLog>();
		// parseLogs2 fills this with a start line and an end line for each log text paragraph, in
		// page order; the second pass pops them in pairs.
		ArrayList<Integer> lineTypes = new ArrayList<Integer>();
		
		// parse basic info and texts
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			// Decoded as UTF-8 and passed through HttpUtils.repairHtml before slicing; the
			// resulting string feeds both passes.
			partPage = new String(record2, "utf-8");
			partPage = HttpUtils.repairHtml(partPage);
			
			int start = partPage.indexOf(bodyStartMarker);
			
			// Without a body tag nothing can be parsed, so null is returned before even the cache
			// code is read.
			if (start == -1) {
				return null;
			}

			int end = partPage.indexOf(bodyEndMarker, start);
			// When the page holds the body and html end tags together, the last seven characters,
			// the length of the html end tag, are dropped. Otherwise the slice runs to just past
			// the first body end tag after the start.
			if (partPage.contains("</body></html>")) {
				partPage = partPage.substring(start, partPage.length() - 7);
			} else {
				partPage = partPage.substring(start, end + bodyEndMarker.length());
			}
			
			// Removes the degree sign everywhere, so coordinate text splits into plain hemisphere,
			// degree and minute tokens for parseCoordinates.
			partPage = partPage.replace("\u00b0", "");			
			// Takes the text between the first '>' and the first span end tag after the
			// coordinate-info control id. Example: '...uxCoordInfoCode" class="x">AB123</span>'
			// splits to '" class="x">AB123', whose part after '>' is 'AB123'. A missing id makes
			// index 1 out of range, which the catch below logs, skipping the whole first pass.
			gcD.setCode(partPage.split("ctl00_ContentBody_CoordInfoLinkControl1_uxCoordInfoCode")[1].split("</span>")[0].split(">")[1].toString());

			xpp.setInput(new StringReader(partPage));
			xpp.getInputEncoding();
			
			// parseState is static, so it keeps whatever the previous call or pass left; it is
			// reset here and again before the second pass. Its values: 100 and 101 mean the next
			// star image is difficulty or terrain, 105 means the next type image is the cache
			// type, 108 means trackables are being listed, 109 means a waypoint row is open, and
			// 110 means a log text is being collected in the second pass.
			parseState = 0;
			int evtType;
			String tmp1;
			// Depth of the open description span, -1 when none is open; only an end span at this
			// same depth closes it, so spans nested inside the description are passed over.
			int longTagDepth = -1;
			int shortTagDepth = -1;
			int depth;
			// Zero-based index of the current td in an open waypoint row, reset to -1 by each tr.
			// Cell 2 holds the type image, 3 a span with text, 4 more description text, 5 the name
			// link and 6 the coordinates.
			int parseItemWpt = -1;
			Trackable gcTb = null;
			vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint gcWpt = null;
			
			ArrayList<vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint> wpts;

			while (true) {
				// nextToken also reports comments, entity refs and whitespace as separate events,
				// unlike next; only start tags, end tags and end of document are acted on.
				evtType = xpp.nextToken();
				
				if (evtType == XmlPullParser.START_TAG) {
					String tag = xpp.getName();					
					if (debugEnabled) Logger.verbose("GeocachingUtils", "START_TAG:" + tag);
					
					if (tag.equals("a")) {
						// read attributes
						String href = null, id = null;
						// Attribute reads are wrapped so that a failure leaves href or id null and
						// the tag is ignored.
						try { 
							href = xpp.getAttributeValue(null, "href"); 
							id = xpp.getAttributeValue(null, "id");
						} catch(Exception e){}
						
						// tag a
						if (href != null) {
							// Only the first profile link sets the owner, because the check needs
							// an empty owner; the same text also becomes the placed-by name.
							if (href.contains("http://www.geocaching.com/profile/") && (gcD.getOwner().length() == 0)) {
								String cacheBy = xpp.nextText();
								gcD.setPlacedBy(cacheBy);
								gcD.setOwner(cacheBy);
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), cacheBy:" + cacheBy);
								parseState = 0;
							} else if (href.contains("/about/cache_types.aspx")) {
								// Announces that the next image under /images/WptTypes/ gives the
								// cache type.
								parseState = 105;
							} else if (href.startsWith("http://www.geocaching.com/seek/log.aspx?ID=")) {
								// Example: a link ending in '?ID=12345' sets id 12345 from the
								// characters after the fixed prefix.
								gcD.setId(StreamUtils.parseInt(href.substring("http://www.geocaching.com/seek/log.aspx?ID=".length())));
							} else if ((parseState == 108) && href.contains("http://www.geocaching.com/track/")) {
								gcTb = new Trackable();
								gcTb.srcDetails = href;
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcTb:" + gcTb.srcDetails);
							} else if ((parseState == 109) && (parseItemWpt == 5)) {
								gcWpt.name = xpp.nextText();
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcWpt.name:" + gcWpt.name);
							} else if (href.startsWith("cache_logbook.aspx?")) {
								gcD.setLogbookUrl(href);
							}
						} else if (id != null && (id.equals("ctl00_ContentBody_Encrypt"))) {
							// Stores the hint as it stands; a later div_hint block, if present,
							// overwrites it with rot13-decoded text.
							gcD.setHint(xpp.nextText());
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), encodedHint:" + gcD.getHint());
						}
					} else if (tag.equalsIgnoreCase("div")) {
						// <div id="div_hint">
						String id = null;
						try { id = xpp.getAttributeValue(null, "id"); }
						catch(Exception e){}
						if (id != null) {
							if (id.equals("div_hint")) {
								String hint = "";
								
								// Collects tokens until the first div end tag. It adds a newline
								// each time the current event is a br end tag, and adds the
								// trimmed text of every token that has any. The whole string is
								// then rot13-decoded.
								while (!(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName() != null && xpp.getName().equals("div"))) {
									if (xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName() != null && xpp.getName().equals("br")) hint += "\n";
									
									xpp.nextToken();
									String tmpLine = xpp.getText();
									
									if (tmpLine != null) {
										tmpLine = tmpLine.trim();
										if (tmpLine.length() > 0) hint += tmpLine;
									}
								}
								
								gcD.setHint(rot13(hint));
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), hint:" + rot13(hint));
							}
							
							// The same id is also handled as a span further down; either element
							// form supplies the hidden value, and a nextText failure here leaves
							// it empty.
							if (id.equals("ctl00_ContentBody_mcd2")) {
								String hiddenTmp;
								try { hiddenTmp = xpp.nextText(); }
								catch (Exception e) { hiddenTmp = ""; }
								
								gcD.setHidden(hiddenTmp);
							}
						}
					} else if (tag.equals("img")) {
						// read attributes
						String src = xpp.getAttributeValue(null, "src");
						String alt = xpp.getAttributeValue(null, "alt");
						// tag img
						if (src != null) {
							// Example: alt 'Size: Micro' sets the container to 'Micro'.
							if (src.contains("/images/icons/container/") && (alt != null)) {
								if (alt.startsWith("Size: ")) {
									//<img src="/images/icons/container/micro.gif" alt="Size: Micro" />
									String container = alt.substring("Size: ".length());
									gcD.setContainer(container);
									if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), size:" + container + ", " + gcD.getContainer());
								}
							} else if (src.contains("/images/stars/") && (alt != null)) {
								// <img src="/images/stars/stars2.gif" alt="2 out of 5" />
								if (parseState == 100) {
									// Example: alt '2 out of 5' gives 2.0, the text before the
									// first space. The state set by the preceding label span picks
									// difficulty or terrain, and any star image resets the state,
									// so one rating is read per label.
									gcD.setDifficulty(StreamUtils.parseFloat(alt.substring(0, alt.indexOf(" "))));
									
									if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), diff:" + gcD.getDifficulty());
								} else if (parseState == 101) {
									gcD.setTerrain(StreamUtils.parseFloat(alt.substring(0, alt.indexOf(" "))));
									
									if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), terr:" + gcD.getTerrain());
								}
								parseState = 0;
							} else if (src.startsWith("/images/WptTypes/") && (parseState == 105) && (alt != null)) {
								// Uses the file name without its four-character extension.
								// Example: '/images/WptTypes/2.gif' splits to '', 'images',
								// 'WptTypes', '2.gif', so index 3 gives '2'.
								String gcType = src.split("/")[3].subSequence(0, src.split("/")[3].length() - 4).toString();
								gcD.setType(gcType);
								parseState = 0;
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), type:" + alt);
							} else if (src.startsWith("/images/attributes/") && (alt != null)) {
								//<img src="/images/attributes/onehour.gif" alt="Take less than an hour">
								if (!alt.equals("blank")) {
									GeocachingAttribute attr = new GeocachingAttribute();
									attr.setByImgUrl2("http://www.geocaching.com" + src);
									gcD.addAttribute(attr);
									if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), addAttribute:" + attr);
								}
							} else if ((parseState == 108) && src.contains("http://www.geocaching.com/images/wpttypes/") && (gcTb != null)) {
								// http://www.geocaching.com/images/wpttypes/21.gif
								gcTb.typeImageUrl = src;
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcTb.typeImg:" + gcTb.typeImageUrl);
							} else if ((parseState == 109) && (parseItemWpt == 2)) {
								// parse WPT
								gcWpt.type = xpp.getAttributeValue(null, "alt");				
								gcWpt.typeImagePath = xpp.getAttributeValue(null, "src");
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcWpt.type:" + gcWpt.type);
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcWpt.typeImagePath:" + gcWpt.typeImagePath);
							}
						}
					} else if (!tag.equalsIgnoreCase("span")) { //<span id="ctl00_ContentBody_CacheName">
						if (tag.equalsIgnoreCase("strong")) {
							// When the text after a strong tag starts with 'Hidden', two more
							// events are skipped and the text current at that point becomes the
							// hidden value.
							if (xpp.next() == XmlPullParser.TEXT) {
							    if (xpp.getText().trim().startsWith("Hidden")) {
							        xpp.next();
							        xpp.next();
									gcD.setHidden(xpp.getText().trim());
									if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), hidden:" + gcD.getHidden());
							    }
							}
						} 
						// table LogsTable
						else if (tag.equalsIgnoreCase("table")) {							
							String tableClass = xpp.getAttributeValue(null, "class");							
							if (tableClass != null) {								
								if (tableClass.equalsIgnoreCase("LogsTable")) {
									// parseLogs2 reads on from this same parser until the table
									// ends, so the main loop resumes after the log table.
									parseLogs2(xpp, logs, lineTypes);
								}									
							}
						// cells of a waypoint row
						} else if (tag.equalsIgnoreCase("td")) {
							if (gcWpt != null) {
								// Counts td tags only while a waypoint row is open.
								parseItemWpt++;
								// description row of the previous waypoint
								if ((gcWpt != null) && (parseItemWpt == 2) && (gcD.getWaypoints().size() != 0) && (xpp.getAttributeValue(null, "colspan") != null)) {
									if (xpp.next() == XmlPullParser.TEXT) {
										tmp1 = xpp.getText().trim();
										wpts = gcD.getWaypoints();
										wpts.get(wpts.size() - 1).appendDescription(tmp1);
									}
									gcWpt = null;
									parseState = 0;
								} else if ((gcWpt != null) && (parseItemWpt == 4)) {
									gcWpt.appendDescription(xpp.nextText());
								} else if ((gcWpt != null) && (parseItemWpt == 6)) {
									tmp1 = xpp.nextText().trim();
									// A null result, from text under ten characters, leaves the
									// waypoint's coordinates untouched.
									Location tmpLoc = parseCoordinates(tmp1);
									if (tmpLoc != null) {
										gcWpt.latitude = tmpLoc.getLatitude();
										gcWpt.longitude = tmpLoc.getLongitude();
									}
								}
							}
						} else if (tag.equalsIgnoreCase("tr")){	
							String rowClass = xpp.getAttributeValue(null, "class");
							if (rowClass != null) {
								// Rows whose class starts with either form open a waypoint; any
								// other row, classed or not, discards the open one without adding
								// it.
								if (rowClass.startsWith("BorderBottom") || rowClass.startsWith("AlternatingRow BorderBottom")) {
									parseState = 109;
									gcWpt = new vodafone.menion.android.smartmaps.geoData.geocaching.Waypoint();
								} else {
									gcWpt = null;
								}
							} else {
								gcWpt = null;
							}
							parseItemWpt = -1;
						} else if (tag.equalsIgnoreCase("ul")) {
							String ulClass = xpp.getAttributeValue(null, "class");
							if (ulClass != null) {
								if (ulClass.equals("OldWarning")) {
									// The warning list marks the cache as not available.
									gcD.available = false;
								}
							}
						}
					} else {
						// Read attributes in SPAN tag
						String spanId = null;
						try { spanId = xpp.getAttributeValue(null, "id"); } 
						catch (Exception e) {}
						
						if (spanId == null) {
							// Spans without an id carry the trackable name while trackables are
							// listed, or waypoint text in cell 3.
							if ((parseState == 108) && (gcTb != null)) {
								// get TB
								gcTb.name = xpp.nextText();
								gcD.addTrackable(gcTb);
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), gcTb.name:" + gcTb.name);
								// Cleared so that only one span names each trackable.
								gcTb = null;
							} else if ((parseState == 109) && (parseItemWpt == 3)) {
								gcWpt.appendDescription(xpp.nextText());
							}
						} else if (spanId.equals("ctl00_ContentBody_uxWaypointName")) {
							// Overrides the code taken earlier from the coordinate-info control.
							gcD.setCode(xpp.nextText());
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), cacheID:" + gcD.getCode());
						} else if (spanId.equals("ctl00_ContentBody_CacheName")) {
							// Get Cache name (and set it as wpt name)
							String cacheName = xpp.nextText();
							gcD.setName(cacheName);					
							// The cache name also names the returned waypoint.
							wpt2.setName(cacheName);
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), cacheName:" + cacheName);
							
						} 
						else if (spanId.equals("ctl00_ContentBody_mcd2"))
						{
							gcD.setHidden(xpp.nextText());
						}
						else if (spanId.equals("ctl00_ContentBody_lnkTravelBugs")) {
							// Announces the trackable list, so track links and unnamed spans that
							// follow are read as trackables until the state is reset.
							parseState = 108;
						}
						// uxLatLon
						else if (spanId.equals("uxLatLon")) {
							tmp1 = xpp.nextText().trim();
							// These are the cache coordinates that the zero check at the end of
							// the method tests.
							wpt2.setLocation(parseCoordinates(tmp1), false);
						} 
						// Get location of the cache
						else if (spanId.equals("ctl00_ContentBody_Location")) {						
							try {
								tmp1 = xpp.nextText();
								gcD.setLocation(tmp1);
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), location:" + tmp1);						
							} catch (Exception e) { 
								gcD.setLocation("");
							}
						}
						// Get short description with potential HTML tags
						else if (spanId.equals("ctl00_ContentBody_ShortDescription")) {
							// Only the line and depth are kept here; the HTML content is copied in
							// the second pass, since nextText would throw on nested tags.
							shortStart = xpp.getLineNumber();
							depth = xpp.getDepth();
							shortTagDepth = depth;
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), shortStart:" + shortStart + ", " + depth);
						}
						// Get long description with potential HTML tags
						else if (spanId.equals("ctl00_ContentBody_LongDescription")) {
							longStart = xpp.getLineNumber();
							depth = xpp.getDepth();
							longTagDepth = depth;
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), longStart:" + longStart + ", " + depth);
						} else if (spanId.equals("ctl00_ContentBody_uxLegendScale")) {
							// The legend label comes before the difficulty stars and Localize12
							// comes before the terrain stars.
							parseState = 100;
						} else if (spanId.equals("ctl00_ContentBody_Localize12")) {
							parseState = 101;
						}
					}
				} else if (evtType == XmlPullParser.END_TAG) {
					String tag = xpp.getName();					
					if (tag.equals("span")) {
						// Depth at an end tag equals the depth at its start tag, so this matches
						// only the span that opened the description.
						if (longTagDepth > 0 && xpp.getDepth() == longTagDepth) {
							longEnd = xpp.getLineNumber();
							longTagDepth = -1;
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), longEnd:" + longEnd);
						} else if (shortTagDepth > 0 && xpp.getDepth() == shortTagDepth) {
							shortEnd = xpp.getLineNumber();
							shortTagDepth = -1;
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), shortEnd:" + shortEnd);
						}
					} else if (tag.equalsIgnoreCase("tr")) {
						// create and add WPT if identified 
						if (parseState == 109) {
							// A waypoint row that ends in state 109 is added; description rows
							// cleared the state earlier, so they are not added.
							gcD.addWaypoint(gcWpt);
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), add gcWpt:" + gcWpt.name);
							parseState = 0;						
							gcWpt = null;						
						}
					}
				} else if (evtType == XmlPullParser.END_DOCUMENT) {
					break;
				}
			}				
		} catch (Exception e) {
			// Logged and swallowed, so the second pass still runs with whatever was parsed.
			Logger.error("GeocachingUtils", "parseGeocachingPage() - while cyclus (cache:" + gcD.getCode() + ")", e);
		}
		
		
		try {
			// Returning delimiters makes empty lines countable: two newlines in a row give a bare
			// delimiter token, so lineCounter stays aligned with the parser's line numbers, which
			// start at 1.
			StringTokenizer line = new StringTokenizer(partPage, "\n", true);
			StringBuffer shortDesc = new StringBuffer();
			StringBuffer longDesc = new StringBuffer();
			
			parseState = 0;
			lineCounter = 0;
			int logLine = -1, logLineEnd = -1, currentLogLine = 0;
			String tmpLine = null, logStr = null;
			
			// With no logs, lineTypes is empty and logLine and logLineEnd stay -1, so no line,
			// counted from 1, falls in the log range.
			if (lineTypes.size() > 1) {
				logLine = lineTypes.get(0);
				logLineEnd = lineTypes.get(lineTypes.size() - 1);
			}
			
			while (line.hasMoreTokens()) {
				lineCounter++;
				tmpLine = line.nextToken();
				// a bare delimiter is an empty line; otherwise consume the delimiter ending this line
				if (tmpLine.equals("\n")) {
					tmpLine = "";
				} else if (line.hasMoreTokens()) {
					line.nextToken();
				}
				tmpLine = tmpLine.trim();
				
				// The description checks come before the log-range check, so no line is used for
				// both. Example: a start line '<span
				// id="ctl00_ContentBody_ShortDescription">Hi</span>' that also holds its end first
				// loses the end tag and then the fixed prefix, leaving 'Hi'. The substring assumes
				// the trimmed line begins with exactly that tag text.
				if (lineCounter == shortStart) {
					if ((shortStart == shortEnd) && tmpLine.endsWith("</span>")) {
						tmpLine = tmpLine.substring(0, tmpLine.length() - "</span>".length());
					}				
					shortDesc.append(tmpLine.substring("<span id=\"ctl00_ContentBody_ShortDescription\">".length()));
				} else if ((lineCounter > shortStart) && (lineCounter < shortEnd)) {
					// Inner lines are joined with single spaces, because trimming removed the line
					// breaks.
					shortDesc.append(" " + tmpLine);
				} else if (lineCounter == shortEnd) {
					// The last line loses its final seven characters, the length of the span end
					// tag.
					shortDesc.append(tmpLine.substring(0, tmpLine.length() - "</span>".length()));
				} else if (lineCounter == longStart) {
					if ((longStart == longEnd) && tmpLine.endsWith("</span>")) {
						tmpLine = tmpLine.substring(0, tmpLine.length() - "</span>".length());
					}
					longDesc.append(tmpLine.substring("<span id=\"ctl00_ContentBody_LongDescription\">".length()));
				} else if ((lineCounter > longStart) && (lineCounter < longEnd)) {
					longDesc.append(" " + tmpLine);
				} else if (lineCounter == longEnd) {
					longDesc.append(tmpLine.substring(0, tmpLine.length() - "</span>".length()));
				} 
				// parse logs
				else if (lineCounter >= logLine && lineCounter <= logLineEnd) {
					// State 110 means a log text's start line has been taken; lines are collected
					// until its end line, which is popped from lineTypes when first needed.
					if (parseState == 110) {
						if (currentLogLine == 0) {
							currentLogLine = lineTypes.remove(0);
						}						
						
						// Lines before the end line are appended; the end line itself, which holds
						// the closing paragraph tag, is not.
						if (lineCounter < currentLogLine) {
							logStr += tmpLine;
						} else {
							parseState = 0;
							int manageIndex = -1;
							if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), manageLogFinal:" + logStr + ", " + logs.size() + ", " + currentLogLine);
							
							if (logs.size() > 0) {
								// Logs and line pairs are matched by order, so the oldest
								// unmatched log gets this text.
								GeocachingLog gcLog = logs.remove(0);
								// When ' found' occurs, logCount is parsed from the text running
								// from index 2 up to and including the space before 'found'.
								if ((manageIndex = logStr.indexOf(" found")) != -1) {
									gcLog.logCount = StreamUtils.parseInt(logStr.substring(2, manageIndex + 1));
								}
								// Drops the opening LogText paragraph tag by its fixed length, so
								// the first collected line has to start with that tag.
								gcLog.logText = logStr.substring("<p class=\"LogText\">".length());
								gcD.addLog(gcLog);
								if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), addLogFinal:" + gcLog);
							}
							currentLogLine = 0;
						}
					} else {
						// Outside a log, the next start line is popped and the buffer is reset; on
						// reaching that line, its text starts the buffer and the state switches to
						// 110.
						if (currentLogLine == 0) {
							currentLogLine = lineTypes.remove(0);
							logStr = "";
						}						
						
						if (lineCounter == currentLogLine) {
							logStr += tmpLine;
							currentLogLine = 0;
							parseState = 110;
						}
					}
				}
			}
			
			if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), addShortDes:" + shortDesc.length());
			if (debugEnabled) Logger.verbose("GeocachingUtils", "parseGeocachingPage(), addLongDes:" + longDesc.length());			
			gcD.setShortDescription(shortDesc.toString());
			gcD.setLongDescription(longDesc.toString());
			
			// A zero latitude or longitude counts as missing coordinates. A ProblemToast for the
			// waypoint is posted through runOnUiThread, so it runs on the UI thread whichever
			// thread calls this, and null is returned.
			if (wpt2.getLocation().getLatitude() == 0 || wpt2.getLocation().getLongitude() == 0) {
				Settings.getMainActivity().runOnUiThread(new ProblemToast(wpt2));
				return null;			
			} else {
				wpt2.geocache = gcD;	
			}
		} catch (Exception e) {
			Logger.error("GeocachingUtils", "parseGeocachingPage() - rest (cache:" + gcD.getCode() + ")", e);
		}

		return wpt2;		
	}
	
	/**
	 * Reads the log table from the parser's current position until the first table end tag. It
	 * adds one GeocachingLog per row end and appends to logLines the start and end line of each
	 * LogText paragraph, in order. Each tr start begins a new log, which the type, author, date
	 * and text tags after it fill in. Any exception is logged and the method returns what it has
	 * gathered, leaving the parser wherever it stopped for the caller to continue.
	 */
	private static void parseLogs2(XmlPullParser xpp, ArrayList<GeocachingLog> logs, ArrayList<Integer> logLines) {
		GeocachingLog gcLog = null;
		try {
			boolean manageDescription = false;			
			String tmpLine = null;
			
			
			while (true){
				int event = xpp.nextToken();
							
				if (event == XmlPullParser.START_TAG) {
					String tag = xpp.getName();
					if (tag.equalsIgnoreCase("div")) {
						// <div class="LogType ...">
						String divClass;
						divClass = xpp.getAttributeValue(null, "class");
						if (divClass == null) continue; 
						
						if (divClass.contains("LogType")) {
							// Moves two tags forward; the title attribute of the tag reached names
							// the log type.
							xpp.nextTag();
							xpp.nextTag();
							tmpLine = xpp.getAttributeValue(null, "title").trim();
							gcLog.setLogTypeByName(tmpLine);														
						}											
					} else if (tag.equalsIgnoreCase("p")) {
						// <p class="logOwnerProfileName">                    
						String pClass;
						pClass = xpp.getAttributeValue(null, "class");						
						if (pClass==null) continue;
						if (pClass.equalsIgnoreCase("logOwnerProfileName")){
							// The element two tags past the profile-name paragraph holds the
							// author's text.
							xpp.nextTag();
							xpp.nextTag();
							gcLog.author = xpp.nextText();
						} else if (pClass.contains("LogText") && !manageDescription) {
							manageDescription = true;
							logLines.add(xpp.getLineNumber());
						} 						
					} else if(tag.equalsIgnoreCase("span")) {
						// <span class="LogDate">
						String spanClass;
						spanClass = xpp.getAttributeValue(null, "class");
						if (spanClass==null) continue;
						if (spanClass.contains("LogDate")) {
							gcLog.logDate = xpp.nextText();
						}
					} else if (tag.equalsIgnoreCase("tr")) {
						// A new log per row; the row's end tag adds it to the list.
						gcLog = new GeocachingLog();
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = xpp.getName();
					if (tag.equalsIgnoreCase("p")) {
						if (manageDescription) {
							logLines.add(xpp.getLineNumber());
						}
						manageDescription = false;
					} else if (tag.equalsIgnoreCase("table")){
						break;
					} else if (tag.equalsIgnoreCase("tr")){
						logs.add(gcLog);
					}
				}
			}						
		} catch(Exception e) {
			Logger.error("GeocachingUtils", "parseLogs(" + xpp + ")", e);
		}
	}
}
