package vodafone.menion.android.smartmaps.geoData.geocaching;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.http.HttpUtils;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * Trackable scraped from its web page. It is stored as eight strings in a fixed stream order.
 */
public class Trackable extends GeocachingBase
{
  public String details = "";
  public String goal = "";
  public String name = "";
  public String origin = "";
  public String owner = "";
  public String releaseDate = "";
  public String srcDetails = "";
  public String typeImageUrl = "";

  /**
   * Returns null only when the page has no "<body". Any other failure is logged and returns the
   * object with whatever fields were found; the rest stay "".
   */
  public static Trackable parse(byte[] paramArrayOfByte)
  {
    Trackable localTrackable = new Trackable();
    String localHtml = null;
    // line ranges of the "Current GOAL" and "About This Item" paragraphs
    int goalStart = -1;
    int goalEnd = -1;
    int aboutStart = -1;
    int aboutEnd = -1;
    try
    {
      XmlPullParser localParser = XmlPullParserFactory.newInstance().newPullParser();
      localHtml = HttpUtils.repairHtml(new String(paramArrayOfByte, "utf-8"));
      int bodyStart = localHtml.indexOf("<body");
      if (bodyStart == -1)
        return null;
      // Keeps only the text from "<body" through the first "</body>" after it. The second pass
      // splits this same slice, so its line counting matches the parser's.
      localHtml = localHtml.substring(bodyStart, localHtml.indexOf("</body>", bodyStart) + "</body>".length());
      // Drops the U+FFFD replacement characters that decoding leaves for invalid UTF-8 bytes.
      localHtml = localHtml.replace("\ufffd", "");
      localParser.setInput(new StringReader(localHtml));
      // Set by the tracking number span. The next <strong> text is appended to the name in
      // parentheses, for example "Bug" and "123" give "Bug (123)".
      boolean trackingNumberNext = false;
      // A depth of -1 means no paragraph is awaited. Otherwise the depth is the heading's, so the
      // first </p> closing at that same depth ends the range.
      int aboutDepth = -1;
      int goalDepth = -1;
      while (true)
      {
        int token = localParser.nextToken();
        if (token == XmlPullParser.START_TAG)
        {
          String tagName = localParser.getName();
          if (tagName.equalsIgnoreCase("a"))
          {
            String id = localParser.getAttributeValue(null, "id");
            if ((id != null) && (id.equals("ctl00_ContentBody_BugDetails_BugOwner")))
              localTrackable.owner = localParser.nextText();
            continue;
          }
          if (tagName.equalsIgnoreCase("h3"))
          {
            if (localParser.next() == XmlPullParser.TEXT)
            {
              String text = localParser.getText();
              if (text.equals("Current GOAL"))
              {
                // The paragraph text is taken from the line after the heading's line.
                goalStart = localParser.getLineNumber() + 1;
                goalDepth = localParser.getDepth();
                continue;
              }
              if (text.equals("About This Item"))
              {
                aboutStart = localParser.getLineNumber() + 1;
                aboutDepth = localParser.getDepth();
              }
            }
            continue;
          }
          if (tagName.equalsIgnoreCase("span"))
          {
            String id = localParser.getAttributeValue(null, "id");
            if (id != null)
            {
              if (id.equals("ctl00_ContentBody_lbHeading"))
              {
                // The name is replaced here, so this span must come before the tracking number's
                // <strong>, or the appended number is lost.
                localTrackable.name = localParser.nextText();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugReleaseDate"))
              {
                localTrackable.releaseDate = localParser.nextText().trim();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugOrigin"))
              {
                localTrackable.origin = localParser.nextText().trim();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugTBNum"))
                trackingNumberNext = true;
            }
            continue;
          }
          if (tagName.equalsIgnoreCase("img"))
          {
            String id = localParser.getAttributeValue(null, "id");
            if ((id != null) && (id.equals("ctl00_ContentBody_BugTypeImage")))
              localTrackable.typeImageUrl = localParser.getAttributeValue(null, "src");
            continue;
          }
          if ((tagName.equalsIgnoreCase("strong")) && (trackingNumberNext))
          {
            localTrackable.name = localTrackable.name + " (" + localParser.nextText() + ")";
            trackingNumberNext = false;
          }
          continue;
        }
        if (token == XmlPullParser.END_TAG)
        {
          if (localParser.getName().equals("p"))
          {
            // After the end is recorded the depth resets, so later paragraphs at that depth do not
            // move the end.
            if ((goalStart > 0) && (localParser.getDepth() == goalDepth))
            {
              goalEnd = localParser.getLineNumber();
              goalDepth = -1;
              continue;
            }
            if ((aboutStart > 0) && (localParser.getDepth() == aboutDepth))
            {
              aboutEnd = localParser.getLineNumber();
              aboutDepth = -1;
            }
          }
          continue;
        }
        // The loop ends only at END_DOCUMENT. A parser exception jumps to the catch, and any line
        // ranges found so far are still used below.
        if (token == XmlPullParser.END_DOCUMENT)
          break;
      }
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingTravelBug", "parseTrackableData(" + paramArrayOfByte + ")", localException);
    }
    try
    {
      // Second pass: rebuilds the goal and details text from the raw lines of the slice, trimmed
      // and joined with single spaces.
      StringTokenizer localTokenizer = new StringTokenizer(localHtml, "\n");
      StringBuffer localGoal = new StringBuffer();
      StringBuffer localDetails = new StringBuffer();
      int lineNumber = 0;
      while (localTokenizer.hasMoreTokens())
      {
        lineNumber++;
        String line = localTokenizer.nextToken().trim();
        // A one-line paragraph (start equals end) loses its trailing "</p>" here. Goal checks come
        // first, so an overlapping line goes to the goal only.
        if (lineNumber == goalStart)
        {
          if ((goalStart == goalEnd) && (line.endsWith("</p>")))
            line = line.substring(0, line.length() - "</p>".length());
          localGoal.append(line);
          continue;
        }
        if ((lineNumber > goalStart) && (lineNumber < goalEnd))
        {
          localGoal.append(" " + line);
          continue;
        }
        if (lineNumber == goalEnd)
        {
          // The last line is cut by four characters on the assumption that it ends with "</p>",
          // e.g. "text.</p>" gives "text.". If no closing tag was found the end stays -1, and only
          // the first line is taken.
          localGoal.append(line.substring(0, line.length() - "</p>".length()));
          continue;
        }
        if (lineNumber == aboutStart)
        {
          if ((aboutStart == aboutEnd) && (line.endsWith("</p>")))
            line = line.substring(0, line.length() - "</p>".length());
          localDetails.append(line);
          continue;
        }
        if ((lineNumber > aboutStart) && (lineNumber < aboutEnd))
        {
          localDetails.append(" " + line);
          continue;
        }
        if (lineNumber == aboutEnd)
          localDetails.append(line.substring(0, line.length() - "</p>".length()));
      }
      // Goal and details are assigned only after the loop, so any failure above leaves both as "".
      localTrackable.goal = localGoal.toString();
      localTrackable.details = localDetails.toString();
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingTravelBug", "parseTrackableData(" + paramArrayOfByte + "), part item Goal&Details", localException);
    }
    return localTrackable;
  }

  /**
   * Must read in exactly the order writeToStream writes. On failure the fields read so far keep
   * the new values and the rest keep their old ones.
   */
  public void readFromStream(DataInputStream paramDataInputStream)
  {
    try
    {
      this.name = BinaryUtils.readString2(paramDataInputStream);
      this.typeImageUrl = BinaryUtils.readString2(paramDataInputStream);
      this.srcDetails = BinaryUtils.readString2(paramDataInputStream);
      this.owner = BinaryUtils.readString2(paramDataInputStream);
      this.releaseDate = BinaryUtils.readString2(paramDataInputStream);
      this.origin = BinaryUtils.readString2(paramDataInputStream);
      this.goal = BinaryUtils.readString2(paramDataInputStream);
      this.details = BinaryUtils.readString2(paramDataInputStream);
      return;
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingTravelBug", "readDataFromDis(), e:" + localException.toString());
    }
  }

  @Override
  public String toString()
  {
    return "GeocachingTravelBug\nname:" + this.name + "\ntypeImg:" + this.typeImageUrl + "\nsrcDetails:" + this.srcDetails;
  }

  /**
   * Writes eight strings in the order readFromStream expects; changing either side breaks stored
   * records. Errors are logged, not thrown, so a partial record may be written.
   */
  public void writeToStream(DataOutputStream paramDataOutputStream)
  {
    try
    {
      BinaryUtils.writeString2(paramDataOutputStream, this.name);
      BinaryUtils.writeString2(paramDataOutputStream, this.typeImageUrl);
      BinaryUtils.writeString2(paramDataOutputStream, this.srcDetails);
      BinaryUtils.writeString2(paramDataOutputStream, this.owner);
      BinaryUtils.writeString2(paramDataOutputStream, this.releaseDate);
      BinaryUtils.writeString2(paramDataOutputStream, this.origin);
      BinaryUtils.writeString2(paramDataOutputStream, this.goal);
      BinaryUtils.writeString2(paramDataOutputStream, this.details);
      return;
    }
    catch (Exception localException)
    {
      Logger.error("GeocachingTravelBug", "saveDataToDos(), e:" + localException.toString());
    }
  }
}
