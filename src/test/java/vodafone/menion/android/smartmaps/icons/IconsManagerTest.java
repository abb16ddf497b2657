/*
 * Builds an icons folder that holds one .dat bundle and one plain PNG, then checks what
 * IconsManager.findIcon returns. An icon inside the bundle is found by its resource id, and a
 * single file by the android_ prefix plus its file name. A built-in icon is found by the android_
 * prefix plus the name from PoiStickManager. An unknown name gives null.
 */
package vodafone.menion.android.smartmaps.icons;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class IconsManagerTest {

	/**
	 * Produces the bytes of a small, valid PNG, so that any icon the manager decodes from the
	 * files is a real image.
	 */
	private static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** icons/*.dat: images, an XML index, 16 bytes, the index length (8 bytes LE), 4 bytes. */
	@Test
	public void findsIconsOfDatSetsSingleFilesAndBuiltIns() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.createRootDirectory("SmartMaps");
		File folder = new File(FileUtils.rootDirectory + "icons/");
		folder.mkdirs();
		byte[] image = png();
		// The image is written first, at offset 0 of the file, so filestart is 0 and filesize is
		// the image's exact byte count.
		byte[] index = ("<icons><resource id=\"Coffee\" filestart=\"0\" filesize=\"" + image.length + "\"/></icons>").getBytes();
		FileOutputStream dat = new FileOutputStream(new File(folder, "poi.dat"));
		dat.write(image);
		dat.write(index);
		dat.write(new byte[16]);
		// The index length goes in 8 little-endian bytes. Only the two low bytes are filled in,
		// which holds any index shorter than 65536 bytes, as this one is.
		byte[] length = new byte[8];
		length[0] = (byte) index.length;
		length[1] = (byte) (index.length >> 8);
		dat.write(length);
		dat.write(new byte[4]);
		dat.close();
		FileOutputStream single = new FileOutputStream(new File(folder, "flag.png"));
		single.write(image);
		single.close();

		// The manager is created only after both files are written and closed.
		IconsManager icons = new IconsManager();
		assertNotNull(icons.findIcon("Coffee"));
		// The PNG written as flag.png is looked up under the android_ prefix.
		assertNotNull(icons.findIcon("android_flag.png"));
		assertNotNull(icons.findIcon("android_" + PoiStickManager.getIconName(0)));
		assertNull(icons.findIcon("tea"));
	}
}
