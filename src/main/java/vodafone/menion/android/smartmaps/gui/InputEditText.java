/*
 * A plain EditText subclass that exposes only the context constructor.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Context;
import android.widget.EditText;

class InputEditText extends EditText {
    public InputEditText(Context context) {
        super(context);
    }
}
