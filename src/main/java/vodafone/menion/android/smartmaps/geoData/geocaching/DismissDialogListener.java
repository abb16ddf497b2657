/*
 * Handler for the OK button of the attribute dialog; onClick does nothing, so pressing it only
 * closes the dialog.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final LogImageClickListener owner;

  DismissDialogListener(LogImageClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
