package vodafone.menion.android.smartmaps.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;

/**
 * rootDirectory is shared static state: createRootDirectory sets it and DeviceInfo reads it.
 */
public class FileUtils {

	// config values
	public static String rootDirectory = null;

	private static final String[] cardDirectories = { "{CARD_ROOT}extSdCard",
			"{CARD_ROOT}external_sd", "{CARD_ROOT}_externalsd",
			"{CARD_ROOT}sdcard/external_sd", "{CARD_ROOT}extStorages/SdCard",
			"{CARD_ROOT}sd", "{CARD_ROOT}sdcard/sd", "{CARD_ROOT}emmc",
			"{CARD_ROOT}ext_card", "{CARD_ROOT}ext_sd",
			"{CARD_ROOT}sdcard/external_sdcard", "{CARD_ROOT}sdcard2",
			"/Removable/MicroSD", "/Removable/SD", "/mnt/emms",
			"/mnt/external1", "/mnt/external", "/mnt/external_sd",
			"/mnt/sdcard-ext", "/mnt/tflash", "/mnt/extSdCard",
			"/mnt/SdCard/extStorages", "/storage/sdcard1", "/mnt/ext_sd",
			"/mnt/ext_card/", "/mnt/SdCard/external_sd",
			"/mnt/sdcard/external_sdcard", "/mnt/SdCard/",
			"/mnt/storage", "/mnt/sdcard/extStorages/SdCard",
			"/mnt/sdcard/extstorages/sdcard", "/storage/sdcard0/",
			"/mnt/sdcard2/", "/mnt/sdcard/", "/mnt/SdCard/sd", "{CARD_ROOT}sdcard",
			"{CARD_ROOT}sdcard0" };

	/**
	 * Return size of passe file/folder
	 * 
	 * @param filePath
	 *            file/folder path
	 * @param type
	 *            1 - the size of the file 2 - the size of the folder and all
	 *            its subfolders 3 - the size of the folder 4 - the size of the
	 *            file system
	 * @return <li>-1 - if some error occure <li>>=0 - some proper value
	 */
	public static synchronized long getFileSize2(String filePath, int type) {
		// -1 also results for a missing path or a type that doesn't fit it, e.g. type 1 on a
		// folder.
		long size = -1;
		try {
			File f = new File(filePath);
			// check if exists file/folder
			if (f.exists()) {
				if (type == 1 && !f.isDirectory()) {
					size = f.length();
				} else if (type == 2 && f.isDirectory()) {
					size = 0;
					// Type 2 recurses into subfolders, while type 3 counts only the files directly
					// inside.
					for (File file : f.listFiles()) {
						if (file.isFile()) {
							size += file.length();
						} else if (file.isDirectory()) {
							size += getFileSize2(file.getAbsolutePath(), 2);
						}
					}
				} else if (type == 3 && f.isDirectory()) {
					size = 0;
					for (File file : f.listFiles()) {
						if (file.isFile()) {
							size += file.length();
						}
					}
				} else if (type == 4) {
					// Type 4 gives the free space on the filesystem holding the path, not the
					// space used.
					StatFs stat = new StatFs(filePath);
					int availableBlocks = stat.getAvailableBlocks();
					// The cast to long comes before the multiply, so 1,000,000 blocks of 4096
					// bytes give 4,096,000,000 without int overflow.
					long availableSize = availableBlocks
							* (long) stat.getBlockSize();
					// A negative product is reported as Long.MAX_VALUE.
					if (availableSize < 0)
						size = Long.MAX_VALUE;
					else
						size = availableSize;
				}
			}
		} catch (Exception e) {
			Logger.error("FileSystem", "getFileSize(" + filePath + ")", e);
		}

		return size;
	}

