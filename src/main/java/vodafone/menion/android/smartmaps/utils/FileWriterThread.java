package vodafone.menion.android.smartmaps.utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This class provides to write out asynchronously write into a file.
 * A position of -1 overwrites the file, -2 appends to it.
 */
public class FileWriterThread extends Thread {

	private String path;
	private byte[] data;
	private long position;

	public FileWriterThread(String path, byte[] data, long position) {
		this.path = path;
		this.data = data;
		this.position = position;

		// The constructor starts the thread, so writing begins at once. Callers must not call
		// start() again.
		start();
	}

	@Override
	public void run() {
		try {
			// check if folder exists, else create them
			FileUtils.createParentFolders(path);

			File file = new File(path);

			// The file is created even when data is null, leaving it empty.
			if (!file.exists()) {
				file.createNewFile();
			}

			if (data != null) {
				// write the data inside
				FileOutputStream fos = null;
				// -1 truncates and -2 appends. Any other value opens in append mode before
				// positioning.
				if (position == -1L) {
					fos = new FileOutputStream(file, false);
				} else if (position == -2L) {
					fos = new FileOutputStream(file, true);
				} else {
					// write at the given position
					fos = new FileOutputStream(file, true);
					fos.getChannel().position(position);
				}

				fos.write(data);
				fos.close();
			}
		} catch (Exception ex) {
			Logger.error("FileSystemDataWritter", "run(" + path + ")", ex);
		}
	}
}
