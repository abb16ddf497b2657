package vodafone.menion.android.smartmaps.settings;

/**
 * Callback interface used with ColorPickerDialog and particular implementation e.g. ColorPreference.
 */
public interface ColorSelectListener {

    /**
     * Called when a color is selected and approved by user.
     *
     * @param target Target object issued color picker activity.
     * @param color Selected int color value.
     */
    public abstract void onColorSet(Object target, int color);

}
