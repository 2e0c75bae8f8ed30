/*
 * Wraps an Update so that its doUpdate runs on a separate thread once start is called.
 */
package unnamed;

/**
 * Update类的内部线程
 *
 */
final class UpdateThread extends Thread {

	/** Update类的对象 */
	private Update update;

	UpdateThread(Update update) {
		this.update = update;
	}
	
	/**
	 * 重写run方法,执行更新
	 */
	@Override
	public final void run() {
		update.doUpdate();
	}
	
}
