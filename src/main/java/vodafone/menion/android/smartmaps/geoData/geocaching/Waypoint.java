/*
 * Holds one additional waypoint of a geocache and stores it as a binary record of four strings
 * followed by latitude and longitude as doubles.
 */
package vodafone.menion.android.smartmaps.geoData.geocaching;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class Waypoint extends GeocachingBase
{
  public String description = "";
  public double latitude = 0.0D;
  public double longitude = 0.0D;
  public String name = "";
  public String type = "";
  public String typeImagePath = "";

  /**
   * Joins non-empty parts with ", ": appending "a" then "b" to an empty description gives "a, b";
   * null or empty parts change nothing.
   */
  public void appendDescription(String part)
  {
    if ((part == null) || (part.length() == 0))
      return;
    if (this.description.length() != 0)
      this.description += ", ";
    this.description += part;
  }

  /**
   * Field order must match writeToStream exactly. A failed read is logged, leaving earlier fields
   * updated and later ones as they were.
   */
  public void readFromStream(DataInputStream in)
  {
    try
    {
      this.name = BinaryUtils.readString2(in);
      this.description = BinaryUtils.readString2(in);
      this.type = BinaryUtils.readString2(in);
      this.typeImagePath = BinaryUtils.readString2(in);
      this.latitude = in.readDouble();
      this.longitude = in.readDouble();
      return;
    }
    catch (Exception e)
    {
      Logger.error("GeocachingWaypoint", "readDataFromDis(), e:" + e.toString());
    }
  }

  @Override
  public String toString()
  {
    return "GeocachingWaypoint: " + this.name + "\ndescription:" + this.description + "\ntype:" + this.type + "\ntypeImagePath:" + this.typeImagePath + "\nlat:" + this.latitude + "\nlon:" + this.longitude;
  }

  /**
   * Writes name, description, type and typeImagePath, then the two doubles; errors are logged and
   * swallowed, so the method returns normally either way.
   */
  public void writeToStream(DataOutputStream out)
  {
    try
    {
      BinaryUtils.writeString2(out, this.name);
      BinaryUtils.writeString2(out, this.description);
      BinaryUtils.writeString2(out, this.type);
      BinaryUtils.writeString2(out, this.typeImagePath);
      out.writeDouble(this.latitude);
      out.writeDouble(this.longitude);
      return;
    }
    catch (Exception e)
    {
      Logger.error("GeocachingWaypoint", "saveDataToDos(), e:" + e.toString());
    }
  }
}
