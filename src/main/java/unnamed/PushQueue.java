package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A first-in first-out queue of PushMsgInfo with a capacity.
 */
public final class PushQueue {

	/**
	 * Guarded by this; every method that touches it is synchronized.
	 */
	private final LinkedList<PushMsgInfo> entries = new LinkedList<PushMsgInfo>();
	private final int capacity;

	PushQueue(int capacity) {
		this.capacity = capacity;
	}

	public synchronized boolean isFull() {
		// Only a check: add and putBack never refuse an entry.
		return entries.size() >= capacity;
	}

	public synchronized void add(PushMsgInfo info) {
		entries.add(info);
		// Wakes any thread blocked in take.
		notifyAll();
	}

	/** Whether an entry is for this appid. */
	public synchronized boolean contains(String appid) {
		for (PushMsgInfo info : entries) {
			// Every entry needs a non-null task appid; the argument itself may be null.
			if (info.task.getAppid().equals(appid)) {
				return true;
			}
		}
		return false;
	}

	/** The newest entry with this MSEQ, or null. */
	public synchronized PushMsgInfo get(String mseq) {
		// Newest first, so when MSEQs repeat, the entry nearest the tail wins.
		for (Iterator<PushMsgInfo> it = entries.descendingIterator(); it.hasNext();) {
			PushMsgInfo info = it.next();
			if (info.mseq.equals(mseq)) {
				return info;
			}
		}
		return null;
	}

	public synchronized void remove(String mseq) {
		// Removes every entry with this MSEQ, not just the first.
		entries.removeIf(info -> info.mseq.equals(mseq));
	}

	synchronized void remove(PushMsgInfo info) {
		entries.remove(info);
	}

	/** Puts an entry that could not be sent back at the front. */
	synchronized void putBack(PushMsgInfo info) {
		// At the front, so take returns it next.
		entries.addFirst(info);
		notifyAll();
	}

	public synchronized void removeByType(String type) {
		entries.removeIf(info -> info.task.getType().equals(type));
	}

	/** Takes out the reg and uninstallApp entries. */
	synchronized List<PushMsgInfo> removeRegs() {
		List<PushMsgInfo> regs = new ArrayList<PushMsgInfo>();
		for (PushMsgInfo info : entries) {
			// uninstallApp entries are sent together with the REGs when a connection opens.
			if ("reg".equals(info.task.getType()) || "uninstallApp".equals(info.task.getType())) {
				regs.add(info);
			}
		}
		// removeAll uses equals, which PushMsgInfo leaves as identity, so only these objects are
		// removed.
		entries.removeAll(regs);
		return regs;
	}

	/** Waits for the first entry and takes it out. */
	synchronized PushMsgInfo take() throws InterruptedException {
		// The loop covers spurious wake-ups and another taker getting the entry first.
		while (entries.isEmpty()) {
			wait();
		}
		return entries.removeFirst();
	}

	synchronized void clear() {
		// Does not notify, so blocked takers keep waiting.
		entries.clear();
	}
}
