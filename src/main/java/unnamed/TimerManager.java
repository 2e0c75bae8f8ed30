/*
 * Keeps named one-shot timers posted to one HandlerThread, so every task runs on that thread
 * rather than the caller's. Each method that changes the map is synchronized on the singleton.
 * Starting a name first removes any earlier timer of that name. Cancelling stops a timer but keeps
 * its entry, so its state can still be read. Removing also drops the entry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Named one-shot timers ("heart": a heartbeat's answer is due, "beat": the next heartbeat), run on
 * a thread of their own.
 */
final class TimerManager {

	private static TimerManager instance;
	final Map<String, Timer> timers = new HashMap<String, Timer>();
	private final Handler handler;

	private TimerManager() {
		HandlerThread thread = new HandlerThread("AoeTimers");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * The context argument is unused. The first call creates the singleton and starts its thread.
	 */
	static synchronized TimerManager getInstance(Context context) {
		if (instance == null) {
			instance = new TimerManager();
		}
		return instance;
	}

	synchronized void startTimer(String name, long delayMillis, Runnable task) {
		removeTimer(name);
		Timer timer = new Timer(task);
		timers.put(name, timer);
		handler.postDelayed(timer, delayMillis);
	}

	synchronized void cancelTimer(String name) {
		Timer timer = timers.get(name);
		if (timer != null) {
			handler.removeCallbacks(timer);
			timer.state = TimerState.TimerStopped;
		}
	}

	synchronized void removeTimer(String name) {
		cancelTimer(name);
		timers.remove(name);
	}

	synchronized void cancelAll() {
		for (String name : new ArrayList<String>(timers.keySet())) {
			removeTimer(name);
		}
	}

	static final class Timer implements Runnable {
		private final Runnable task;
		volatile TimerState state = TimerState.TimerRunning;

		Timer(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			// The state check lets a cancel that arrives after posting keep the task from running.
			// Marking the timer stopped before running it means a fired timer reads as stopped.
			if (state == TimerState.TimerRunning) {
				state = TimerState.TimerStopped;
				task.run();
			}
		}
	}
}
