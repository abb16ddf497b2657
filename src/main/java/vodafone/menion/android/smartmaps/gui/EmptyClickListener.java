/*
 * Click listener that does nothing; it keeps a reference to its screen but ignores every click.
 */
package vodafone.menion.android.smartmaps.gui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
    final VodafoneScreen screen;
    
    EmptyClickListener(VodafoneScreen vodafoneScreen) 
    {
      this.screen = vodafoneScreen;
    }
    
  @Override
  public void onClick(View paramView) {}
}
