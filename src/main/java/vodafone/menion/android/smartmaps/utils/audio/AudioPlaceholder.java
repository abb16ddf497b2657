/*
 * Declares an empty public class with no fields or methods.
 */
package vodafone.menion.android.smartmaps.utils.audio;

public class AudioPlaceholder {

}
