/*
 * Holds the details of one trackable item, filled either by scraping its web page in parse or from
 * a binary stream. parse runs in two passes over the same body HTML: an XML pull pass reads fields
 * from elements with known ids and records the line ranges of the goal and about paragraphs, then
 * a line pass copies those lines into goal and details. A failure in either pass is logged and the
 * object is still returned with whatever was filled; only a page without "<body" yields null.
 * readFromStream and writeToStream use the same field order.
 */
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

  public static Trackable parse(byte[] pageBytes)
  {
    Trackable trackable = new Trackable();
    String html = null;
    // line ranges of the "Current GOAL" and "About This Item" paragraphs
    int goalStart = -1;
    int goalEnd = -1;
    int aboutStart = -1;
    int aboutEnd = -1;
    try
    {
      XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      html = HttpUtils.repairHtml(new String(pageBytes, "utf-8"));
      int bodyStart = html.indexOf("<body");
      if (bodyStart == -1)
        return null;
      html = html.substring(bodyStart, html.indexOf("</body>", bodyStart) + "</body>".length());
      html = html.replace("\ufffd", "");
      parser.setInput(new StringReader(html));
      // Set by the tracking-number span; the next strong tag's text is then appended to name in
      // parentheses, so name "N" with number "T" becomes "N (T)", and the flag is cleared. This
      // relies on the heading span being read earlier, since that span overwrites name.
      boolean trackingNumberNext = false;
      int aboutDepth = -1;
      int goalDepth = -1;
      while (true)
      {
        int token = parser.nextToken();
        if (token == XmlPullParser.START_TAG)
        {
          String tagName = parser.getName();
          if (tagName.equalsIgnoreCase("a"))
          {
            String id = parser.getAttributeValue(null, "id");
            if ((id != null) && (id.equals("ctl00_ContentBody_BugDetails_BugOwner")))
              trackable.owner = parser.nextText();
            continue;
          }
          if (tagName.equalsIgnoreCase("h3"))
          {
            // next() moves onto the heading's text, so getDepth here is the h3's own depth; the
            // first p closing at that same depth, a sibling of the heading, ends the range. The
            // range is taken to start on the line after the heading.
            if (parser.next() == XmlPullParser.TEXT)
            {
              String text = parser.getText();
              if (text.equals("Current GOAL"))
              {
                goalStart = parser.getLineNumber() + 1;
                goalDepth = parser.getDepth();
                continue;
              }
              if (text.equals("About This Item"))
              {
                aboutStart = parser.getLineNumber() + 1;
                aboutDepth = parser.getDepth();
              }
            }
            continue;
          }
          if (tagName.equalsIgnoreCase("span"))
          {
            String id = parser.getAttributeValue(null, "id");
            if (id != null)
            {
              if (id.equals("ctl00_ContentBody_lbHeading"))
              {
                trackable.name = parser.nextText();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugReleaseDate"))
              {
                trackable.releaseDate = parser.nextText().trim();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugOrigin"))
              {
                trackable.origin = parser.nextText().trim();
                continue;
              }
              if (id.equals("ctl00_ContentBody_BugDetails_BugTBNum"))
                trackingNumberNext = true;
            }
            continue;
          }
          if (tagName.equalsIgnoreCase("img"))
          {
            String id = parser.getAttributeValue(null, "id");
            if ((id != null) && (id.equals("ctl00_ContentBody_BugTypeImage")))
              trackable.typeImageUrl = parser.getAttributeValue(null, "src");
            continue;
          }
          if ((tagName.equalsIgnoreCase("strong")) && (trackingNumberNext))
          {
            trackable.name = trackable.name + " (" + parser.nextText() + ")";
            trackingNumberNext = false;
          }
          continue;
        }
        if (token == XmlPullParser.END_TAG)
        {
          // Only the first matching p closes each range, because its depth is reset to -1
          // afterwards; goal is checked before about.
          if (parser.getName().equals("p"))
          {
            if ((goalStart > 0) && (parser.getDepth() == goalDepth))
            {
              goalEnd = parser.getLineNumber();
              goalDepth = -1;
              continue;
            }
            if ((aboutStart > 0) && (parser.getDepth() == aboutDepth))
            {
              aboutEnd = parser.getLineNumber();
              aboutDepth = -1;
            }
          }
          continue;
        }
        if (token == XmlPullParser.END_DOCUMENT)
          break;
      }
    }
    catch (Exception e)
    {
      // Parse errors stop the first pass but not the second, which still uses any line numbers
      // found so far.
      Logger.error("GeocachingTravelBug", "parseTrackableData(" + pageBytes + ")", e);
    }
    try
    {
      StringTokenizer lines = new StringTokenizer(html, "\n");
      StringBuffer goalText = new StringBuffer();
      StringBuffer detailsText = new StringBuffer();
      int lineNumber = 0;
      while (lines.hasMoreTokens())
      {
        lineNumber++;
        String line = lines.nextToken().trim();
        // A paragraph on one line is handled here in full, stripping its closing tag only if the
        // line ends with it, and continue keeps the end branch from cutting it again.
        if (lineNumber == goalStart)
        {
          if ((goalStart == goalEnd) && (line.endsWith("</p>")))
            line = line.substring(0, line.length() - "</p>".length());
          goalText.append(line);
          continue;
        }
        if ((lineNumber > goalStart) && (lineNumber < goalEnd))
        {
          goalText.append(" " + line);
          continue;
        }
        if (lineNumber == goalEnd)
        {
          goalText.append(line.substring(0, line.length() - "</p>".length()));
          continue;
        }
        if (lineNumber == aboutStart)
        {
          if ((aboutStart == aboutEnd) && (line.endsWith("</p>")))
            line = line.substring(0, line.length() - "</p>".length());
          detailsText.append(line);
          continue;
        }
        if ((lineNumber > aboutStart) && (lineNumber < aboutEnd))
        {
          detailsText.append(" " + line);
          continue;
        }
        if (lineNumber == aboutEnd)
          detailsText.append(line.substring(0, line.length() - "</p>".length()));
      }
      trackable.goal = goalText.toString();
      trackable.details = detailsText.toString();
    }
    catch (Exception e)
    {
      Logger.error("GeocachingTravelBug", "parseTrackableData(" + pageBytes + "), part item Goal&Details", e);
    }
    return trackable;
  }

  /**
   * Reads eight strings in the order writeToStream writes them; on an error the fields read so far
   * keep their new values and the rest keep the old ones.
   */
  public void readFromStream(DataInputStream in)
  {
    try
    {
      this.name = BinaryUtils.readString2(in);
      this.typeImageUrl = BinaryUtils.readString2(in);
      this.srcDetails = BinaryUtils.readString2(in);
      this.owner = BinaryUtils.readString2(in);
      this.releaseDate = BinaryUtils.readString2(in);
      this.origin = BinaryUtils.readString2(in);
      this.goal = BinaryUtils.readString2(in);
      this.details = BinaryUtils.readString2(in);
      return;
    }
    catch (Exception e)
    {
      Logger.error("GeocachingTravelBug", "readDataFromDis(), e:" + e.toString());
    }
  }

  @Override
  public String toString()
  {
    return "GeocachingTravelBug\nname:" + this.name + "\ntypeImg:" + this.typeImageUrl + "\nsrcDetails:" + this.srcDetails;
  }

  public void writeToStream(DataOutputStream out)
  {
    try
    {
      BinaryUtils.writeString2(out, this.name);
      BinaryUtils.writeString2(out, this.typeImageUrl);
      BinaryUtils.writeString2(out, this.srcDetails);
      BinaryUtils.writeString2(out, this.owner);
      BinaryUtils.writeString2(out, this.releaseDate);
      BinaryUtils.writeString2(out, this.origin);
      BinaryUtils.writeString2(out, this.goal);
      BinaryUtils.writeString2(out, this.details);
      return;
    }
    catch (Exception e)
    {
      Logger.error("GeocachingTravelBug", "saveDataToDos(), e:" + e.toString());
    }
  }
}
