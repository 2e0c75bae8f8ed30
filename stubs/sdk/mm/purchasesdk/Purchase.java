package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * STAND-IN for the billing SDK (not served by any registry; no billing is done): init reports
 * that it is ready, and every order answers unpaid (401) unless a test's own call to
 * setOrderAnswer says otherwise.
 */
public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;
	private static final Purchase instance = new Purchase();
	private static int orderAnswer = NOT_PAID;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: the code that the next orders answer. */
	public static void setOrderAnswer(int code) {
		orderAnswer = code;
	}

	public void setAppInfo(String appid, String appkey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, int orderCount, boolean nextCycle, OnPurchaseListener listener) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		listener.onBillingFinish(orderAnswer, orderAnswer == ORDER_OK ? result : null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "order ok";
		case NOT_PAID:
			return "not paid: no billing service";
		default:
			return "code " + code;
		}
	}
}
