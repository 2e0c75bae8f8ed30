/*
 * Callbacks for Purchase; the Purchase stub calls only onInitFinish and onBillingFinish.
 */
package mm.purchasesdk;

import java.util.HashMap;

/**
 * STAND-IN for the billing SDK's listener (see Purchase).
 */
public interface OnPurchaseListener {

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onInitFinish(int statusCode);

	void onBillingFinish(int statusCode, HashMap result);

	void onQueryFinish(int statusCode, HashMap result);

	void onUnsubscribeFinish(int statusCode);
}