	/**
	 * Find the mount point of a card from the vold.fstab content. A mount
	 * point that contains the searched file is returned first, otherwise the
	 * last readable and writable one.
	 * 
	 * @param searchedFile
	 *            name of the file searched in the mount points
	 * @param fstab
	 *            the content of the vold.fstab
	 * @return card root or null if no card was found
	 */
	private static String findCardRoot(String searchedFile, StringBuffer fstab) {

		// Each entry is the text after a "dev_mount" token, with double spaces collapsed. Entry
		// i+1 fills slot i.
		StringBuffer[] tmp = new StringBuffer[fstab.toString()
				.replaceAll("  ", " ").split("dev_mount").length - 1];
		StringBuffer[] tmpAlt = new StringBuffer[fstab.toString()
				.replaceAll("  ", " ").split("dev_mount").length - 1];

		for (int i = 0; i < (fstab.toString().replaceAll("  ", " ")
				.split("dev_mount").length - 1); i++) {
			tmp[i] = new StringBuffer();
			tmpAlt[i] = new StringBuffer();

			// The slot stays empty when the text before its entry ends with " #".
			if (!fstab.toString().replaceAll("  ", " ").split("dev_mount")[i]
					.trim().endsWith(" #")) {
				try {
					// " sdcard /mnt/sdcard auto /devices/..." splits into ["", "sdcard",
					// "/mnt/sdcard", "auto", ...], so [2] is the mount point and [3] the
					// partition. Any ":" suffix is cut from the mount point.
					if (fstab.toString().replaceAll("  ", " ")
							.split("dev_mount")[i + 1].split(" ")[3].trim()
							.equals("auto")) {
						// tmp holds only "auto" entries, while tmpAlt holds every entry.
						tmp[i].append(fstab.toString().replaceAll("  ", " ")
								.split("dev_mount")[i + 1].split(" ")[2]
								.split(":")[0]);
					} else {
						tmp[i].append(" ");
					}

					tmpAlt[i].append(fstab.toString().replaceAll("  ", " ")
							.split("dev_mount")[i + 1].split(" ")[2]
							.split(":")[0]);
				} catch (Exception e) {
					// A malformed entry becomes a single space, which marks a slot with no path.
					tmp[i].append(" ");
					tmpAlt[i].append(" ");
				}
			} else {
				tmp[i].append(" ");
				tmpAlt[i].append(" ");
			}
		}

		// localize card with preference for last one
		int index = 999;
		// The first root containing searchedFile wins. Otherwise the last readable and writable
		// root is kept.
		for (int i = 0; i < tmp.length; i++) {

			if (!tmp[i].toString().equals(" ")) {
				File tmpFile = new File(tmp[i].toString());
				if (tmpFile.exists() && tmpFile.canRead()
						&& tmpFile.canWrite()) {
					// looks for file in each root
					for (int j = 0; j < tmpFile.listFiles().length; j++) {
						// and extract the proper return
						if (tmpFile.listFiles()[j].getName().equalsIgnoreCase(
								searchedFile)) {
							return tmp[i].toString();
						}
					}
					index = i;
				}
			}
		}

		// Any mount point is tried only after no "auto" root contained the file.
		int altIndex = 999;
		for (int i = 0; i < tmpAlt.length; i++) {
			if (!tmpAlt[i].toString().equals(" ")) {
				File tmpFile = new File(tmpAlt[i].toString());
				if (tmpFile.exists() && tmpFile.canRead()
						&& tmpFile.canWrite()) {
					// looks for file in each root
					for (int j = 0; j < tmpFile.listFiles().length; j++) {
						// and extract the proper return
						if (tmpFile.listFiles()[j].getName().equalsIgnoreCase(
								searchedFile)) {
							return tmpAlt[i].toString();
						}
					}
					altIndex = i;
				}
			}
		}

		// 999 means that list had no usable root, and "auto" roots are preferred.
		return (index != 999) ? tmp[index].toString()
				: (altIndex != 999) ? tmpAlt[altIndex].toString() : null;
	}

