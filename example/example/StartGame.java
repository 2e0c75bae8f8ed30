package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.cmcc.aoe.AoeService;
import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.meltavio.stick.Stick;
import com.synolor.gegw.aoi.protocol.NOTI;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import standin.GatewayStandIn;

/**
 * Launches the game as Android would, under Robolectric, and prints what happens:
 * mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	public GatewayStandIn gateway;
	public ServiceController<AoeService> service;
	public ActivityController<Stick> game;

	/**
	 * The push servers' stand-in on loopback, the push service created and its binder handed to
	 * binds (the host's part, which Robolectric doesn't do), then Stick created and resumed.
	 */
	public static StartGame launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartGame started = new StartGame();
		started.gateway = new GatewayStandIn();
		AoiPushSetting.updateDnsIp("127.0.0.1", app);
		AoiPushSetting.updateDnsPort(String.valueOf(started.gateway.getDnsPort()), app);
		started.service = Robolectric.buildService(AoeService.class).create();
		// Without this, Robolectric hands a bind to AoeService no binder; registering it before
		// setup() covers binds made during the activity's lifecycle.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AoeService.class),
				started.service.get().onBind(new Intent()));
		// setup() drives the activity through create, start, resume and visible.
		started.game = Robolectric.buildActivity(Stick.class).setup();
		return started;
	}

	/** Runs the main thread until the condition holds (15 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before each pass, so one already true returns at once; otherwise
		// each pass checks the 15000 ms deadline, idles the main looper, then sleeps 10 ms.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static boolean logged(String tag, String text) {
		// Matches a substring in any message logged under the tag so far in this test.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
	}

	private static String businessLog() {
		try {
			return new String(Files.readAllBytes(Paths.get(BusinessReceiver.LOG_FILE_PATH)));
		} catch (java.io.IOException e) {
			// A missing or unreadable file reads as empty, so waitFor keeps polling instead of
			// failing.
			return "";
		}
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StartGame started = launch();
		System.out.println("content view: " + ((ViewGroup) started.game.get().findViewById(android.R.id.content)).getChildAt(0));
		waitFor(() -> logged("PopStar", "token="));
		NOTI noti = new NOTI();
		noti.setDstAppid("YOUR_APP_ID");
		noti.setClientMsgId("start-1");
		// toBytes writes min(Content-Length, body length) bytes, so the length must be set too:
		// without it Content-Length reads 0 and the 22-byte body would not go out.
		noti.setPushType(3);
		noti.setContent("hello from the gateway".getBytes());
		noti.setContentLength(noti.getContent().length);
		started.gateway.send(noti);
		waitFor(() -> logged("PopStar", "onNotifyData"));
		started.game.pause().stop().destroy();
		// "|02|" is the code field of a BusinessReceiver line, between its '|' separators, for the
		// exit code "02".
		waitFor(() -> businessLog().contains("|02|"));
		System.out.println("business log: " + businessLog());
		started.gateway.close();
		started.service.destroy();
	}
}
