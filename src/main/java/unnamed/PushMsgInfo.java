package unnamed;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * An entry of the send and wait queues: a task and the message built from it.
 */
public final class PushMsgInfo {
	public String messageId;
	/**
	 * Must equal task.getMseq(); the wait queue finds entries by this value.
	 */
	public String mseq;
	public String priority;
	public PushTask task;
	public IAoiMessage message;
}
