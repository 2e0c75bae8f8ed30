package unnamed;

import android.os.AsyncTask;

import com.cmcc.aoe.AoeService;

/**
 * Starts the service's work off its main thread: the receivers, then the push client.
 */
public final class InitTask extends AsyncTask<String, Void, Void> {

	private final AoeService service;

	public InitTask(AoeService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Both calls run on the AsyncTask worker thread: receivers first, then the client.
		AoeService.registerReceivers(service);
		service.startClient();
		return null;
	}
}
