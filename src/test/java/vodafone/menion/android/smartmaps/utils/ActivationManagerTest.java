/*
 * Checks that a fresh install reports no licence, demo serial or premium serial. It also checks
 * that saving 128 made-up bytes as a licence is refused: no licence file is left on disk and the
 * manager still reports no licence.
 */
package vodafone.menion.android.smartmaps.utils;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

	/** Without a licence of this device nothing paid is open, and a forged reply unlocks nothing. */
	@Test
	public void licenceCheckStaysInForce() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		FileUtils.createRootDirectory("SmartMaps");
		ActivationManager manager = new ActivationManager();
		assertFalse(manager.isLicensed());
		assertFalse(manager.hasDemoSerial());
		assertFalse(manager.hasPremiumSerial());

		byte[] forged = new byte[128];
		java.util.Arrays.fill(forged, (byte) 'A');
		File licence = ActivationManager.getLicenceFile();
		manager.saveLicence(forged, licence);
		// saveLicence is expected not to write the file at all when the bytes fail its check.
		assertFalse(licence.exists());
		assertFalse(manager.isLicensed());
	}
}
