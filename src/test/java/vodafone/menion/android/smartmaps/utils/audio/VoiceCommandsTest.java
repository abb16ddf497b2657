package vodafone.menion.android.smartmaps.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import vodafone.menion.android.smartmaps.utils.AppContext;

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

	/** A second text asked for while the engine still starts is the one spoken once it is ready. */
	@Test
	public void textAskedForWhileTheEngineStartsIsSpokenWhenItIsReady() {
		AppContext.setApplication(RuntimeEnvironment.getApplication());
		VoiceCommands.speak(new ArrayList(Arrays.asList("turn", "left")));
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		VoiceCommands.speak(new ArrayList(Arrays.asList("turn", "right")));
		TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();

		// Robolectric's engines never report their start themselves: each one made reports it now, in order
		shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		if (last != first) {
			shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		}

		assertEquals(" turn right", shadowOf(last).getLastSpokenText());
	}
}
