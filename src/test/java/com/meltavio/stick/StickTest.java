/*
 * Robolectric tests for the Stick activity launched through StartGame. They cover the engine view,
 * DCAgent and billing calls, dialogs, lifecycle reports, and telephony-derived properties. They
 * also cover how AoiSDK turns service messages into AoiCallback calls and reacts to bind and
 * rebind broadcasts. tearDown closes the gateway and destroys the service only when a test
 * launched the game. It also resets Purchase's order answer so that a paid answer does not carry
 * into the next test.
 */
package com.meltavio.stick;

import static example.StartGame.logged;
import static example.StartGame.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.sdk.AoiCallback;
import com.cmcc.aoe.sdk.AoiSDK;
import com.dataeye.DCAgent;
import com.dataeye.DCEvent;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lua.aoe.RebindReceiver;
import org.cocos2dx.lua.sdk.All_SDK;
import org.cocos2dx.lua.sdk.DeviceProperties;
import org.cocos2dx.lua.sdk.Mobile_Listener_Java;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import example.StartGame;

@RunWith(RobolectricTestRunner.class)
public class StickTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	/**
	 * Every AoiCallback call, formatted as its kind, result and payload, so one list comparison
	 * checks both order and content.
	 */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * The what code of each message the SDK sends to the bound Messenger, in arrival order.
	 */
	private final List<Integer> serviceGot = new ArrayList<Integer>();
	/**
	 * Null until launch runs, which is how tearDown knows whether anything needs closing.
	 */
	private StartGame started;

	@After
	public void tearDown() throws Exception {
		if (started != null) {
			started.gateway.close();
			started.service.destroy();
		}
		Purchase.setOrderAnswer(Purchase.NOT_PAID);
	}

	private Stick launch() throws Exception {
		started = StartGame.launch();
		return started.game.get();
	}

	@Test
	public void startsTheEngineViewBillingAndPush() throws Exception {
		Stick stick = launch();
		assertTrue(((ViewGroup) stick.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(DCAgent.calls.contains("setReportMode 1"));
		// waitFor polls because billing init and push registration finish on other threads.
		waitFor(() -> logged("Mobile_Handler", "10000 init result:init ok"));
		waitFor(() -> logged("PopStar", "onInit result-->0 token=TK-YOUR_APP_ID-L"));
	}

	@Test
	public void paysUnpaidUnlessATestSaysPaid() throws Exception {
		shadowOf(telephony).setSubscriberId("460001234567890");
		launch();
		All_SDK.pay("30000001", 1, false);
		// Idling the main looper delivers the posted pay result before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// With the default not-paid answer the result is 2, and the failure event records the
		// description, IMSI and provider name. After setOrderAnswer(ORDER_OK), the same pay call
		// gives 1.
		assertEquals(2, Stick.getPayResult());
		assertEquals("Fee deduction failure", DCEvent.lastEventId);
		assertEquals("order result:not paid: no billing service", DCEvent.lastEventMap.get("desc"));
		assertEquals("460001234567890", DCEvent.lastEventMap.get("imsi"));
		assertEquals("中国移动", DCEvent.lastEventMap.get("providersName"));
		Purchase.setOrderAnswer(Purchase.ORDER_OK);
		All_SDK.pay("30000001", 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Stick.getPayResult());
	}

	@Test
	public void showsDialogsWithTheIcon() throws Exception {
		// Passing a null message makes the dialog show "Undefined error", and the dialog carries
		// an icon view.
		launch().showDialog("Title", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Undefined error", shadowOf(dialog).getMessage());
		assertNotNull(dialog.findViewById(android.R.id.icon));
	}

	@Test
	public void reportsTheLifecycle() throws Exception {
		launch();
		assertTrue(DCAgent.calls.contains("onResume"));
		started.game.pause();
		assertTrue(DCAgent.calls.contains("onPause"));
		started.game.stop().destroy();
		assertTrue(DCAgent.calls.contains("onKillProcessOrExit"));
		// reduce((a, b) -> b) keeps the latest report broadcast, which after destroy must carry
		// code "02" and the app id.
		Intent report = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.cmcc.aoe.business.report".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals("02", report.getStringExtra("code"));
		assertEquals("YOUR_APP_ID", report.getStringExtra("appid"));
	}

	@Test
	public void readsDeviceProperties() throws Exception {
		shadowOf(telephony).setDeviceId("86000000000001");
		shadowOf(telephony).setSubscriberId("460030000000001");
		launch();
		assertEquals("460030000000001", Mobile_Listener_Java.getIMSI());
		assertEquals("86000000000001", Mobile_Listener_Java.getIMEI());
		assertEquals("中国电信", Mobile_Listener_Java.getProvidersName());
		// Each listed five-digit prefix, followed by ten digits, must map to its provider name.
		// The prefix doubles as the assertion message, so a failure names the prefix. A null
		// subscriber id gives "N/A".
		String[][] providers = { { "46000", "中国移动" }, { "46002", "中国移动" }, { "46007", "中国移动" },
				{ "46001", "中国联通" }, { "46003", "中国电信" } };
		for (String[] provider : providers) {
			shadowOf(telephony).setSubscriberId(provider[0] + "0000000001");
			assertEquals(provider[0], provider[1], new DeviceProperties(app).providersName);
		}
		shadowOf(telephony).setSubscriberId(null);
		assertEquals("N/A", new DeviceProperties(app).providersName);
	}

	/** An SDK bound to a Messenger that stands in for the push service (the host's part). */
	private AoiSDK sdk() {
		// Robolectric returns this Messenger's binder for any bind to AoeService. The SDK
		// therefore talks to a main-looper Handler that records each message's what.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AoeService.class),
				new Messenger(new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						serviceGot.add(msg.what);
					}
				}).getBinder());
		AoiSDK sdk = new AoiSDK();
		sdk.init(app, "300001", new AoiCallback() {
			public void onInit(int result, String token) {
				heard.add("init " + result + " " + token);
			}

			public void onPostData(int result, byte[] data) {
				heard.add("post " + result + " " + new String(data));
			}

			public void onNotifyData(int result, byte[] data) {
				heard.add("notify " + result + " " + new String(data));
			}

			public void onUnregister(int result) {
				heard.add("unregister " + result);
			}

			public void setContext(Context context) {
			}
		});
		// Idling runs the bind callback and the SDK's first sends before the caller inspects
		// serviceGot.
		shadowOf(Looper.getMainLooper()).idle();
		return sdk;
	}

	/**
	 * pairs[0] becomes the integer errorCode, and the remaining arguments are string key and value
	 * pairs. PushType 1 and postData "p" are always added. For example, reply(sdk, 8, "0") is
	 * heard as "post 0 p".
	 */
	private void reply(AoiSDK sdk, int what, String... pairs) throws Exception {
		Message msg = Message.obtain(null, what);
		msg.getData().putInt("errorCode", Integer.parseInt(pairs[0]));
		for (int i = 1; i < pairs.length; i += 2) {
			msg.getData().putString(pairs[i], pairs[i + 1]);
		}
		msg.getData().putInt("PushType", 1);
		msg.getData().putByteArray("postData", "p".getBytes());
		AoiSDK.getReplyMessenger(sdk).send(msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void handsServiceRepliesToTheCallback() throws Exception {
		AoiSDK sdk = sdk();
		String property = "pkg=com.meltavio.stick;title=T;content=C";
		reply(sdk, 5, "0", "notifyData", "mine", "taskId", "com.meltavio.stick", "PushProperty", property, "msgId", "m1");
		reply(sdk, 5, "0", "notifyData", "theirs", "taskId", "com.other", "PushProperty", property, "msgId", "m2");
		reply(sdk, 8, "0");
		reply(sdk, 25, "0");
		reply(sdk, 2, "-1");
		// What 5 for the other package's taskId never reaches onNotifyData; only "mine" does. What
		// 8 becomes onPostData, 25 becomes onUnregister, and 2 with -1 becomes onInit with a null
		// token. The delivered push also posts a notification titled from PushProperty's title
		// field.
		assertEquals(List.of("notify 0 mine", "post 0 p", "unregister 0", "init -1 null"), heard);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("T", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
	}

	@Test
	public void rebindsUnbindsAndRestartsTheService() throws Exception {
		sdk();
		app.sendBroadcast(new Intent("com.cmcc.aoe.service.ServiceRestartDone"));
		shadowOf(Looper.getMainLooper()).idle();
		// Init sends 1 and then 30. The restart-done broadcast makes the SDK send both again,
		// giving 1, 30, 1, 30.
		assertEquals(List.of(1, 30, 1, 30), serviceGot);
		app.sendBroadcast(new Intent("com.cmcc.aoe.service.ServiceUnbind"));
		shadowOf(Looper.getMainLooper()).idle();
		// ServiceUnbind leaves no bound connection. RebindReceiver, on boot, starts AoeService
		// again.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		new RebindReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(AoeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
