package unnamed;

/**
 * The push service's states, as ServiceRegistry hands them to its listeners.
 */
public enum AoeStatus {
	/**
	 * The first four are the service's own running state and the network's state; the rest follow
	 * the connection.
	 */
	AOE_SERVICE_NOT_RUNNED, AOE_SERVICE_RUNNED, NETWORK_AVAILABLE, NETWORK_NOT_AVAILABLE,
	/** The gateway can't be used: ask the DNS server again. */
	AOI_DNS_REG_TIMEOUT,
	/** The DNS server named the gateway. */
	AOI_DNS_DONE,
	/** The gateway gave its pass key. */
	AOI_PASS_KEY_DONE,
	/** The long connection is open and its REGs are sent. */
	AOI_GW_REGING,
	/** A REG succeeded: queued messages and heartbeats may go. */
	AOI_GW_DATA_CONNECTION_OPEN
}
