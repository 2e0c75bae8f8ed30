package unnamed;

/**
 * The gateway that the DNS server named; a field is null while unknown.
 */
public final class AoiGwInfo {
	public String ip;
	/**
	 * Ports are kept as the strings that the DNS reply gave.
	 */
	public String port;
	public String sslPort;
	public String address;
}