	/**
	 * Read the content of the vold.fstab.nand file, or of the vold.fstab file
	 * if the first one does not exist.
	 * 
	 * @return file content or null on error
	 */
	private static StringBuffer readVoldFstab() {
		StringBuffer result = new StringBuffer("");
		FileInputStream fis = null;
		byte[] buff = new byte[1024];
		int len;

		try {
			// try to read from first file
			fis = new FileInputStream("/system/etc/vold.fstab.nand");
			while ((len = fis.read(buff)) != -1) {
				result.append(new String(buff, 0, len));
			}
		} catch (FileNotFoundException ex) {
			try {
				fis = new FileInputStream("/system/etc/vold.fstab");
				while ((len = fis.read(buff)) != -1) {
					result.append(new String(buff, 0, len));
				}
			} catch (IOException e) {
				result = null;
			}
		} catch (IOException e) {
			result = null;
		} catch (Exception e) {
			result = null;
		} finally {
			StreamUtils.closeQuietly(fis);
		}

		return result;
	}

	/**
	 * Return filtered list of files
	 * 
	 * @param folderName
	 *            name of the base folder
	 * @param filter
	 * @return vector of Files
	 */
	public static Vector listFilesFiltered(String folderName,
			final FileFilter filter) {
		File[] files = getFiles(folderName, filter);
		Vector result;
		// The result is never null. A missing folder or a failed listing gives an empty Vector.
		if (files == null || files.length == 0) {
			result = new Vector();
		} else {
			result = new Vector();
			for (int i = 0; i < files.length; i++) {
				result.add(files[i]);
			}
		}

		return result;
	}

