/*
 * Any click opens the menu through the static Main.showMenu call.
 */
package vodafone.menion.android.smartmaps;

import android.view.View;

class MainMenuListener implements View.OnClickListener {
    @Override
	public void onClick(View v) {
    	Main.showMenu();
    }

	final Main main;
    MainMenuListener(Main main) {
        this.main = main;
    }
}
