package unnamed;

import com.synolor.gegw.aoi.protocol.StatusCode;

/**
 * Bytes or fields that don't make a valid message.
 */
public class ValidationException extends Exception {

	private final StatusCode statusCode;

	public ValidationException(StatusCode statusCode) {
		// The message is the status code's text. A null code gives "null".
		super(String.valueOf(statusCode));
		this.statusCode = statusCode;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}
}
