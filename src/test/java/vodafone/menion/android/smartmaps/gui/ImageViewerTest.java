package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

	@Test
	public void downloadedImageIsCachedUnderTheNameItIsReadBackBy() throws Exception {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] pngBytes = png.toByteArray();

		ImageViewer.imageUrl = "http://localhost/photo.png";
		ImageViewer.bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class).setup().get();
		new ImageDecodeRunnable(viewer, new HttpRequest(0, new HttpGet(ImageViewer.imageUrl), viewer) {
			{
				body = pngBytes;
			}
		}).run();

		File cached = SmartMapsStorage.getFile("/cache/images/" + StreamUtils.hashName(ImageViewer.imageUrl));
		for (int i = 0; i < 50 && cached.length() < pngBytes.length; i++)
			Thread.sleep(100);
		assertTrue(cached.exists());

		// a new viewer takes the cached copy and starts no download
		ImageViewer.bitmap = null;
		ImageViewer second = Robolectric.buildActivity(ImageViewer.class).setup().get();
		assertNotNull(ImageViewer.bitmap);
		assertNull(second.dialog);
	}
}
