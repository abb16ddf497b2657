/*
 * Maps geocache attributes between three forms: a numeric id, a localized text and an icon. Base
 * ids 1 to 44 are drawn with a red overlay, and the same id plus 100 marks the "-yes." variant,
 * which is drawn without it. The static tables are filled once when the class loads. setById2 or
 * setByImgUrl2 then set the id and text, writeToStream and readFromStream store and restore them
 * as a 4-byte id followed by the text, and getIcon renders from the id alone.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class GeocachingAttribute extends GeocachingBase {

	// variables
	private int attrId = 0;
	/**
	 * The setters' finally blocks turn a missed text lookup into an empty string, so the text does
	 * not stay null after them.
	 */
	private String text = "";

	// static variables
	private static Hashtable attrTexts = new Hashtable();
	/**
	 * Keys are image URLs cut just before their last '-', so a suffix such as -yes.gif plays no
	 * part in the lookup; values are base ids 1 to 44, never offset by 100.
	 */
	private static Hashtable idByUrl;
	/**
	 * Keyed by base id only; getIcon removes the 100 offset before looking up here.
	 */
	private static Hashtable iconIds;
	static {
		// Text keys are base ids 1 to 44, resolved through ResourceStrings when the class loads;
		// both setters subtract 100 from an id of 100 or more before the lookup, so an id whose
		// base has no entry yields null.
		attrTexts.put(1, ResourceStrings.getString2(R.string.geocaching_attr_dogs));
		attrTexts.put(2, ResourceStrings.getString2(R.string.geocaching_attr_access_or_parking_fee));
		attrTexts.put(3, ResourceStrings.getString2(R.string.geocaching_attr_climbing_gear));
		attrTexts.put(4, ResourceStrings.getString2(R.string.geocaching_attr_boat));
		attrTexts.put(5, ResourceStrings.getString2(R.string.geocaching_attr_scuba_gear));
		attrTexts.put(6, ResourceStrings.getString2(R.string.geocaching_attr_recommended_for_kids));
		attrTexts.put(7, ResourceStrings.getString2(R.string.geocaching_attr_takes_less_then_an_hour));
		attrTexts.put(8, ResourceStrings.getString2(R.string.geocaching_attr_scenic_view));
		attrTexts.put(9, ResourceStrings.getString2(R.string.geocaching_attr_significant_hike));
		attrTexts.put(10, ResourceStrings.getString2(R.string.geocaching_attr_difficult_climbing));
		attrTexts.put(11, ResourceStrings.getString2(R.string.geocaching_attr_may_require_wading));
		attrTexts.put(12, ResourceStrings.getString2(R.string.geocaching_attr_may_require_swimming));
		attrTexts.put(13, ResourceStrings.getString2(R.string.geocaching_attr_available_at_all_time));
		attrTexts.put(14, ResourceStrings.getString2(R.string.geocaching_attr_recommended_at_night));
		attrTexts.put(15, ResourceStrings.getString2(R.string.geocaching_attr_available_during_winter));
		attrTexts.put(16, ResourceStrings.getString2(R.string.geocaching_attr_camping_available));
		attrTexts.put(17, ResourceStrings.getString2(R.string.geocaching_attr_poison_plants));
		attrTexts.put(18, ResourceStrings.getString2(R.string.geocaching_attr_snakes));
		attrTexts.put(19, ResourceStrings.getString2(R.string.geocaching_attr_ticks));
		attrTexts.put(20, ResourceStrings.getString2(R.string.geocaching_attr_abondoned_mines));
		attrTexts.put(21, ResourceStrings.getString2(R.string.geocaching_attr_cliff_falling_rocks));
		attrTexts.put(22, ResourceStrings.getString2(R.string.geocaching_attr_hunting));
		attrTexts.put(23, ResourceStrings.getString2(R.string.geocaching_attr_dangerous_area));
		attrTexts.put(24, ResourceStrings.getString2(R.string.geocaching_attr_wheel_chair_accessible));
		attrTexts.put(25, ResourceStrings.getString2(R.string.geocaching_attr_parking_available));
		attrTexts.put(26, ResourceStrings.getString2(R.string.geocaching_attr_public_transportation));
		attrTexts.put(27, ResourceStrings.getString2(R.string.geocaching_attr_drinking_water_nearby));
		attrTexts.put(28, ResourceStrings.getString2(R.string.geocaching_attr_public_restrooms_nearby));
		attrTexts.put(29, ResourceStrings.getString2(R.string.geocaching_attr_telephone_nearby));
		attrTexts.put(30, ResourceStrings.getString2(R.string.geocaching_attr_picnic_tables_nearby));
		attrTexts.put(31, ResourceStrings.getString2(R.string.geocaching_attr_camping_available));
		attrTexts.put(32, ResourceStrings.getString2(R.string.geocaching_attr_bicycles));
		attrTexts.put(33, ResourceStrings.getString2(R.string.geocaching_attr_motorcycles));
		attrTexts.put(34, ResourceStrings.getString2(R.string.geocaching_attr_quads));
		attrTexts.put(35, ResourceStrings.getString2(R.string.geocaching_attr_off_road_vehicles));
		attrTexts.put(36, ResourceStrings.getString2(R.string.geocaching_attr_snowmobiles));
		attrTexts.put(37, ResourceStrings.getString2(R.string.geocaching_attr_horses));
		attrTexts.put(38, ResourceStrings.getString2(R.string.geocaching_attr_campfires));
		attrTexts.put(39, ResourceStrings.getString2(R.string.geocaching_attr_thorns));
		attrTexts.put(40, ResourceStrings.getString2(R.string.geocaching_attr_stealth_required));
		attrTexts.put(41, ResourceStrings.getString2(R.string.geocaching_attr_stroller_accessible));
		attrTexts.put(42, ResourceStrings.getString2(R.string.geocaching_attr_needs_maintance));
		attrTexts.put(43, ResourceStrings.getString2(R.string.geocaching_attr_watch_for_livestock));
		attrTexts.put(44, ResourceStrings.getString2(R.string.geocaching_attr_flashlight_required));

		idByUrl = new Hashtable();
		idByUrl.put("http://www.geocaching.com/images/attributes/dogs", 1);
		idByUrl.put("http://www.geocaching.com/images/attributes/fee", 2);
		idByUrl.put("http://www.geocaching.com/images/attributes/rappelling", 3);
		idByUrl.put("http://www.geocaching.com/images/attributes/boat", 4);
		idByUrl.put("http://www.geocaching.com/images/attributes/scuba", 5);
		idByUrl.put("http://www.geocaching.com/images/attributes/kids", 6);
		idByUrl.put("http://www.geocaching.com/images/attributes/onehour", 7);
		idByUrl.put("http://www.geocaching.com/images/attributes/scenic", 8);
		idByUrl.put("http://www.geocaching.com/images/attributes/hiking", 9);
		idByUrl.put("http://www.geocaching.com/images/attributes/climbing", 10);
		idByUrl.put("http://www.geocaching.com/images/attributes/wading", 11);
		idByUrl.put("http://www.geocaching.com/images/attributes/swimming", 12);
		idByUrl.put("http://www.geocaching.com/images/attributes/available", 13);
		idByUrl.put("http://www.geocaching.com/images/attributes/night", 14);
		idByUrl.put("http://www.geocaching.com/images/attributes/winter", 15);
		idByUrl.put("http://www.geocaching.com/images/attributes/camping", 16);
		idByUrl.put("http://www.geocaching.com/images/attributes/poisonoak", 17);
		idByUrl.put("http://www.geocaching.com/images/attributes/snakes", 18);
		idByUrl.put("http://www.geocaching.com/images/attributes/ticks", 19);
		idByUrl.put("http://www.geocaching.com/images/attributes/mine", 20);
		idByUrl.put("http://www.geocaching.com/images/attributes/cliff", 21);
		idByUrl.put("http://www.geocaching.com/images/attributes/hunting", 22);
		idByUrl.put("http://www.geocaching.com/images/attributes/danger", 23);
		idByUrl.put("http://www.geocaching.com/images/attributes/wheelchair", 24);
		idByUrl.put("http://www.geocaching.com/images/attributes/parking", 25);
		idByUrl.put("http://www.geocaching.com/images/attributes/public", 26);
		idByUrl.put("http://www.geocaching.com/images/attributes/water", 27);
		idByUrl.put("http://www.geocaching.com/images/attributes/restrooms", 28);
		idByUrl.put("http://www.geocaching.com/images/attributes/phone", 29);
		idByUrl.put("http://www.geocaching.com/images/attributes/picnic", 30);
		idByUrl.put("http://www.geocaching.com/images/attributes/camping", 31);
		idByUrl.put("http://www.geocaching.com/images/attributes/bicycles", 32);
		idByUrl.put("http://www.geocaching.com/images/attributes/motorcycles", 33);
		idByUrl.put("http://www.geocaching.com/images/attributes/quads", 34);
		idByUrl.put("http://www.geocaching.com/images/attributes/jeeps", 35);
		idByUrl.put("http://www.geocaching.com/images/attributes/snowmobiles", 36);
		idByUrl.put("http://www.geocaching.com/images/attributes/horses", 37);
		idByUrl.put("http://www.geocaching.com/images/attributes/campfires", 38);
		idByUrl.put("http://www.geocaching.com/images/attributes/thorn", 39);
		idByUrl.put("http://www.geocaching.com/images/attributes/stealth", 40);
		idByUrl.put("http://www.geocaching.com/images/attributes/stroller", 41);
		idByUrl.put("http://www.geocaching.com/images/attributes/firstaid", 42);
		idByUrl.put("http://www.geocaching.com/images/attributes/cow", 43);
		idByUrl.put("http://www.geocaching.com/images/attributes/flashlight", 44);
		
		iconIds = new Hashtable();
		iconIds.put(1, R.drawable.gc_attribute_01);
		iconIds.put(2, R.drawable.gc_attribute_02);
		iconIds.put(3, R.drawable.gc_attribute_03);
		iconIds.put(4, R.drawable.gc_attribute_04);
		iconIds.put(5, R.drawable.gc_attribute_05);
		iconIds.put(6, R.drawable.gc_attribute_06);
		iconIds.put(7, R.drawable.gc_attribute_07);
		iconIds.put(8, R.drawable.gc_attribute_08);
		iconIds.put(9, R.drawable.gc_attribute_09);
		iconIds.put(10, R.drawable.gc_attribute_10);
		iconIds.put(11, R.drawable.gc_attribute_11);
		iconIds.put(12, R.drawable.gc_attribute_12);
		iconIds.put(13, R.drawable.gc_attribute_13);
		iconIds.put(14, R.drawable.gc_attribute_14);
		iconIds.put(15, R.drawable.gc_attribute_15);
		iconIds.put(16, R.drawable.gc_attribute_16);
		iconIds.put(17, R.drawable.gc_attribute_17);
		iconIds.put(18, R.drawable.gc_attribute_18);
		iconIds.put(19, R.drawable.gc_attribute_19);
		iconIds.put(20, R.drawable.gc_attribute_20);
		iconIds.put(21, R.drawable.gc_attribute_21);
		iconIds.put(22, R.drawable.gc_attribute_22);
		iconIds.put(23, R.drawable.gc_attribute_23);
		iconIds.put(24, R.drawable.gc_attribute_24);
		iconIds.put(25, R.drawable.gc_attribute_25);
		iconIds.put(26, R.drawable.gc_attribute_26);
		iconIds.put(27, R.drawable.gc_attribute_27);
		iconIds.put(28, R.drawable.gc_attribute_28);
		iconIds.put(29, R.drawable.gc_attribute_29);
		iconIds.put(30, R.drawable.gc_attribute_30);
		iconIds.put(31, R.drawable.gc_attribute_31);
		iconIds.put(32, R.drawable.gc_attribute_32);
		iconIds.put(33, R.drawable.gc_attribute_33);
		iconIds.put(34, R.drawable.gc_attribute_34);
		iconIds.put(35, R.drawable.gc_attribute_35);
		iconIds.put(36, R.drawable.gc_attribute_36);
		iconIds.put(37, R.drawable.gc_attribute_37);
		iconIds.put(38, R.drawable.gc_attribute_38);
		iconIds.put(39, R.drawable.gc_attribute_39);
		iconIds.put(40, R.drawable.gc_attribute_40);
		iconIds.put(41, R.drawable.gc_attribute_41);
		iconIds.put(42, R.drawable.gc_attribute_42);
		iconIds.put(43, R.drawable.gc_attribute_43);
		iconIds.put(44, R.drawable.gc_attribute_44);
	}

	public String getText() {
		return text;
	}

	/**
	 * Ids of zero or below change nothing. Any other id is stored as given, and its text is looked
	 * up by base id: 105 stores 105 and takes the text for 5. An id whose base has no text keeps
	 * attrId but gets empty text, unlike setByImgUrl2, which also resets the id to 0.
	 */
	public void setById2(int id) {
		try {
			if (id > 0) {
				attrId = id;
				text = (String) attrTexts.get(id < 100 ? id : id - 100);
			}
		} catch (Exception ex) {
			Logger.error("GeocachingAttributes", "setById(" + id + "), e:" + ex);
		} finally {
			if (text == null) {
				text = "";
			}
		}
	}

	/**
	 * The id is decoded from buffer at the offset the stream has reached, which matches the
	 * stream's position only when buffer holds the stream's whole content. The following read
	 * consumes those same 4 bytes from the stream so that readString2 starts at the text. The
	 * field order must match writeToStream, and errors are logged, leaving any fields already read
	 * in place.
	 */
	public void readFromStream(DataInputStream stream, byte[] buffer) {
		try {
			// read attrId
			attrId = BinaryUtils.readLittleEndian(buffer, buffer.length - stream.available(), 4);
			// read 4bytes
			stream.read(buffer, 0, 4);
			// read text
			text = BinaryUtils.readString2(stream);
		} catch (Exception ex) {
			Logger.error("GeocachingAttributes", "readDataFromDis()", ex);
		}
	}

	/**
	 * writeInt emits big-endian bytes, so the id passes through swapBytes32 first; readFromStream
	 * decodes these 4 bytes as little-endian. Failures are logged, not thrown, so a caller cannot
	 * detect a partial write.
	 */
	public void writeToStream(DataOutputStream stream) {
		try {
			stream.writeInt(BinaryUtils.swapBytes32(attrId));
			BinaryUtils.writeString2(stream, text);
		} catch (Exception ex) {
			Logger.error("GeocachingAttributes", "saveDataToDos()", ex);
		}
	}

	/**
	 * A null or empty URL changes nothing. Otherwise the part before the last '-' selects the base
	 * id and the "-yes." marker adds 100: a URL ending in dogs-yes.gif maps to 1, becomes 101, and
	 * takes the text for 1.
	 */
	public void setByImgUrl2(String imgUrl) {
		try {
			if (imgUrl != null && imgUrl.length() > 0) {
				// If the URL has no '-', substring throws; if the prefix is unknown, casting and
				// unboxing the null lookup throws. Either way the catch logs it, and because text
				// is then not null, attrId and text keep their previous values.
				attrId = (Integer) idByUrl.get(imgUrl.substring(0, imgUrl.lastIndexOf("-")));
				// "-yes." images mark a positive attribute, stored with an offset of 100
				if (imgUrl.contains("-yes.")) {
					attrId += 100;
				}
				text = (String) attrTexts.get(attrId < 100 ? attrId : attrId - 100);
			}
		} catch (Exception ex) {
			Logger.error("GeocachingAttributes", "setByImgUrl(" + imgUrl + "), e:" + ex);
		} finally {
			// Text is null here only when the id's base had no text entry, so the id is cleared
			// together with the text.
			if (text == null) {
				text = "";
				attrId = 0;
			}
		}
	}

	/**
	 * The icon is looked up by base id, so 101 and 1 both load gc_attribute_01. If the load
	 * returns null, the shared empty bitmap is returned without scaling or overlay.
	 */
	public Bitmap getIcon() {
		Bitmap icon = ImageUtils.loadBitmap((Integer) iconIds.get(attrId > 100 ? attrId - 100 : attrId));
		if (icon == null) {
			return ImageUtils.emptyBitmap;
		}

		// negative attributes get the red overlay
		if (attrId < 100) {
			// The base icon and then the overlay are drawn onto a fresh ARGB_8888 bitmap of the
			// icon's size, so the overlay sits on top. Both are drawn from the top-left corner at
			// their own sizes.
			Bitmap iconRed = Bitmap.createBitmap(icon.getWidth(), icon
					.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconRed);
			canvas.drawBitmap(icon, 0, 0, null);
			canvas.drawBitmap(ImageUtils.loadBitmap(R.drawable.gc_attribute_red), 0, 0, null);
			icon = iconRed;
		}

		// Scaling happens after composition, so icon and overlay scale together by the app-wide
		// iconScale.
		return ImageUtils.adjustBitmap(ImageUtils.scaleBitmap(icon, ImageUtils.iconScale), 8);
	}

	@Override
	public String toString() {
		return "Attr - id:" + attrId + ", text:" + text;
	}
}
