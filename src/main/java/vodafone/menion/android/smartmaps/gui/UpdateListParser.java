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
  private final HttpRequest serverData;

  UpdateListParser(UpdateScreen paramUpdateScreen, HttpRequest request)
  {
    this.updateScreen = paramUpdateScreen;
    this.serverData = request;
  }

  public void run()
  {
	ByteArrayInputStream localByteArrayInputStream = null;
    try
    {
      if (((this.serverData.getBody() == null) || (this.serverData.getBody().length <= 0))) {
          NotificationHelper.showInternetConnectionProblem();
          HttpDownloader.cancelled = false;
      } else {
    	  
    	  UpdateScreen.items.clear();
    	  UpdateItem localObject = null;
    	  
          try
          {
          
              XmlPullParser localXmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
              localByteArrayInputStream = new ByteArrayInputStream(this.serverData.getBody());
              localXmlPullParser.setInput(localByteArrayInputStream, "cp1250");
              
              String language = Settings.getLanguage();
              while (true) {
                int i = localXmlPullParser.nextToken();
                if (i == 2) {
                  String n = localXmlPullParser.getName();
                  if (n.equalsIgnoreCase("update")) {
                	  localObject = new UpdateItem(this.updateScreen);
                  } else if (n.equalsIgnoreCase("name")) {
                      String v = localXmlPullParser.getAttributeValue(null, "lang");
                      if ((v != null) && (v.equals(language))) {
                    	  localObject.name = localXmlPullParser.nextText();
                      }
                  } else if (n.equalsIgnoreCase("path")) {
                      localObject.url = ("http://www.updates.example/downloads/" + localXmlPullParser.nextText());
                  } else if (n.equalsIgnoreCase("saveDir")) {
                	  localObject.savePath = (FileUtils.rootDirectory+localXmlPullParser.nextText());
                  } else if (n.equalsIgnoreCase("info")) {
                      String v = localXmlPullParser.getAttributeValue(null, "lang");
                      if ((v != null) && (v.equals(language))) {
                    	  localObject.info = localXmlPullParser.nextText();
                      }
                  } else if (n.equalsIgnoreCase("size")) {
                	  localObject.size = StreamUtils.parseInt(localXmlPullParser.nextText());
                  } else if (n.equalsIgnoreCase("version")){
                	  localObject.version = StreamUtils.parseInt(localXmlPullParser.nextText());
                  } else if (n.equalsIgnoreCase("brand1_1")) {
                      localObject.brandOne = (localXmlPullParser.nextText());
                  } else if (n.equalsIgnoreCase("brand1_2")) {
                       localObject.brandTwo = (localXmlPullParser.nextText());
                  }
                } else if (i == 3) {
                  String n = localXmlPullParser.getName();
                  if ((!n.equalsIgnoreCase("update")) || (!localObject.isValid())) continue;
                  UpdateScreen.items.add(localObject);
                } else if (i == 1){
                  break;
                }
              }
              
          } catch(Exception e) {
            Logger.error("UpdateScreen", "createItemsToUpdate(" + new String(this.serverData.getBody()) + ")", e);
          } finally {
        	  StreamUtils.closeQuietly(localByteArrayInputStream);
          }
          
          StartupSequence.lastActivation = 1;
          HttpDownloader.cancelled = true;
          Settings.setInt("KEY_S_ACTIVATION_LAST", StartupSequence.lastActivation);
          
      }
      if(this.updateScreen.progressDialog != null)
    	  this.updateScreen.buildItemList();
    } catch (Exception localException) { 
    	Logger.error("UpdateScreen", "receiveData(" + this.serverData + "), e:" + localException.toString());
    }
  }  
}
