package unnamed;

/**
 * Which push servers the service uses by default.
 */
public enum AoiEnvironment {
	DEFAULT, TEST, ONLINE, DNS, LOCAL;

	/**
	 * Static and mutable: one choice for the whole process, DEFAULT until assigned.
	 */
	public static AoiEnvironment current = DEFAULT;
}
