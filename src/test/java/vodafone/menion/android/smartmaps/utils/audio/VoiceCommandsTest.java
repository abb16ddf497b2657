package vodafone.menion.android.smartmaps.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vodafone.menion.android.smartmaps.utils.StreamUtils;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {

	private static class Recorder implements VoiceCommandHandler {
		ArrayList heard;

		public void execute(ArrayList commandLine) {
			heard = commandLine;
		}

		public boolean isStopped() {
			return false;
		}
	}

	/** Names from voiceAction.cfg are matched without case and accents; the rest is handed on. */
	@Test
	public void spokenWordsRunTheMatchingCommand() {
		Recorder recorder = new Recorder();
		VoiceCommands.addCommand2(new VoiceCommand(StreamUtils.normalize("Křižovatka"), recorder));

		ArrayList rest = new ArrayList();
		assertTrue(VoiceCommands.dispatchCommand(new ArrayList(Arrays.asList("KRIZOVATKA ", "Praha", "centrum")), rest));
		assertEquals(Arrays.asList("Praha", "centrum"), recorder.heard);
		assertEquals(Arrays.asList("Praha", "centrum"), rest);

		assertFalse(VoiceCommands.dispatchCommand(new ArrayList(Arrays.asList("unknown")), new ArrayList()));
	}
}
