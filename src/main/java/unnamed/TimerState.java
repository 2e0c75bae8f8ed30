package unnamed;

/**
 * 定时器运行状态 <br>
 * 定义4种状态:停止状态，运行状态，正在停止，正在复位
 */
enum TimerState {
	/**
	 * 停止状态
	 */
	TimerStopped,
	/**
	 * 运行状态
	 */
	TimerRunning,
	/**
	 * 正在停止状态
	 */
	TimerStopping,
	/**
	 * 正在复位状态
	 */
	TimerReseting

}
