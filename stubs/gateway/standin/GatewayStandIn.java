package standin;

import com.synolor.gegw.aoi.parser.ByteBufferedMessageParser;
import com.synolor.gegw.aoi.protocol.AoiMessage;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the push servers, which can't be had: not the real ones. Three plain sockets on
 * loopback speak the AOI protocol through the project's own classes:
 * - the DNS server names the gateway (this stand-in) and gives the client a LID made from its
 *   User-Agent;
 * - the SSL port gives a pass key made from the LID;
 * - the gateway answers a REG with a token for each "+appid" it accepts and an HB interval, and
 *   every other request with an RSP; {@link #send} sends a NOTI, BYE or anything else to the
 *   connected client.
 * Requests to the gateway are answered with {@link #answer} (200 unless a caller says otherwise).
 */
public final class GatewayStandIn {

	/** What the gateway port received, in order. */
	public final BlockingQueue<IAoiMessage> received = new LinkedBlockingQueue<IAoiMessage>();
	public final AtomicInteger dnsRequests = new AtomicInteger();
	public final AtomicInteger gatewayConnections = new AtomicInteger();
	public volatile StatusCode answer = StatusCode._200;
	private final ServerSocket dns = listen();
	private final ServerSocket ssl = listen();
	private final ServerSocket gateway = listen();
	private final List<Socket> clients = new ArrayList<Socket>();
	private volatile Socket client;

	public GatewayStandIn() throws IOException {
		accept(dns);
		accept(ssl);
		accept(gateway);
	}

	public int getDnsPort() {
		return dns.getLocalPort();
	}

	private static ServerSocket listen() throws IOException {
		return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
	}

	private void accept(final ServerSocket server) {
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					synchronized (clients) {
						if (server.isClosed()) {
							socket.close();
						}
						clients.add(socket);
					}
					if (server == gateway) {
						client = socket;
						gatewayConnections.incrementAndGet();
					}
					new Thread(() -> serve(server, socket)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
	}

	private void serve(ServerSocket server, Socket socket) {
		ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
		try {
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				parser.appendBytes(buf, 0, n);
				for (IAoiMessage message; (message = parser.getMessage()) != null;) {
					IAoiMessage rsp = answer(server, (AoiMessage) message);
					if (rsp != null) {
						socket.getOutputStream().write(rsp.toBytes());
					}
				}
			}
		} catch (Exception e) {
			// the client closed, or sent what the parser refused
		}
	}

	private IAoiMessage answer(ServerSocket server, AoiMessage request) {
		String lid = "L" + Integer.toHexString(String.valueOf(request.get("User-Agent")).hashCode());
		RSP rsp = request.toResponse();
		if (server == dns) {
			dnsRequests.incrementAndGet();
			rsp.set("Gateway-IP", "127.0.0.1");
			rsp.set("Gateway-Port", gateway.getLocalPort());
			rsp.set("SSL-Port", ssl.getLocalPort());
			rsp.set("Address", "aoi-gw");
			rsp.set("LID", lid);
			return rsp;
		}
		if (server == ssl) {
			rsp.set("Passkey", "PK-" + request.get("LID"));
			return rsp;
		}
		received.add(request);
		if (request instanceof RSP) {
			return null;
		}
		rsp.setStatusCode(answer);
		if (request instanceof REG) {
			StringBuilder tokens = new StringBuilder();
			for (String app : request.get("Accepted").split(",")) {
				if (app.startsWith("+")) {
					String appid = app.substring(1);
					tokens.append(tokens.length() == 0 ? "" : ";").append(appid).append("=TK-").append(appid).append('-').append(request.get("LID"));
				}
			}
			rsp.setToken(tokens.length() == 0 ? null : tokens.toString());
			rsp.setHb(60);
		}
		return rsp;
	}

	/** Sends a message to the client on the gateway port. */
	public void send(IAoiMessage message) throws IOException {
		client.getOutputStream().write(message.toBytes());
	}

	public void close() throws IOException {
		synchronized (clients) {
			dns.close();
			ssl.close();
			gateway.close();
			for (Socket socket : clients) {
				socket.close();
			}
		}
	}
}
