package vodafone.menion.android.smartmaps.geoData.geocaching;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.MainSmartMaps;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class GeocacheRecordTest {

	@Test
	public void logKeepsItsTypeAndCountThroughTheStream() throws Exception {
		GeocachingLog log = new GeocachingLog();
		log.setLogTypeByName("Didn't find it");
		log.logCount = 12;
		log.author = "Tom";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		log.writeFields(new DataOutputStream(out));

		GeocachingLog read = new GeocachingLog();
		read.readFields(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(1, read.logType);
		assertEquals(12, read.logCount);
		assertEquals("Tom", read.author);
	}

	/** The POU extra block 10001 carries the whole cache, its lists included. */
	@Test
	public void geocacheSurvivesItsPouBlock() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		AppContext.setMainSmartMaps(Robolectric.buildActivity(MainSmartMaps.class).get());
		GeocacheTypes gc = new GeocacheTypes();
		gc.setCode("GC1ABC");
		gc.setName("Old Mill");
		gc.setType("137");
		gc.setDifficulty(2.5f);
		gc.available = false;
		gc.setHint("Under a stone");
		GeocachingLog log = new GeocachingLog();
		log.logType = 0;
		log.logText = "Found";
		gc.addLog(log);
		GeocachingAttribute attribute = new GeocachingAttribute();
		attribute.setByImgUrl2("http://www.geocaching.com/images/attributes/dogs-yes.gif");
		gc.addAttribute(attribute);
		Waypoint waypoint = new Waypoint();
		waypoint.name = "Parking";
		waypoint.latitude = 50.1;
		gc.addWaypoint(waypoint);
		Trackable trackable = new Trackable();
		trackable.name = "Bug";
		gc.addTrackable(trackable);

		GeocacheTypes read = GeocacheTypes.parseExtraData(gc.toByteArray());
		assertEquals("GC1ABC", read.getCode());
		assertEquals("Old Mill", read.getName());
		assertEquals(4, read.getType());
		assertEquals(2.5f, read.getDifficulty(), 0);
		assertEquals(false, read.available);
		assertEquals("Under a stone", read.getHint());
		assertEquals("Found", ((GeocachingLog) read.getLogs().get(0)).logText);
		assertEquals(attribute.getText(), ((GeocachingAttribute) read.getAttributes().get(0)).getText());
		assertEquals(50.1, ((Waypoint) read.getWaypoints().get(0)).latitude, 0);
		assertEquals("Bug", ((Trackable) read.getTrackables().get(0)).name);
	}

	@Test
	public void typeComesFromSiteIdOrGpxName() {
		GeocacheTypes gc = new GeocacheTypes();
		gc.setType("8");
		assertEquals(2, gc.getType());
		gc.setType("Wherigo Cache");
		assertEquals(7, gc.getType());
		assertEquals(9, GeocacheTypes.getTypeByName(GeocacheTypes.getTypeName(9)));
	}
}
