package unnamed;

/**
 * A message could not be written to the connection.
 */
public class ConnectionException extends Exception {
	/**
	 * Wraps the I/O cause. send throws it, and sendTask rethrows it after requeueing.
	 */
	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
