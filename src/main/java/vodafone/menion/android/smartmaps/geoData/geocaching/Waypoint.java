package vodafone.menion.android.smartmaps.geoData.geocaching;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Additional waypoint of a cache. It is stored as four strings followed by latitude and longitude
 * as doubles.
 */
public class Waypoint extends GeocachingBase
{
  public String description = "";
  public double latitude = 0.0D;
  public double longitude = 0.0D;
  public String name = "";
  public String type = "";
  public String typeImagePath = "";

  /**
   * Null or empty input is ignored. Other parts are joined with ", ", so "A" then "B" gives "A,
   * B".
   */
  public void appendDescription(String paramString)
  {
    if ((paramString == null) || (paramString.length() == 0))
      return;
    if (this.description.length() != 0)
      this.description += ", ";
    this.description += paramString;
  }

  /**
   * The order must match writeToStream. On failure, earlier fields keep the values read and later
   * ones keep their old values.
   */
  public void readFromStream(DataInputStream paramDataInputStream)
  {
    try
    {
      this.name = BinaryUtils.readString2(paramDataInputStream);
      this.description = BinaryUtils.readString2(paramDataInputStream);
      this.type = BinaryUtils.readString2(paramDataInputStream);
      this.typeImagePath = BinaryUtils.readString2(paramDataInputStream);
      this.latitude = paramDataInputStream.readDouble();
      this.longitude = paramDataInputStream.readDouble();
      return;
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingWaypoint", "readDataFromDis(), e:" + localException.toString());
    }
  }

  @Override
  public String toString()
  {
    return "GeocachingWaypoint: " + this.name + "\ndescription:" + this.description + "\ntype:" + this.type + "\ntypeImagePath:" + this.typeImagePath + "\nlat:" + this.latitude + "\nlon:" + this.longitude;
  }

  /**
   * Errors are only logged, so a partial record may be written.
   */
  public void writeToStream(DataOutputStream paramDataOutputStream)
  {
    try
    {
      BinaryUtils.writeString2(paramDataOutputStream, this.name);
      BinaryUtils.writeString2(paramDataOutputStream, this.description);
      BinaryUtils.writeString2(paramDataOutputStream, this.type);
      BinaryUtils.writeString2(paramDataOutputStream, this.typeImagePath);
      paramDataOutputStream.writeDouble(this.latitude);
      paramDataOutputStream.writeDouble(this.longitude);
      return;
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingWaypoint", "saveDataToDos(), e:" + localException.toString());
    }
  }
}
