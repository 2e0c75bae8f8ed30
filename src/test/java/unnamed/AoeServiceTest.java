package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.synolor.gegw.aoi.protocol.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
	private final List<Message> replies = new CopyOnWriteArrayList<Message>();
	private final Messenger app = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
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
		if (controller != null) {
			service.onReset();
			controller.destroy();
		}
		gateway.close();
	}

	private void start() {
		controller = Robolectric.buildService(AoeService.class).create();
		service = controller.get();
		waitFor(() -> !PushManager.stateMachine.listeners.isEmpty());
	}

	private static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next reply with this what. */
	private Bundle reply(int what) {
		Message[] found = new Message[1];
		waitFor(() -> {
			for (Message m : replies) {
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
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			IAoiMessage message = gateway.received.poll(20, TimeUnit.MILLISECONDS);
			if (type.isInstance(message)) {
				return type.cast(message);
			}
		}
	}

	private void bind(String appid, String pkg) throws Exception {
		Messenger messenger = new Messenger(service.onBind(new Intent()));
		Message reg = Message.obtain(null, 1);
		reg.getData().putString("appid", appid);
		reg.replyTo = app;
		messenger.send(reg);
		Message token = Message.obtain(null, 30);
		token.getData().putString("appid", appid);
		token.getData().putString("package", pkg);
		token.replyTo = app;
		messenger.send(token);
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
		Bundle result = register("300001", "com.example.one");
		String lid = AoiPushSetting.readLid(context);
		assertEquals("TK-300001-" + lid, result.getString("token"));
		assertEquals("com.example.one", result.getString("taskId"));
		assertEquals("PK-" + lid, AoiPushSetting.readAoiGwPasskey(context));
		assertEquals("TK-300001-" + lid, AoiUtil.getRegisterDb(context).query("com.example.one").getToken());
		assertEquals("TK-300002-" + lid, register("300002", "com.example.two").getString("token"));
		assertEquals(1, gateway.gatewayConnections.get());
	}
}
