/*
 * Parses the update list XML from a finished HTTP request into UpdateScreen.items. An empty body
 * shows the connection problem notice and sets HttpDownloader.cancelled to false; otherwise the
 * shared list is cleared and rebuilt with a pull parser, each update element becoming an
 * UpdateItem that is added only if isValid accepts it. After parsing, even a failed one, it stores
 * the activation state and sets HttpDownloader.cancelled to true. In both cases buildItemList runs
 * if the screen still has a progress dialog.
 */
package vodafone.menion.android.smartmaps.gui;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.StartupSequence;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

class UpdateListParser implements Runnable
{
  final UpdateScreen updateScreen;
  /**
   * Request whose body holds the raw list bytes.
   */
  private final HttpRequest serverData;

  UpdateListParser(UpdateScreen updateScreen, HttpRequest request)
  {
    this.updateScreen = updateScreen;
    this.serverData = request;
  }

  public void run()
  {
	ByteArrayInputStream input = null;
    try
    {
      if (((this.serverData.getBody() == null) || (this.serverData.getBody().length <= 0))) {
          NotificationHelper.showInternetConnectionProblem();
          HttpDownloader.cancelled = false;
      } else {
    	  
    	  // Cleared before parsing, so a parse error leaves only the items completed before it.
    	  UpdateScreen.items.clear();
    	  UpdateItem item = null;
    	  
          try
          {
          
              XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
              input = new ByteArrayInputStream(this.serverData.getBody());
              // The parser decodes the bytes as cp1250.
              parser.setInput(input, "cp1250");
              
              // Only name and info elements whose lang attribute equals this language are kept; an
              // item with no matching name fails isValid and is dropped.
              String language = Settings.getLanguage();
              while (true) {
                // Token codes from XmlPullParser: 2 is START_TAG, 3 END_TAG, 1 END_DOCUMENT; text
                // and other tokens are skipped.
                int i = parser.nextToken();
                if (i == 2) {
                  String n = parser.getName();
                  if (n.equalsIgnoreCase("update")) {
                	  item = new UpdateItem(this.updateScreen);
                  } else if (n.equalsIgnoreCase("name")) {
                      String v = parser.getAttributeValue(null, "lang");
                      if ((v != null) && (v.equals(language))) {
                    	  item.name = parser.nextText();
                      }
                  } else if (n.equalsIgnoreCase("path")) {
                      // The path text is appended to a fixed base URL.
                      item.url = ("http://www.updates.example/downloads/" + parser.nextText());
                  } else if (n.equalsIgnoreCase("saveDir")) {
                	  // saveDir is relative to the root directory; isInsideRoot later rejects
                	  // results that leave it.
                	  item.savePath = (FileUtils.rootDirectory+parser.nextText());
                  } else if (n.equalsIgnoreCase("info")) {
                      String v = parser.getAttributeValue(null, "lang");
                      if ((v != null) && (v.equals(language))) {
                    	  item.info = parser.nextText();
                      }
                  } else if (n.equalsIgnoreCase("size")) {
                	  item.size = StreamUtils.parseInt(parser.nextText());
                  } else if (n.equalsIgnoreCase("version")){
                	  item.version = StreamUtils.parseInt(parser.nextText());
                  } else if (n.equalsIgnoreCase("brand1_1")) {
                      item.brandOne = (parser.nextText());
                  } else if (n.equalsIgnoreCase("brand1_2")) {
                       item.brandTwo = (parser.nextText());
                  }
                } else if (i == 3) {
                  String n = parser.getName();
                  // Items are added only at an update end tag and only when isValid passes, which
                  // also completes savePath.
                  if ((!n.equalsIgnoreCase("update")) || (!item.isValid())) continue;
                  UpdateScreen.items.add(item);
                } else if (i == 1){
                  break;
                }
              }
              
          } catch(Exception e) {
            // Logs the whole body as text; items added so far stay in the list.
            Logger.error("UpdateScreen", "createItemsToUpdate(" + new String(this.serverData.getBody()) + ")", e);
          } finally {
        	  StreamUtils.closeQuietly(input);
          }
          
          // Runs after any parse outcome and saves the activation value under
          // KEY_S_ACTIVATION_LAST.
          StartupSequence.lastActivation = 1;
          HttpDownloader.cancelled = true;
          Settings.setInt("KEY_S_ACTIVATION_LAST", StartupSequence.lastActivation);
          
      }
      // Also reached for an empty body.
      if(this.updateScreen.progressDialog != null)
    	  this.updateScreen.buildItemList();
    } catch (Exception e) { 
    	// Catches failures outside the parse, including any from buildItemList.
    	Logger.error("UpdateScreen", "receiveData(" + this.serverData + "), e:" + e.toString());
    }
  }  
}
