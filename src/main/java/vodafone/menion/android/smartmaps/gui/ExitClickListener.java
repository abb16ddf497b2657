/*
 * Handles the back button: it switches the screen's back button to its pushed drawable, then
 * finishes the main activity held by Settings.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.Settings;

class ExitClickListener implements View.OnClickListener
{
    final VodafoneScreen screen;

    ExitClickListener(VodafoneScreen vodafoneScreen) 
    {
      this.screen = vodafoneScreen;
    }

  public void onClick(View paramView)
  {
	screen.backButton.setBackgroundResource(R.drawable.selector_pushed);
    
    Settings.getMainActivity().finish();
  }
}
