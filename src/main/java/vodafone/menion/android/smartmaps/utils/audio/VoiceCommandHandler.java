package vodafone.menion.android.smartmaps.utils.audio;

import java.util.ArrayList;

/**
 * Handler executing a voice command
 */
public interface VoiceCommandHandler {    
    public void execute(ArrayList commandLine);
    /**
     * Checked after execute; true makes dispatchCommand return false.
     */
    public boolean isStopped();
}
