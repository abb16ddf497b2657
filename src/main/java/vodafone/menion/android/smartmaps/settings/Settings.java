package vodafone.menion.android.smartmaps.settings;

/**
 * The second name some screens use for Settings2: the same store, with nothing of its own.
 */
public class Settings extends Settings2 {
}
