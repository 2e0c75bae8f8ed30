package unnamed;

import android.content.Context;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.util.Log;
import com.synolor.gegw.aoi.parser.ByteBufferedMessageParser;
import com.synolor.gegw.aoi.protocol.AoiMessage;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A plain socket to a push server. Its reader thread feeds a ByteBufferedMessageParser, hands each
 * message to the processor and sends back what that returns; a message that can't be used is
 * answered with its status code.
 */
public abstract class AoiConnection implements Runnable {

	private final ConnectionParams params;
	private final Context context;
	protected MessageProcessor processor;
	/**
	 * volatile because connect() replaces it on the caller's thread while the reader thread and
	 * close() use it.
	 */
	private volatile Socket socket;
	private volatile SocketState socketState = SocketState.AOE_SOCK_DISCONNECTED;
	private String ip;
	private int port;

	AoiConnection(ConnectionParams params, Context context) {
		this.params = params;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public SocketState getSocketState() {
		return socketState;
	}

	public void connect(String ip, int port) {
		this.ip = ip;
		this.port = port;
		socket = new Socket(); // made now, so that a close() before the thread runs ends it
		// Each connect() starts a new reader thread, named after the subclass.
		new Thread(this, getClass().getSimpleName()).start();
	}

	/**
	 * Once the socket is open: the REG that asks the DNS server for the gateway, or the gateway for
	 * its pass key.
	 */
	protected void onConnected() throws ConnectionException {
		// No Gateway field, an empty Accepted list to satisfy REG.validate, and MSEQ 0.
		REG reg = RegFactory.getClientToAoiGateway(AoiPushSetting.readLid(context), null,
				UserAgent.getUAfromString(PushMessageBuilder.getUserAgent(context)));
		reg.setACCEPTED("");
		reg.setMSEQ(0);
		send(reg);
	}

	@Override
	public void run() {
		// Read once, so a later connect() that replaces the field doesn't change the socket this
		// thread reads.
		Socket s = socket;
		ByteBufferedMessageParser parser = new ByteBufferedMessageParser();
		try {
			s.connect(new InetSocketAddress(ip, port), params.connectTimeout);
			// A silent connection ends through the catch below once the read timeout passes.
			s.setSoTimeout(params.readTimeout);
			socketState = SocketState.AOE_SOCK_CONNECTED;
			onConnected();
			InputStream in = s.getInputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop. One read may hold several
			// messages or part of one, so every whole message is drained each time.
			for (int n; (n = in.read(buf)) > 0;) {
				parser.appendBytes(buf, 0, n);
				for (IAoiMessage message; (message = next(parser)) != null;) {
					// processor must be set before connect(). A null answer means nothing is sent
					// back.
					IAoiMessage response = processor.process(message);
					if (response != null) {
						send(response);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a timeout or a failed send, ends this thread.
			Log.showTestInfo(getClass().getSimpleName(), ip + ":" + port + " " + e);
		} finally {
			closeSocket();
		}
	}

	private IAoiMessage next(ByteBufferedMessageParser parser) throws ConnectionException {
		while (true) {
			try {
				return parser.getMessage();
			} catch (MessageParseException e) {
				// A known message with a bad field is answered with the error code and that
				// message's MSEQ, and then getMessage is tried again.
				RSP rsp = ((AoiMessage) e.getAoiMessage()).toResponse();
				rsp.setStatusCode(e.getStatusCode());
				send(rsp);
			} catch (ValidationException e) {
				// A bad first line can't be answered with a matching RSP. The buffered bytes are
				// dropped and the loop waits for the next read.
				parser.clear();
				return null;
			}
		}
	}

	/**
	 * synchronized so that answers from the reader thread and sends from other callers don't
	 * interleave their bytes.
	 */
	public synchronized void send(IAoiMessage message) throws ConnectionException {
		try {
			OutputStream out = socket.getOutputStream();
			out.write(message.toBytes());
			out.flush();
		} catch (Exception e) {
			throw new ConnectionException(e);
		}
	}

	/** Drops the socket; connect() opens a new one. */
	public void pause() {
		closeSocket();
	}

	public void close() {
		closeSocket();
	}

	/**
	 * Half-closes the socket; a failure is ignored.
	 */
	public void stopReader() {
		try {
			socket.shutdownInput();
		} catch (Exception e) {
		}
	}

	public void stopWriter() {
		try {
			socket.shutdownOutput();
		} catch (Exception e) {
		}
	}

	public void closeSocket() {
		// Set first, so the state reads disconnected even if close throws.
		socketState = SocketState.AOE_SOCK_DISCONNECTED;
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
}
