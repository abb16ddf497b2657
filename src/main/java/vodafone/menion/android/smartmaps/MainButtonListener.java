/*
 * Shows the pressed background on Main's static main button, then forwards the click to the Main
 * instance it holds.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class MainButtonListener implements View.OnClickListener {
    @Override
	public void onClick(View v) {
    	Main.mainButton.setBackgroundResource(R.drawable.selector_pushed);
    	main.onMainButtonClick();
    }

	final Main main;
    MainButtonListener(Main main) {
        this.main = main;
    }
}
