/*
 * Robolectric tests driving AoeService against GatewayStandIn, which answers DNS and gateway
 * traffic on local ports. A Messenger on a main-looper Handler collects what the service sends to
 * apps. reply waits for the next reply with a given what, and received polls the gateway for the
 * next message of a given type. bind sends what 1 and then 30 for an app, and register also waits
 * for a what-2 reply with errorCode 0. setUp points the saved DNS ip and port at the gateway, and
 * tearDown closes it and destroys the service.
 */
package unnamed;

import static org.junit.Assert.*;
import static example.StartGame.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.synolor.gegw.aoi.protocol.*;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.GatewayStandIn;

/** The push service against the gateway stand-in; a Handler stands in for the client apps. */
@RunWith(RobolectricTestRunner.class)
public class AoeServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list lets reply iterate and remove entries while the Handler keeps adding.
	 */
	private final List<Message> replies = new CopyOnWriteArrayList<Message>();
	private final Messenger app = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Message is copied because the looper recycles the original once handleMessage
			// returns.
			replies.add(Message.obtain(msg));
		}
	});
	private GatewayStandIn gateway;
	private ServiceController<AoeService> controller;
	private AoeService service;

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayStandIn();
		AoiPushSetting.updateDnsIp("127.0.0.1", context);
		AoiPushSetting.updateDnsPort(String.valueOf(gateway.getDnsPort()), context);
	}

	@After
	public void tearDown() throws Exception {
		gateway.close();
		if (controller != null) {
			controller.destroy();
		}
	}

	private void start() throws InterruptedException {
		controller = Robolectric.buildService(AoeService.class).create();
		service = controller.get();
		// Tests bind only after the service has added a PushClient listener.
		waitFor(() -> !PushManager.stateMachine.listeners.isEmpty());
	}

	/** The next reply with this what. */
	private Bundle reply(int what) throws InterruptedException {
		Message[] found = new Message[1];
		waitFor(() -> {
			for (Message m : replies) {
				// remove returns false when the entry is already gone. The first matching message
				// that is actually removed is returned, so each reply is consumed only once.
				if (m.what == what && replies.remove(m)) {
					found[0] = m;
					return true;
				}
			}
			return false;
		});
		return found[0].getData();
	}

	/** The next message of this type that the gateway received. */
	private <T extends IAoiMessage> T received(Class<T> type) throws InterruptedException {
		IAoiMessage[] message = new IAoiMessage[1];
		// Messages of other types polled along the way are discarded. A null poll from an empty
		// queue also fails isInstance, so the wait retries.
		waitFor(() -> type.isInstance(message[0] = gateway.received.poll()));
		return type.cast(message[0]);
	}

	private void bind(String appid, String pkg) throws Exception {
		Messenger messenger = new Messenger(service.onBind(new Intent()));
		// What 1 carries the appid and a replyTo. What 30 adds the package, which later comes back
		// as taskId.
		Message reg = Message.obtain(null, 1);
		reg.getData().putString("appid", appid);
		reg.replyTo = app;
		messenger.send(reg);
		Message token = Message.obtain(null, 30);
		token.getData().putString("appid", appid);
		token.getData().putString("package", pkg);
		token.replyTo = app;
		messenger.send(token);
		// Idling lets both messages reach the service's handler before the caller waits.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bundle register(String appid, String pkg) throws Exception {
		bind(appid, pkg);
		Bundle result = reply(2);
		assertEquals(0, result.getInt("errorCode"));
		return result;
	}

	@Test
	public void registersAppsThroughDnsPassKeyAndGateway() throws Exception {
		start();
		AoeService.setRunning(service, true);
		assertTrue(AoeService.isRunning(service));
		// The gateway issues the token "TK-" plus appid plus LID and the passkey "PK-" plus LID.
		// The token is also stored under the package. The second app registers over the same
		// connection, so gatewayConnections stays at 1.
		Bundle result = register("300001", "com.example.one");
		String lid = AoiPushSetting.readLid(context);
		assertEquals("TK-300001-" + lid, result.getString("token"));
		assertEquals("com.example.one", result.getString("taskId"));
		assertEquals("PK-" + lid, AoiPushSetting.readAoiGwPasskey(context));
		assertEquals("TK-300001-" + lid, AoiUtil.getRegisterDb(context).query("com.example.one").getToken());
		assertEquals("TK-300002-" + lid, register("300002", "com.example.two").getString("token"));
		assertEquals(1, gateway.gatewayConnections.get());
	}

	/**
	 * With gzip the content is compressed and marked gzip, and Content-Length counts the
	 * compressed bytes.
	 */
	private static NOTI noti(String appid, String msgId, byte[] content, boolean gzip) throws Exception {
		NOTI noti = new NOTI();
		noti.setDstAppid(appid);
		noti.setClientMsgId(msgId);
		noti.setPushType(1);
		noti.setPushProperty("pkg=com.example.one");
		if (gzip) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			java.util.zip.GZIPOutputStream zip = new java.util.zip.GZIPOutputStream(out);
			zip.write(content);
			zip.close();
			content = out.toByteArray();
			noti.setContentEncoding(NotiPostBase.ContentEncoding.gzip);
		}
		noti.setContent(content);
		noti.setContentLength(content.length);
		return noti;
	}

	@Test
	public void deliversPushesOnce() throws Exception {
		start();
		register("300001", "com.example.one");
		// Both plain and gzip pushes reach the app as "hello" with type, property, msgId and
		// package, and each NOTI is acknowledged with 200.
		for (boolean gzip : new boolean[] { false, true }) {
			gateway.send(noti("300001", "m" + gzip, "hello".getBytes(), gzip));
			Bundle push = reply(5);
			assertEquals("hello", push.getString("notifyData"));
			assertEquals(1, push.getInt("PushType"));
			assertEquals("pkg=com.example.one", push.getString("PushProperty"));
			assertEquals("m" + gzip, push.getString("msgId"));
			assertEquals("com.example.one", push.getString("taskId"));
			assertEquals(StatusCode._200, received(RSP.class).getStatusCode());
		}
		// A repeated msgId "mtrue" is acknowledged with 200 but not delivered again. An empty
		// appid gets 191. The unknown appid 399999 gets 200 without delivery, which the empty
		// replies list confirms.
		gateway.send(noti("300001", "mtrue", "hello".getBytes(), false));
		assertEquals(StatusCode._200, received(RSP.class).getStatusCode());
		gateway.send(noti("", "m2", "x".getBytes(), false));
		assertEquals(StatusCode._191, received(RSP.class).getStatusCode());
		gateway.send(noti("399999", "m3", "x".getBytes(), false));
		assertEquals(StatusCode._200, received(RSP.class).getStatusCode());
		assertTrue(replies.isEmpty());
		// A NOTI to this appid whose content lists ip, port and sms rewrites the saved DNS ip,
		// port and SMS number. It also clears the saved gateway ip.
		gateway.send(noti("108100000001", "m4", "ip:127.0.0.2|port:7001|sms:1065".getBytes(), false));
		received(RSP.class);
		waitFor(() -> AoiPushSetting.readAoiGwInfo(context).ip == null);
		assertEquals("127.0.0.2", AoiPushSetting.readDnsIp(context));
		assertEquals("7001", AoiPushSetting.readDnsPort(context));
		assertEquals("1065", AoiPushSetting.readDnsSMS(context));
	}

	private void dispatch(String type, String appid, String data) {
		PushTask task = new PushTask();
		task.setType(type);
		task.setAppid(appid);
		task.setPackageName("com.example.one");
		task.setData(data.getBytes());
		// dispatchMessage hands the PushTask to the service directly, the way an app's request
		// would arrive.
		AoeService.dispatchMessage(service, task);
	}

	@Test
	public void sendsPostsAndPushSettings() throws Exception {
		start();
		register("300001", "com.example.one");
		dispatch("post", "300001", "up");
		assertEquals("up", new String(received(POST.class).getContent()));
		Bundle result = reply(8);
		assertEquals("POSTSUCC", result.getString("type"));
		assertEquals("up", new String(result.getByteArray("postData")));
		// With gateway.answer set to 400 the POST fails, and the app gets POSTFAILD with errorCode
		// -1. pushOff sends a PSTA whose Dst is "-" plus the appid, and the result comes back as
		// what 9.
		gateway.answer = StatusCode._400;
		dispatch("post", "300001", "up");
		result = reply(8);
		assertEquals("POSTFAILD", result.getString("type"));
		assertEquals(-1, result.getInt("errorCode"));
		gateway.answer = StatusCode._200;
		dispatch("pushOff", "300001", "");
		assertEquals("-300001", received(PSTA.class).get("Dst"));
		assertEquals("PSTASUCC", reply(9).getString("type"));
	}

	@Test
	public void tellsAppsWhatCantGoUpAndAnswersKnownTokens() throws Exception {
		AoiPushSetting.updateDnsPort("1", context); // nothing listens there: no gateway is known
		start();
		bind("300001", "com.example.one");
		dispatch("post", "300001", "up");
		// With no gateway reachable, a post is answered POSTFAILD on what 8. With no active
		// network the answer is NO_NETWORK on what 2, and with sendQueue full it is MSG_UP_FULL.
		assertEquals("POSTFAILD", reply(8).getString("type"));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		dispatch("post", "300001", "up");
		assertEquals("NO_NETWORK", reply(2).getString("type"));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Fills sendQueue to capacity before the next post is dispatched.
		while (!PushManager.sendQueue.isFull()) {
			PushMsgInfo info = new PushMsgInfo();
			info.task = new PushTask();
			info.task.setAppid("1");
			PushManager.sendQueue.add(info);
		}
		dispatch("post", "300001", "up");
		assertEquals("MSG_UP_FULL", reply(2).getString("type"));

		PushManager.sendQueue.clear();
		RegisterInfo registered = new RegisterInfo("com.example.one", "300001", "TK-old");
		registered.setAppid("300001");
		AoiUtil.getRegisterDb(context).insert(registered);
		AoiUtil.saveCallback(context, "com.example.one", "notiResp", "kept".getBytes(), "p", "1", "m9", "300001");
		// With a registration already stored, a "reg" task answers with the stored token. It then
		// replays the kept notiResp callback as what 5 and removes it from TaskStore.
		dispatch("reg", "300001", "");
		assertEquals("TK-old", reply(2).getString("token"));
		assertEquals("kept", reply(5).getString("notifyData"));
		assertTrue(TaskStore.getInstance(context).getTasks("300001").isEmpty());
	}

	private void sendRsp(StatusCode status, AoiMethod from) throws Exception {
		RSP rsp = new RSP();
		rsp.setStatusCode(status);
		rsp.setFromMethod(from);
		rsp.setMSEQ(999);
		gateway.send(rsp);
	}

	@Test
	public void followsTheGatewaysControlMessages() throws Exception {
		start();
		register("300001", "com.example.one");
		received(HB.class);
		// Waits until the heartbeat-answer timer is stopped. The unsolicited PSTA that follows is
		// rejected with 418.
		waitFor(() -> TimerManager.getInstance(context).timers.get("heart").state == TimerState.TimerStopped);
		gateway.send(new PSTA());
		assertEquals(StatusCode._418, received(RSP.class).getStatusCode());

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("CMCC");
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
		// With the operator values set above, a 201 answer to REG makes the service send a data
		// SMS. The SMS text starts "ZCAOI:LID=" plus the saved LID and ";IMSI=".
		sendRsp(StatusCode._201, AoiMethod.REG);
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams() != null);
		assertEquals("10658084", shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getDestinationAddress());
		assertTrue(new String(shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData())
				.startsWith("ZCAOI:LID=" + AoiPushSetting.readLid(context) + ";IMSI="));

		// A 406 answer to REG sends the service back to DNS for a second request. It reconnects as
		// the second gateway connection and tells apps errorCode 0.
		sendRsp(StatusCode._406, AoiMethod.REG);
		waitFor(() -> gateway.dnsRequests.get() == 2);
		assertEquals(0, reply(2).getInt("errorCode"));
		assertEquals(2, gateway.gatewayConnections.get());
		gateway.received.clear();
		// A BYE from the gateway is acknowledged with an RSP from BYE, after which the socket
		// state turns disconnected.
		gateway.send(new BYE());
		assertEquals(AoiMethod.BYE, received(RSP.class).getFromMethod());
		waitFor(() -> PushManager.stateMachine.getConnection().getSocketState() == SocketState.AOE_SOCK_DISCONNECTED);
	}

	@Test
	public void sendsWhatIsQueuedWhileTheConnectionReopens() throws Exception {
		start();
		register("300001", "com.example.one");
		received(HB.class);
		// Six rounds of BYE followed by a connectivity broadcast. Each post dispatched once the
		// new connection is counted must reach the gateway and be answered POSTSUCC.
		for (int round = 1; round <= 6; round++) {
			gateway.send(new BYE());
			waitFor(() -> PushManager.stateMachine.getConnection().getSocketState() == SocketState.AOE_SOCK_DISCONNECTED);
			// The connection count is read before the broadcast so the wait detects a new
			// connection.
			int connections = gateway.gatewayConnections.get();
			context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			waitFor(() -> gateway.gatewayConnections.get() > connections);
			dispatch("post", "300001", "round-" + round);
			assertEquals("round-" + round, new String(received(POST.class).getContent()));
			assertEquals("POSTSUCC", reply(8).getString("type"));
		}
	}

	@Test
	public void uploadsTheBusinessLog() throws Exception {
		// Deleting the log first keeps entries from earlier runs out. The report broadcast writes
		// a line containing "|300001|". After registration the log goes up in a LOG message
		// containing "|01|", and the file is deleted.
		new File(BusinessReceiver.LOG_FILE_PATH).delete();
		start();
		context.sendBroadcast(new Intent("com.cmcc.aoe.business.report").putExtra("appid", "300001").putExtra("code", "01"));
		waitFor(() -> LogManager.readLog().contains("|300001|"));
		register("300001", "com.example.one");
		assertTrue(new String(received(LOG.class).getContent()).contains("|01|"));
		waitFor(() -> !new File(BusinessReceiver.LOG_FILE_PATH).exists());
	}

	@Test
	public void followsNetworkAndPackageEvents() throws Exception {
		start();
		register("300001", "com.example.one");
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Losing the network disconnects the socket. Restoring it reconnects as the second
		// connection and tells apps errorCode 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> PushManager.stateMachine.getConnection().getSocketState() == SocketState.AOE_SOCK_DISCONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(network);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(0, reply(2).getInt("errorCode"));
		assertEquals(2, gateway.gatewayConnections.get());

		gateway.received.clear();
		// packageRemove sends a REG with Accepted "-300001" and tells apps through what 25.
		// packageAdd sends Accepted "+300003".
		controller.withIntent(new Intent().putExtra("flag", "packageRemove").putExtra("appId", "300001")).startCommand(0, 0);
		assertEquals("-300001", received(REG.class).get("Accepted"));
		assertEquals(0, reply(25).getInt("errorCode"));
		controller.withIntent(new Intent().putExtra("flag", "packageAdd").putExtra("appId", "300003")).startCommand(0, 0);
		assertEquals("+300003", received(REG.class).get("Accepted"));
	}

	private static PushMsgInfo entry(String mseq, String type, String appid) {
		PushMsgInfo info = new PushMsgInfo();
		info.mseq = mseq;
		info.task = new PushTask();
		info.task.setType(type);
		info.task.setAppid(appid);
		return info;
	}

	@Test
	public void rulesTheJobsRestOn() {
		// Entries split on ";" and then at the first "=", so "300002=t=2" keeps "t=2" as the
		// token.
		String[][] tokens = AoiUtil.parseToken("300001=t1;300002=t=2");
		assertArrayEquals(new String[] { "300001", "t1" }, tokens[0]);
		assertArrayEquals(new String[] { "300002", "t=2" }, tokens[1]);

		// With capacity 3 the queue is full after three adds. contains looks entries up by appid
		// and get by mseq, and get("2") returns c's entry. removeRegs returns two entries and
		// drops a. After the post entries are removed, no entry with mseq "2" remains.
		PushQueue queue = new PushQueue(3);
		queue.add(entry("1", "reg", "a"));
		queue.add(entry("2", "post", "b"));
		queue.add(entry("2", "uninstallApp", "c"));
		assertTrue(queue.isFull());
		assertTrue(queue.contains("b"));
		assertEquals("c", queue.get("2").task.getAppid());
		assertEquals(2, queue.removeRegs().size());
		assertFalse(queue.contains("a"));
		queue.removeByType("post");
		assertNull(queue.get("2"));

		AoiPushSetting.updateLid("L1", context);
		AoiGwInfo info = new AoiGwInfo();
		info.ip = "127.0.0.1";
		AoiPushSetting.updateAoiGwInfo(info, context);
		AoiPushSetting.updateAoiGwPasskey("PK", context);
		// delete clears the gateway info and passkey but keeps the LID and the DNS ip.
		AoiPushSetting.delete(context);
		assertNull(AoiPushSetting.readAoiGwInfo(context).ip);
		assertNull(AoiPushSetting.readAoiGwPasskey(context));
		assertEquals("L1", AoiPushSetting.readLid(context));
		assertEquals("127.0.0.1", AoiPushSetting.readDnsIp(context));
	}
}
