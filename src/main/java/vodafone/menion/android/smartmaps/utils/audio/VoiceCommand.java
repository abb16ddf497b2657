package vodafone.menion.android.smartmaps.utils.audio;

/**
 * Class representation of a voice command
 */
public class VoiceCommand {
    
    private String name;
    private VoiceCommandHandler handler;
    
    /**
     * Creates a new command
     * @param aName name of this command
     * @param delegate object that is responsible for executing this command
     */
    public VoiceCommand(String aName, VoiceCommandHandler delegate) {
        // The name is the key that VoiceCommands.addCommand2 registers under and that
        // dispatchCommand looks up.
        name = aName;
        handler = delegate;
        
    }

    /**
     * Get name of this command
     */
    public String getName() {
        return name;
    }

    /**
     * @return the handler
     */
    public VoiceCommandHandler getHandler() {
        return handler;
    }
}
