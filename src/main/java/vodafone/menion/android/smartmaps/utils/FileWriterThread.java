package vodafone.menion.android.smartmaps.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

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
				// -1 truncates and -2 appends. Any other value writes at that position without
				// truncating.
				if (position == -1L) {
					fos = new FileOutputStream(file, false);
				} else if (position == -2L) {
					fos = new FileOutputStream(file, true);
				} else {
					// write at the given position
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					try {
						raf.seek(position);
						raf.write(data);
					} finally {
						raf.close();
					}
					return;
				}

				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
		} catch (Exception ex) {
			Logger.error("FileSystemDataWritter", "run(" + path + ")", ex);
		}
	}
}
