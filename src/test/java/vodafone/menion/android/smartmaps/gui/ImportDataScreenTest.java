package vodafone.menion.android.smartmaps.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.poi.PoiStickManager;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class ImportDataScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void answer(ImportDataScreen screen, int button, String text) {
		screen.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(screen);
		Intent asked = shadow.getNextStartedActivity();
		assertEquals(GetStringDialog.class.getName(), asked.getComponent().getClassName());
		shadow.receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("text", text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void newDatabaseClassAndCategoryAreReturnedAsTheImportTarget() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.rootDirectory = tmp.getRoot().getAbsolutePath() + "/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportDataScreen.class).putExtra("type", 10005);
		ImportDataScreen screen = Robolectric.buildActivity(ImportDataScreen.class, intent).setup().get();

		answer(screen, R.id.layoutImportScreenButton01, "City");
		answer(screen, R.id.layoutImportScreenButton02, "Food");
		answer(screen, R.id.layoutImportScreenButton03, "Pizza");
		// the icon chosen in the symbol dialog
		screen.addCategory("android_" + PoiStickManager.getIconName(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		screen.findViewById(R.id.btn_bottom_01).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("City", result.getStringExtra("databaseName"));
		assertEquals("Food", result.getStringExtra("className"));
		assertEquals("Pizza", result.getStringExtra("categoryName"));
		assertEquals(PoiStickManager.getIconName(0), result.getStringExtra("categoryIconIdent"));
		assertEquals(FileUtils.rootDirectory + "poi/City-Food-Pizza.pou", result.getStringExtra("categoryFilePath"));
	}
}
