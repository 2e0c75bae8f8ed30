package unnamed;

/**
 * What the push client asks of the service as the connection's state changes.
 */
public interface WatchDogListener {

	/** The long connection is registered: start sending queued messages. */
	void onKeepAliveStart();

	/** The network is down: pause the long connection. */
	void onConnectionPause();

	/** Start the client again from scratch. */
	void onReset();
}
