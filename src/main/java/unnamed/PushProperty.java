package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A push's type and its property, "name=value" fields separated by ";" (pkg: the package to
 * open, title, content). A push of any type but silent or data (1: a notification) is shown in
 * the status bar.
 */
public final class PushProperty {

	/**
	 * Types 2 and 3 are not shown in the status bar; type 1, a notification, is shown.
	 */
	public static final Integer SILENT_TYPE = 2;
	public static final Integer DATA_TYPE = 3;

	private static String field(String pushProperty, String name) {
		if (pushProperty != null) {
			for (String field : pushProperty.split(";")) {
				// Matches the prefix "name=", so "pkg" does not match "pkgx=". The first matching
				// field wins. Example: "pkg=a.b;title=Hi" gives "a.b".
				if (field.startsWith(name + "=")) {
					// The value keeps any further "=", but it cannot contain ";".
					return field.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	public static String parsePackageName(String pushProperty) {
		return field(pushProperty, "pkg");
	}

	/** Shows the push in the status bar; tapping it opens the push's package. */
	public static void handlePush(Context context, int pushType, String pushProperty, String msgId,
			String cachePkg, String appid) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists changes nothing, so this can run on every push.
		manager.createNotificationChannel(new NotificationChannel("aoe_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
		Notification.Builder builder = new Notification.Builder(context, "aoe_push")
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(field(pushProperty, "title"))
				.setContentText(field(pushProperty, "content"))
				.setAutoCancel(true);
		// Without a package, or when the package has no launch activity, tapping does nothing.
		Intent open = cachePkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(cachePkg);
		if (open != null) {
			// FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		}
		// The id is msgId's hash, so a repeated msgId replaces its notification. A null msgId
		// hashes as "null".
		manager.notify(String.valueOf(msgId).hashCode(), builder.build());
	}
}
