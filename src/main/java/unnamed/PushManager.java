package unnamed;

/**
 * The push service's shared state: messages waiting to go up, messages sent and waiting for
 * their RSP (by MSEQ), and the state machine.
 */
public final class PushManager {
	/**
	 * isFull reports 50 entries as full, but add itself accepts any number.
	 */
	public static final PushQueue sendQueue = new PushQueue(50);
	/**
	 * In effect unbounded; isFull is reached only at Integer.MAX_VALUE entries.
	 */
	public static final PushQueue waitQueue = new PushQueue(Integer.MAX_VALUE);
	public static final ServiceRegistry stateMachine = new ServiceRegistry();
}
