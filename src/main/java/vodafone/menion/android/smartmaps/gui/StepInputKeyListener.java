/*
 * Keeps step3's OK button enabled only while the watched input has text, checking again on every
 * key event.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class StepInputKeyListener implements View.OnKeyListener {

    private final EditText input;
    final VodafoneStep3 step3;

    StepInputKeyListener(VodafoneStep3 vodafoneStep3, EditText editText) {
        step3 = vodafoneStep3;
        input = editText;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (input.getText().length() > 0)
            step3.okButton.setEnabled(true);
        else
            step3.okButton.setEnabled(false);
        // Returning false lets the view still process the key.
        return false;
    }
}
