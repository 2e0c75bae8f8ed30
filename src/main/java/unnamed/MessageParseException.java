package unnamed;

import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * A message that could be read but not used, with the status code to answer it with.
 */
public class MessageParseException extends Exception {

	/**
	 * The message being answered; statusCode is what the answer carries.
	 */
	private final IAoiMessage aoiMessage;
	private final StatusCode statusCode;

	public MessageParseException(IAoiMessage aoiMessage, StatusCode statusCode) {
		// The status code's text becomes the exception message.
		super(String.valueOf(statusCode));
		this.aoiMessage = aoiMessage;
		this.statusCode = statusCode;
	}

	public IAoiMessage getAoiMessage() {
		return aoiMessage;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