	/**
	 * Delete file represented by passed Filed object
	 * 
	 * @param file
	 *            File
	 */
	public static void deleteFile(File file) {
		try {
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					// For a folder, the whole tree is removed.
					deleteFolderContents(file.getAbsolutePath(), true);
				}
			}
		} catch (Exception e) {
			Logger.error("FileSystem", "delete(" + file.getAbsolutePath() + ")", e);
		}
	}

	/**
	 * Save passed string into a file
	 * 
	 * @param fileName
	 *            target file path
	 * @param text
	 *            string to save
	 */
	public static synchronized void saveString2(String fileName,
			String text) {
		// The write runs on its own thread and overwrites the file. Returning doesn't mean it is
		// written, and write errors are only logged there.
		try {
			new FileWriterThread(fileName,
					text.getBytes(), -1L);

		} catch (Exception ex) {
			Logger.error("FileSystem", "saveString(" + fileName + "), ex: "
					+ ex.toString());
		}
	}

	/**
	 * Delete passed folder
	 * 
	 * @param folderName
	 *            folder name
	 * @param children
	 *            passed on true if delete all the folder tree
	 */
	public static synchronized void deleteFolderContents(String folderName,
			boolean children) {
		try {
			// With children false, subfolders are removed only if already empty. The folder itself
			// is always removed afterwards.
			File[] files = getFiles(folderName, null);

			if (files != null) {
				for (File f : files) {
					if (f.isDirectory() && children)
						deleteFolderContents(f.getAbsolutePath(), true);
					f.delete();
				}
				new File(folderName).delete();
			}
		} catch (Exception e) {
			Logger.error("FileSystem", "deleteAll(), folder: " + folderName
					+ ", e: " + e.toString());
		}
	}

	/**
	 * Save passed data into a file
	 * 
	 * @param fileName
	 *            target file path
	 * @param b
	 *            byte data to save
	 */
	public static synchronized void saveBytes2(String fileName, byte[] b) {
		try {
			// An empty array writes nothing, so an existing file keeps its content. A null array
			// is only logged.
			if (b.length != 0) {
				new FileWriterThread(fileName, b, -1L);
			}
		} catch (Exception e) {
			Logger.error("FileSystem", "saveBytes(" + fileName + "), e: "
					+ e.toString());
		}
	}

	public static boolean copyFile2(File file1, File file2) {
		FileChannel fc1 = null;
		FileChannel fc2 = null;
		try {
			if (file1.exists()) {
				if (file2.exists())
					file2.delete();
				file2.createNewFile();
				fc1 = (new FileInputStream(file1)).getChannel();
				fc2 = (new FileOutputStream(file2)).getChannel();
				fc1.transferTo(0, fc1.size(), fc2);
				return true;
			} else {
				return false;
			}
		} catch (IOException e) {
			Logger.error("FileSystem", "copyFile(" + file1.getName() + ", "
					+ file2.getName() + ")", e);
			return false;
		} finally {
			// Errors while closing are ignored, and the returned result stands.
			try {
				if (fc1 != null)
					fc1.close();
				if (fc2 != null)
					fc2.close();
			} catch (Exception et) {
			}
		}
	}

	/**
	 * Create root directory of application
	 */
	public static boolean createRootDirectory(String rootFolderName) {
		boolean result = false;

		// An existing rootDirectory short-circuits. The fstab search and model overrides run only
		// when it is unset or gone.
		if (rootDirectory != null && fileExists(rootDirectory)) {
			result = true;
		} else {
			try {
				String card = findCardRootInFstab(rootFolderName);
				String external = null;
				// Without an fstab match, primary external storage is used.
				if (card == null) {
					card = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}

				// Modify condition below when manual fix for a specific model
				// is required!
				if (Build.MODEL.contains("GT-N8000")) {
					card = "/mnt/extSdCard/";
				}
				if (Build.MODEL.contains("e1809c_v75_gq1008_9p017")) {
					card = "/mnt/sdcard2/";
				}

				if (card != null) {
					// The trailing slash lets rootFolderName be appended directly, e.g.
					// "/mnt/sdcard2/" + name.
					if (!card.endsWith("/"))
						card += "/";
					Logger.debug("FileSystem", "createRoot - card:" + card
							+ ", external:" + external);

					File f = null;
					if (external != null) {
						result = setRootDirectory2(external,
								(new File(external + card + rootFolderName))
										.getAbsolutePath());
						f = new File(external + card + rootFolderName);
					}

					// If externalDir is not found, try card
					if (f == null || !f.exists()) {
						result = setRootDirectory2(card,
								(new File(card + rootFolderName))
										.getAbsolutePath());
					}
				}
			} catch (Exception ex) {
				Logger.error("FileSystem", "createRoot(), ex: " + ex.toString());
			}
		}

		return result;
	}

	/**
	 * This method do save the passed array of data into file
	 * 
	 * @param fileName
	 *            target file path
	 * @param data
	 *            array of data
	 * @param append
	 *            true to append to an existing file, false to delete the file
	 *            before writing
	 * @return true if no error occurs
	 */
	public static boolean saveBytesInstant2(String fileName, byte[] data,
			boolean append) {
		boolean b = false;
		FileOutputStream fos = null;

		try {
			File f = new File(fileName);
			// Parents are created first. A path without a parent throws and returns false.
			f.getParentFile().mkdirs();

			// check if exists, remove it if not appending
			if (f.exists() && !append) {
				f.delete();
			}

			// if not exists must be create
			if (!f.exists()) {
				f.createNewFile();
			}

			// Null data still leaves an empty file, created or truncated, and returns false.
			if (data == null) {
				b = false;
			} else {
				fos = new FileOutputStream(f, append);
				fos.write(data);
				fos.flush();
				b = true;
			}
		} catch (Exception e) {
			Logger.warn("FileSystem",
					"saveBytesInstant(" + fileName + ", " + data.length + ", "
							+ append + "), e:" + e.toString());
			b = false;
		} finally {
			StreamUtils.closeQuietly(fos);
		}

		return b;
	}

	/**
	 * Return true if file/folder passed on fileName exists
	 * 
	 * @param fileName
	 *            file/folder path
	 * @return true if exists
	 */
	public static boolean fileExists(String fileName) {
		boolean result = false;
		if (fileName != null) {
			try {
				result = new File(fileName).exists();
			} catch (Exception e) {
				Logger.error("FileSystem", "exists(" + fileName + ")", e);
			}
		}

		return result;
	}

	/**
	 * Load byte array from passed file
	 * 
	 * @param f
	 *            file File
	 * @return byte array
	 */
	public static synchronized byte[] loadBytes2(File f) {
		byte[] result = null;

		FileInputStream fis = null;

		try {
			if (f.exists()) {
				fis = new FileInputStream(f);
				result = new byte[fis.available()];
				fis.read(result);
			} else {
				result = null;
			}
		} catch (Exception ex) {
			Logger.error("FileSystem", "loadBytes(" + f.getAbsolutePath() + "), e: "
					+ ex.toString());
			result = null;
		} finally {
			StreamUtils.closeQuietly(fis);
		}

		return result;
	}

	/**
	 * Return list of filtered files in passed folder
	 * 
	 * @param folderName
	 *            base folder name
	 * @param filter
	 *            FileFilter object
	 * @return array of files
	 */
	public static File[] getFiles(String folderName, final FileFilter filter) {
		File[] result = null;
		try {
			File f = new File(folderName);
			// A missing folder gives an empty array. Null comes from an exception or from
			// listFiles on a non-folder.
			if (!f.exists()) {
				result = new File[] {};
			} else {
				result = f.listFiles(filter);
			}
		} catch (Exception e) {
			Logger.error("FileSystem", "getFiles2(), folder: " + folderName);
		}

		return result;
	}

	/**
	 * Return all files within passed folder that has passed suffix
	 * 
	 * @param folderName
	 *            base folder
	 * @param suffix
	 *            file suffix
	 * @return array of files
	 */
	public static File[] getFilesBySuffix(String folderName, String suffix) {
		return getFiles(folderName, new SuffixFileFilter(suffix));
	}

	/**
	 * Delete files represented by passed absolute path
	 * 
	 * @param absPath
	 *            string absolute path
	 */
	public static void deleteByPath(String absPath) {
		deleteFile(new File(absPath));
	}

	// ////////////////////////
	// ///// PRIVATE STUFF
	// ////////////////////////

	/**
	 * Set the root directory
	 * 
	 * @param cardDir
	 *            card root
	 * @param rootPath
	 *            requested root path
	 * @return false if the root directory could not be created
	 */
	private static boolean setRootDirectory2(String cardDir, String rootPath) {

		boolean result = false;

		if (!rootPath.endsWith("/"))
			rootPath += "/";

		Logger.info("FileSystem", "setRootDirectory(" + cardDir + ", " + rootPath
				+ ")");

		// From API 19, the app's own external files folder is used. The passed paths serve only as
		// a fallback after an exception.
		if (Build.VERSION.SDK_INT > 18) {
			try {
				// The last getExternalFilesDirs entry is preferred. If it is null because that
				// storage is unavailable, the first entry is used.
				if (AppContext.getApplication().getExternalFilesDirs("SmartMaps")[AppContext
						.getApplication().getExternalFilesDirs("SmartMaps").length - 1] == null) {
					rootDirectory = AppContext.getApplication()
							.getExternalFilesDirs("SmartMaps")[0]
							.getAbsolutePath() + "/";
				} else {
					rootDirectory = AppContext
							.getApplication()
							.getExternalFilesDirs("SmartMaps")[AppContext
							.getApplication()
							.getExternalFilesDirs("SmartMaps").length - 1]
							.getAbsolutePath() + "/";
				}
				result = true;
			} catch (Exception e) {
				rootDirectory = rootPath;
				result = true;
			}
		} else {
			// Below API 19 only the last path segment is made with mkdir, so a missing parent
			// returns false.
			rootDirectory = rootPath;
			File f = new File(rootDirectory);
			if (!f.exists()) {
				if (f.mkdir()) {
					result = true;
					Logger.debug("FileSystem", "setRootDirectory() - success!");
				}
			} else {
				result = true;
				Logger.debug("FileSystem", "setRootDirectory() - success!");
			}
		}

		return result;
	}

	/**
	 * Prepare (create) parent folders
	 * 
	 * @param fileName
	 */
	public static void createParentFolders(String fileName) {
		try {
			File f = new File(fileName);
			// Failures, including a path without a parent, are only logged.
			f.getParentFile().mkdirs();
		} catch (Exception ex) {
			Logger.error("FileSystem", "checkFolders(" + fileName + "), ex: "
					+ ex.toString());
		}
	}

	/**
	 * Find root of the passdv card from the vold.fstab
	 * 
	 * @param cardDirectory
	 * @return card root of null if not found
	 */
	private static String findCardRootInFstab(String cardDirectory) {
		StringBuffer fstabFileContent = readVoldFstab();
		if (fstabFileContent == null)
			return null;

		return findCardRoot(cardDirectory, fstabFileContent);
	}
}
