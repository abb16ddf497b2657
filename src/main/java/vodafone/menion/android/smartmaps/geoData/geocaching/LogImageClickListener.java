/*
 * Handles a tap on an attribute icon by showing an alert dialog built on the owner's screen, with
 * the attribute's icon as the dialog icon, its text as the title, and a single neutral OK button
 * whose handler does nothing beyond closing.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;

class LogImageClickListener
  implements View.OnClickListener
{
  final GeocachingScreenUpdater owner;
  private final GeocachingAttribute entry;

  LogImageClickListener(GeocachingScreenUpdater owner, GeocachingAttribute attribute)
  {
    this.owner = owner;
    this.entry = attribute;
  }

  @Override
  public void onClick(View view)
  {
    new AlertDialog.Builder(this.owner.screen).setIcon(new BitmapDrawable(this.entry.getIcon())).setTitle(this.entry.getText()).setNeutralButton(ResourceStrings.getString2(R.string.ok), new DismissDialogListener(this)).show();
  }
}
