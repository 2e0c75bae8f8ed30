package unnamed;

import com.cmcc.aoe.business.BusinessReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The business log that goes up to the gateway as a LOG (at most 2048 bytes a message).
 */
final class LogManager {

	/**
	 * Bytes; compared with the log file's length.
	 */
	static final int MAX_SIZE = 2048;
	/**
	 * Never set in this class; false unless set from outside.
	 */
	static boolean uploadDisabled;

	private static File file() {
		return new File(BusinessReceiver.LOG_FILE_PATH);
	}

	static void clearLog() {
		file().delete();
	}

	static boolean isLogOversize() {
		// A missing file has length 0, so it is never oversize.
		return getLogSize() > MAX_SIZE;
	}

	static boolean isUploadDisabled() {
		return uploadDisabled;
	}

	static long getLogSize() {
		return file().length();
	}

	/** The log, or "" when there is none. */
	static String readLog() {
		try {
			FileInputStream in = new FileInputStream(file());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the file; the loop also stops on a read of 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded with the platform default charset.
			return out.toString();
		} catch (IOException e) {
			return "";
		}
	}
}
