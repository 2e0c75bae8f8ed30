/*
 * Tells whether the long connection's socket is disconnected or connected.
 */
package unnamed;

public enum SocketState {
	AOE_SOCK_DISCONNECTED, AOE_SOCK_CONNECTED
}
