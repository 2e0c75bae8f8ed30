package unnamed;

/**
 * The DNS server's port in each AoiEnvironment.
 */
public final class AoiPorts {
	/**
	 * Mutable statics. DEFAULT, ONLINE and LOCAL all use 8887.
	 */
	public static int defaultPort = 8887;
	public static int testPort = 8888;
	public static int onlinePort = 8887;
	public static int dnsPort = 8889;
	public static int localPort = 8887;
}
