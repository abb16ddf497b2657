package vodafone.menion.android.smartmaps.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.BinaryUtils;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class FileIcons {

    /**
     * Hashtable of icon names, key is name, value is IconPosition
     */
    private Hashtable icons;
    /**
     * path of this file
     */
    private String path;

    /**
     * Constructor of FileIcons class
     */
    public FileIcons() {
        icons = new Hashtable();
        path = "";
    }

    /**
     * Constructor of FileIcons class
     *
     * @param file
     */
    public FileIcons(File file) {
        // The default constructor is called first so that icons is never null, even when the file
        // is missing or unreadable.
        this();

        path = file.getAbsolutePath();

        if (!file.exists()) {
            return;
        }

        FileInputStream fis = null;

        try {
            int itemsLength = 0;
            byte[] byteData = null;
            fis = new FileInputStream(file);
            // Layout read from the end of the file: [xml index][16 bytes][8-byte little-endian
            // index length][4 bytes]. Nothing has been read yet, so available() is the file
            // length. Example: a 1000-byte file has its length field at bytes 988..995.
            fis.skip(fis.available() - 4 - 8);
            byteData = new byte[8];
            fis.read(byteData);
            itemsLength = BinaryUtils.readLittleEndian(byteData, 0, 8);
            fis.close();
            fis = null;

            // The stream is reopened so that skip counts from the start again. Example: a
            // 1000-byte file with itemsLength 200 has its index at 1000-4-8-16-200 = 772.
            fis = new FileInputStream(file);
            fis.skip(fis.available() - 4 - 8 - 16 - itemsLength);
            byteData = new byte[itemsLength];
            fis.read(byteData);

            // Decoded with the platform default charset.
            String xml = new String(byteData);
            if ((xml != null) && (xml.length() != 0)) {
                /**
                 *    Factory do vytvareni pullParseru
                 */
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(xml));
                int eventType;

                while (true) {
                    eventType = parser.nextToken();

                    if (eventType == XmlPullParser.START_TAG) {
                        // icon (start item), je potreba zmerit indexy
                        //  * start a length    -> ulozime si jako data do Icons hashtabulky
                        if (parser.getName().startsWith("resource")) {
                            int fileSize = StreamUtils.parseInt(parser.getAttributeValue(null, "filesize"));
                            int fileStart = StreamUtils.parseInt(parser.getAttributeValue(null, "filestart"));
                            String id = parser.getAttributeValue(null, "id");
                            // Entries without an id, or with a filesize of 0 or less, are dropped.
                            // Ids are lowercased, so a duplicate id that differs only in case
                            // replaces the earlier entry.
                            if ((id != null) && (id.length() > 0) && (fileSize > 0)) {
                                IconPosition iTuple = new IconPosition(this, fileStart, fileSize);
                                icons.put(id.toLowerCase(), iTuple);
                            }
                        }

                        // end document (stop process)
                    } else if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Icons parsed before the failure stay in the table, and the object stays usable.
            Logger.error("FileIcons", "FileIcons(" + path + ")", e);
            NotificationHelper.showToastShort("Unsupported \"" + file.getName() + "\" file!");
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    /**
     * Method read icon from given file. If problem, return null
     *
     * @return
     */
    private Bitmap readIconBitmap(IconPosition icon) {
        Bitmap bitmap = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(new File(path));
            // filestart is an absolute offset from the start of the file.
            fis.skip(icon.offset);
            byte[] value = new byte[icon.size];
            fis.read(value);
            bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
        } catch (Exception e) {
            Logger.error("FileIcons", "FileIcons(" + path + "), e:" + e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return bitmap;
    }

    /**
     * Method used to load android icon, from a separate file or from resources
     */
    private Bitmap loadAndroidIcon(IconPosition icon, String name) {
        // An offset of -1 means the image sits in the icons folder, named without the "android_"
        // prefix. Any other offset is the bmpId passed to addIcon.
        return icon.offset == -1
                ? BitmapFactory.decodeFile(
                SmartMapsStorage.getPath("/icons/" + name.substring("android_".length())))
                : ImageUtils.loadBitmap(icon.offset);
    }

    /**
     * Method return name of FileIcon, this is name of file
     *
     * @return
     */
    public String getName() {
        String name;
        if (path.length() != 0) {
            // Needs a "." after the last "/". Example: "/sd/icons/poi.dat" gives "Poi". An empty
            // path, from the default constructor, gives the user icons label instead.
            String tmp = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            name = tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
        } else {
            name = ResourceStrings.getString2(R.string.user_icons);
        }

        return name;
    }

    public void addIcon(String name) {
        addIcon(name, -1);
    }

    /**
     * The bmpId is used only when no file of that name exists in the icons folder. An existing
     * file always wins and is stored as -1.
     */
    public void addIcon(String name, int bmpId) {
        if (!SmartMapsStorage.getFile("/icons/" + name).exists()) {
            icons.put("android_" + name, new IconPosition(this, bmpId, bmpId));
        } else {
            icons.put("android_" + name, new IconPosition(this, -1, -1));
        }
    }

    public int size() {
        return icons.size();
    }

    /**
     * Method for getting icon from IconManager
     *
     * @param name
     * @return
     */
    public Bitmap getIcon(String name) {
        // Lookup is case-sensitive. Resource ids are stored lowercased, while "android_" keys keep
        // the case they were given.
        IconPosition icon = (IconPosition) icons.get(name);

        return (icon != null)
                ? (name.startsWith("android_")
                ? loadAndroidIcon(icon, name)
                : readIconBitmap(icon))
                : null;
    }

    /**
     * Method return name of icon from icons source. For icons with sufix 2 the search prefix
     * and the sufix are cut off, so for search = "" the name coffee2 returns coffee.
     * Android icons are returned with their whole name.
     * <p/>
     * Search range is configureted by parameters
     *
     * @param search - search icon name, from which sufix icon is searched,
     * @param count  - number of iteration of this icon
     * @return name of icon, or empty string if not found
     */
    public String getIconName(String search, int count) {
        if (search == null) {
            search = "";
        }

        String name;
        Enumeration e = icons.keys();
        int no = 0;
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            // Hashtable key order is unspecified but does not change while the table is unchanged.
            // count indexes both kinds of match together. Example: search "co" and key "coffee2"
            // gives "ffee".
            if ((name.endsWith("2") && name.startsWith(search)) && !name.startsWith("android_")) {
                if (no == count) {
                    name = name.substring(search.length(), name.length() - 1);
                    return name;
                } else {
                    no++;
                }
            } else if (name.startsWith("android_")) {
                if (no == count) {
                    return name;
                } else {
                    no++;
                }
            }
        }

        return "";
    }

    /**
     * Method get an array of icon with name prefixed by property 'search'
     *
     * @param search search name of icon, correspond to name
     * @return
     */
    public Bitmap[] getIcons(String search) {
        ArrayList res = new ArrayList();
        Enumeration e = icons.keys();
        String name;

        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            // This uses the same filter and key order as getIconName, so element i matches
            // getIconName(search, i). search must not be null here. A failed read adds null, which
            // keeps that alignment.
            if ((name.endsWith("2") && name.startsWith(search)) && !name.startsWith("android_")) {
                res.add(readIconBitmap((IconPosition) icons.get(name)));
            } else if (name.startsWith("android_")) {
                res.add(loadAndroidIcon((IconPosition) icons.get(name), name));
            }
        }

        return (Bitmap[]) res.toArray(new Bitmap[res.size()]);
    }
}
