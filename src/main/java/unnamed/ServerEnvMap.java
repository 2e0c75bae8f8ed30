package unnamed;

/**
 * Maps AoiEnvironment's ordinals to the cases (1..5) that the service switches on.
 */
public final class ServerEnvMap {

	public static int[] switchMap() {
		int[] map = new int[AoiEnvironment.values().length];
		for (int i = 0; i < map.length; i++) {
			map[i] = i + 1;
		}
		return map;
	}
}
