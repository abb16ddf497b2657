/*
 * On engine init, speaks VoiceCommands' pending text, then clears both shared fields so the next
 * speak call creates a new engine.
 */
package vodafone.menion.android.smartmaps.utils.audio;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {

    @Override
    public void onInit(int status) {
        VoiceCommands.tts.speak(VoiceCommands.pendingText, TextToSpeech.QUEUE_FLUSH, null);
        VoiceCommands.pendingText =null;
        VoiceCommands.tts = null;
    }
}
