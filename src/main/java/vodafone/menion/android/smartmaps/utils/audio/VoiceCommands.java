package vodafone.menion.android.smartmaps.utils.audio;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Voice command processor
 */
public class VoiceCommands {
	/**
	 * Registered commands by name
	 */
    private static Hashtable commands;
    /**
     * Static so TtsInitListener can speak pendingText and then clear both fields once the engine
     * initialises.
     */
    static TextToSpeech tts;
    static String pendingText;    

    /*==========================================================================
     * PUBLIC AREA - common available methods for other objects	
	 *==========================================================================*/
	
	/**
	 * Start listening of voice command via device mic
	 */
    public static void startListening() {
        try {
            // check for available activity
            PackageManager pm = AppContext.getApplication().getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(
            new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            
            // Without a recognizer activity startActivityForResult would fail, so show a toast and
            // return.
            if (activities.size() == 0) {
                NotificationHelper.showToastShort("No VOICE recognizer!!!");
                return;
            }
            // voice recoginizer is existing
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Display an hint to the user about what he should say.
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
            // Start the Activity - results will be returned to
            // onActivityResult
            AppContext.getMainSmartMaps().startActivityForResult(intent, 10011);

        } catch (Exception e) {
            Logger.error("VoiceCommands", "requestVoiceInput()", e);
        }

    }

    /**
     * Text to Speech - play message via device speaker
     * @param text words to play using {@link TextToSpeech}
     */
    public static void speak(ArrayList text) {
        try {
            // Empty input speaks nothing and leaves pendingText unchanged.
            if ((text.size() == 0)) return;
            NotificationHelper.showToastShort(pendingText);
            // Each word gets a leading space, e.g. [turn, left] gives " turn left".
            pendingText ="";
            for (int i = 0; i < text.size(); i++) {
                    pendingText +=  " " + (String)(text.get(i));
            }
            // An engine is created only when none is still initialising; TtsInitListener speaks the
            // latest pendingText once it initialises.
            if (tts == null) tts = new TextToSpeech(AppContext.getApplication(), new TtsInitListener());                
      } catch (Exception e) {
           Logger.error("VoiceCommands","playVoice(" + text + ")",e);
      }

    }

    /**
     * Add new voice command into repository of the voice commands
     */
    public static void addCommand2(VoiceCommand voiceCommand ) {
        // null hashtable? -> create instance
        if (commands == null) {
            // Created on first registration; a command with an already used name replaces the
            // earlier one.
            commands = new Hashtable(); 
        }

        // output information message
        Logger.info("VoiceCommands", "addCommand(" + voiceCommand.getName() + ")");
        // add new element to hashtable with command
        commands.put(voiceCommand.getName(), voiceCommand);
    }
    
    /**
     * This method takes responsibility that all the words are processed
     * and executed.
     * @param args words send from voice recognizer
     * @param restTextToPass not processed words that should be returned for processing
     * @return false if no command matched or the handler reports it is stopped
     */
    public static boolean dispatchCommand(ArrayList args, ArrayList restTextToPass) {
        // Empty input matches no command.
        if (args.size() == 0) {
            return false;
        }
        for ( Iterator iterator = args.iterator(); iterator.hasNext(); ) {
            Logger.debug("VoiceCommands", " voice:" + (String)iterator.next());
        }

        // take the first word from the commands line
        String cmd =  StreamUtils.normalize(((String)(args.remove(0))).trim());
        // retrieve the first element
        VoiceCommand voiceCommand = (VoiceCommand)(commands.get(cmd));
        // object doesn't exist
        if (voiceCommand == null) {
            Logger.debug("VoiceCommands", "no command registerd" );
            return false;
        }
        // add the rest of the input line text
        for (String arg : (ArrayList<String>)args) {
            restTextToPass.add( arg );                   
        }

        VoiceCommandHandler handler = voiceCommand.getHandler();
        handler.execute(args);
        // Read after execute, so a handler that stops during execution makes this return false.
        return !handler.isStopped();
    }

}
