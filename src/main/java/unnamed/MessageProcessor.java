package unnamed;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * Handles a message that a connection received; what it returns is sent back.
 */
public interface MessageProcessor {
	/**
	 * Returns null when nothing is to be sent back.
	 */
	IAoiMessage process(IAoiMessage message);
}
