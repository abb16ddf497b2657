package vodafone.menion.android.smartmaps.projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.maps.FileMapLayer;
import vodafone.menion.android.smartmaps.utils.geo.PointDouble;

@RunWith(RobolectricTestRunner.class)
public class ProjectionTest {

	@Test
	public void waypointsAndOfflineMapsShareTheS42GridBothWays() {
		// Prague in the S-42 Gauss-Krueger zone 3 (false easting 3 500 000)
		PointDouble grid = FileMapLayer.locationToGeo(Waypoint.projection, 50.09, 14.42);
		assertTrue("easting " + grid.x, grid.x > 3455000 && grid.x < 3462000);
		assertTrue("northing " + grid.y, grid.y > 5549000 && grid.y < 5553000);

		// the map readers' configuration gives the same metres
		CoordConfig map = new CoordConfig();
		map.setCoordSystem(CoordSystems.DEFAULT);
		map.setCode(0x21);
		map.setScale(3.5E06);
		PointDouble mapGrid = FileMapLayer.locationToGeo(map, 50.09, 14.42);
		assertEquals(grid.x, mapGrid.x, 0.01);
		assertEquals(grid.y, mapGrid.y, 0.01);

		// and back to the same place
		Location back = FileMapLayer.geoToLocation(map, grid.x, grid.y);
		assertEquals(50.09, back.getLatitude(), 1e-7);
		assertEquals(14.42, back.getLongitude(), 1e-7);
	}

	@Test
	public void utmAndOnlineZonesUseTheirOwnFalseEasting() {
		CoordConfig utm = new CoordConfig();
		utm.setSystem(CoordSystems.UTM);
		utm.setZone(33);
		// on the central meridian: easting 500 000, northing 0.9996 x the meridian arc to 50 degrees
		PointDouble p = utm.project(new PointDouble(15, 50));
		assertEquals(500000, p.x, 0.01);
		assertEquals(5538630.7, p.y, 2);
		PointDouble lonLat = new PointDouble();
		utm.transform(p, lonLat);
		assertEquals(15, lonLat.x, 1e-8);
		assertEquals(50, lonLat.y, 1e-8);

		// the online catalogue's zone 33 keeps 500 000 even after its setScale(3.5E06)
		CoordConfig online = new CoordConfig();
		online.setZone(33);
		online.setScale(3.5E06);
		assertEquals(500000, online.project(new PointDouble(15, 50)).x, 200);
	}
}
