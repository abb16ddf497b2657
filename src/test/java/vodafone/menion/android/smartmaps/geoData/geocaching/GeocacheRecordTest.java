/*
 * Checks that GeocachingLog fields survive a round trip through writeFields and readFields on data
 * streams. Also checks how GeocacheTypes maps a numeric site id or a GPX type name to its type
 * code, and that type name and type code convert into each other.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeocacheRecordTest {

	@Test
	public void logKeepsItsTypeAndCountThroughTheStream() throws Exception {
		GeocachingLog log = new GeocachingLog();
		// After the round trip logType is expected to be 1 for this name.
		log.setLogTypeByName("Didn't find it");
		log.logCount = 12;
		log.author = "Tom";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		log.writeFields(new DataOutputStream(out));

		GeocachingLog read = new GeocachingLog();
		// readFields must read the fields in the order writeFields wrote them, or the values
		// shift.
		read.readFields(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(1, read.logType);
		assertEquals(12, read.logCount);
		assertEquals("Tom", read.author);
	}

	@Test
	public void typeComesFromSiteIdOrGpxName() {
		GeocacheTypes gc = new GeocacheTypes();
		gc.setType("8");
		// The string "8" is taken as a site id and maps to type 2; a type name such as "Wherigo
		// Cache" maps to 7.
		assertEquals(2, gc.getType());
		gc.setType("Wherigo Cache");
		assertEquals(7, gc.getType());
		// getTypeByName reverses getTypeName, shown for code 9.
		assertEquals(9, GeocacheTypes.getTypeByName(GeocacheTypes.getTypeName(9)));
	}
}
