package unnamed;

/**
 * Socket timeouts of a connection, in milliseconds.
 */
public final class ConnectionParams {
	/**
	 * 15 seconds to open the socket.
	 */
	public int connectTimeout = 15000;
	/** 0: reads wait until the socket closes. */
	public int readTimeout = 0;
}
