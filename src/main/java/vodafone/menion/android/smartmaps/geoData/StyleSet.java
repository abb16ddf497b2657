/*
 * Pairs a name with normal and highlight styles and their keys; setKeyForState matches "normal" or
 * "highlight" ignoring case, and it ignores any other state.
 */
package vodafone.menion.android.smartmaps.geoData;

public class StyleSet {
	
	public String name;
	public FeatureStyle normalStyle;
	public FeatureStyle highlightStyle;
	public String normalKey, highlightKey;
	
	public StyleSet(String name) {
		if (name == null) this.name = "";
		else this.name = name;
	}
	
	public void setKeyForState(String state, String key) {
		if (state.equalsIgnoreCase("normal")) normalKey = key;
		else if (state.equalsIgnoreCase("highlight")) highlightKey = key;
	}

}
