/*
 * Interprets each message arriving on a gateway connection and decides what to send back. NOTI
 * messages and unknown types get a response, the latter with status 418; RSP and BYE messages get
 * null. RSP messages are routed by the method they answer: heartbeat, REG, POST, PSTA or LOG.
 * Pending requests are found in PushManager.waitQueue, keyed by the message sequence number as a
 * string. Once a request is finished, its entry is removed from the queue and its timer from
 * TimerManager.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.util.Log;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.util.ByteUtil;

import java.io.File;

/**
 * 长连接根据AOI Gateway消息进行的处理
 * 
 * 收到REG rsp			相关state,timer,token处理
 * 收到NOTI gateway		相关服务的回调处理,返回响应
 * 收到POST/PSTA rsp		相关回调处理
 * 收到BYE				返回响应并关闭连接
 * 
 */
public final class LongIpMessageProcessor implements MessageProcessor {
    /** 当前连接 */
    private AoiGwConnection connection;

    /**
     * The connection supplies the Context for every database, timer and settings lookup. It is
     * closed on BYE and on a 406 REG reply.
     */
    public LongIpMessageProcessor(final AoiGwConnection connection) {
        this.connection = connection;
    }

    @Override
    public final IAoiMessage process(IAoiMessage message) {
        
        IAoiMessage respMessage = null;
        
        // Dispatch uses the numeric method code of the message type; the casts below rely on each
        // code matching its message class.
        int method = message.getType().getCode();
        
        switch (method) {
            case 4: // NOTI
                respMessage = this.processNoti((NOTI) message);
                break;
            case 10: // RSP
                RSP rsp = (RSP) message;
                int type = rsp.getFromMethod().getCode();
                switch (type) {
                case 2: // 心跳入RSP
                	// Only the heartbeat timer is cancelled; RSP messages are never answered, so
                	// respMessage stays null.
                	TimerManager.getInstance(connection.getContext()).cancelTimer("heart");
					break;
				case 5: // post
					this.processPostRsp(rsp);
					break;
				case 9: // psta
					this.processPstaRsp(rsp);
					break;
				case 1: // REG
					this.processRegRsp(rsp);
					break;
				case 13://log
					// A 200 clears the log after a successful upload. On any other status the log
					// is cleared only if it has grown oversize.
					if(rsp.getStatusCode() == StatusCode._200){
						LogManager.clearLog();
					}else {
						if(LogManager.isLogOversize()){
							LogManager.clearLog();
						}
					}
					break;
				default:
					Log.showTestInfo("LongIpPushMessageProcessor", "LongIpMessageProcessor RSP NOTHING EQUALS AOIMETHOD = " + type);
					break;
				}
                break;
            case 8: // BYE
                BYE bye = (BYE) message;
                try {
					// The BYE response is sent first. The finally block then closes the
					// connection, stops the heartbeat and removes its timer even if the send
					// failed.
					connection.send(bye.toResponse());
				} catch (ConnectionException e) {
					e.printStackTrace();
				}finally{
					connection.close();
					connection.cancelHeartBeat();
					TimerManager.getInstance(connection.getContext()).removeTimer("heart");
				}
                break;
            default:
                // Unrecognised method codes are answered with status 418.
                respMessage = message.toResponse();
                ((RSP) respMessage).setStatusCode(StatusCode._418);
                break;
        }
        
        // Null for RSP and BYE, so the caller must treat null as "nothing to send".
        return respMessage;
    }
    
    /**
     * 处理NOTI消息,回调对应应用并返回响应
     * @param noti
     * @return
     */
    private IAoiMessage processNoti(NOTI noti) {
    	
		// Gzip content is expanded in place before anything reads it, so both the app callback and
		// DnsConfigThread receive plain bytes.
		if (noti.getContentEncoding() == NotiPostBase.ContentEncoding.gzip) {
			noti.setContent(ByteUtil.unGZip(noti.getContent()));
		}
		String appid = null;
		String dstAppid = noti.getDstAppid();
		// If the destination appid maps to a known package, the callback gets both package and
		// appid. Otherwise the appid itself serves as the package name and appid stays null.
		String pkg = AoiUtil.getPackageByAppid(dstAppid, this.connection.getContext());
		if(pkg != null) {
			appid = dstAppid;
		} else {
			pkg = dstAppid;
		}
		String msgid = noti.getClientMsgId();
		byte[] notiData =  noti.getContent();

		int pushType = noti.getPushType();
		
		String pushProperty = noti.getPushProperty();
		RSP respMessage;
		// Because of the fallback above, pkg is null or empty only when the destination appid is.
		if (pkg != null && !"".equals(pkg)) {
			try {
				ReceivedMessageDb receivedDb = ReceivedMessageDb.getInstance(
						this.connection.getContext());
				receivedDb.open();
				// The received-message table removes duplicates by client message id. A repeated
				// NOTI is acknowledged again but not delivered twice. The id is recorded before
				// the callback, so a delivery that fails with RemoteException is not retried here
				// but stored through saveCallback.
				ReceivedMessage received = receivedDb.find(msgid);
				if (received == null) { 
					String mark = String.valueOf(System.currentTimeMillis());
					receivedDb.insert(new ReceivedMessage(msgid, mark));
					Log.showTestInfo("LongIpPushMessageProcessor", "pushProperty start>>>"+pushProperty+"<<<pushProperty end-"+msgid);
					AoiUtil.callbackNoti(
							this.connection.getContext(), pkg, pushType, pushProperty, "notiResp", notiData,msgid, appid);
				}
			} catch (RemoteException e) {
				Log.showTestInfo("LongIpPushMessageProcessor","callbackNOTI RemoteException");

				// The push type is stored as a string alongside the package, payload, property,
				// message id and appid.
				AoiUtil.saveCallback(
						this.connection.getContext(), pkg,"notiResp", notiData, pushProperty, String.valueOf(pushType), msgid, appid);
			}
			
			/**
			 * 客户端通知短信网关DNS相关配置信息
			 */
			if("108100000001".equals(pkg)) {
				// For this one destination, a non-empty payload is also passed to DnsConfigThread.
				// This happens even when the message was a duplicate, because the check sits
				// outside the duplicate test.
				if (notiData != null && notiData.length != 0) {
					DnsConfigThread dcThread =  new DnsConfigThread(this.connection.getContext(), notiData);
					dcThread.start();
				}

			}
			
			// A resolvable destination gets the default response status, whether or not the app
			// callback succeeded.
			respMessage = noti.toResponse();
		} else {
			respMessage = noti.toResponse();
			// A null or empty destination is answered with status 191 and nothing is delivered.
			respMessage.setStatusCode(StatusCode._191);
		}
		return respMessage;
	}
    
    /**
     * 1.处理uninstallApp相关
     * 2.把token保存至数据库中
     * 3.应用注册回调
     * 4.返回201时发送DNS短信
     * @param rsp
     */
    private void processRegRsp(RSP rsp){
		
		// On 406, a pending uninstallApp request with this MSEQ is first told it failed (-1).
		// Registration is then abandoned: the reg timer and queued reg entries are cleared, the
		// connection is closed, stored settings are deleted, and the state machine is notified of
		// AOI_DNS_REG_TIMEOUT.
		if (rsp.getStatusCode() == StatusCode._406) {
			String mseq = "" + rsp.getMSEQ();
			PushMsgInfo taskHolder = PushManager.waitQueue.get(mseq);
			PushTask task = null;
			if (taskHolder != null) {
				task=taskHolder.task;
				if ("uninstallApp".equals(task.getType())) {
					try {
						AoiUtil.callbackUninstall(task.getAppid(), -1);
						// This removes every queued uninstallApp entry, not only the matching one,
						// and only when the callback did not throw.
						PushManager.waitQueue.removeByType("uninstallApp");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			//清除配置并进入DNS重新注册状态
			TimerManager.getInstance(this.connection.getContext()).cancelTimer("reg");
			PushManager.waitQueue.removeByType("reg");
			this.connection.close();
			AoiPushSetting.delete(this.connection.getContext());
			PushManager.stateMachine.notifyStatus(AoeStatus.AOI_DNS_REG_TIMEOUT);
		} else if(rsp.getStatusCode() == StatusCode._200){
				String token = rsp.getToken();
				// 每次成功注册，刷新设置心跳时间
				int hb = rsp.getHb();
				// A non-positive heartbeat value from the gateway is stored as 0.
				if(hb>0){
					AoiPushSetting.updateHeartBeatTime(hb,this.connection.getContext());
				}else{
					AoiPushSetting.updateHeartBeatTime(0,this.connection.getContext());
				}
				// REG成功后微状态修改
				if (PushManager.stateMachine.statusMonitor.getState() == AoeStatus.AOI_GW_REGING) {
					// The state advances only from AOI_GW_REGING; a REG reply in any other state
					// leaves the state machine unchanged.
					PushManager.stateMachine.notifyStatus(AoeStatus.AOI_GW_DATA_CONNECTION_OPEN);
				}
				// A non-empty token string carries per-app registrations. An empty or missing one
				// is handled as the answer to a pending uninstallApp request.
				if(token != null && !token.equals("")) {
					// 解析收到的token串
					String[][] appTokens = AoiUtil.parseToken(token);
					for (int i = 0; i < appTokens.length; i++) {
						String appToken = appTokens[i][1];
						String appid = appTokens[i][0];
						String pkgName = AoiUtil.getPackageByAppid(appid, this.connection.getContext());
						// This is the same fallback as for NOTI: an appid with no known package
						// becomes the package key and is stored with a null appid.
						if( pkgName == null) {
							pkgName = appid;
							appid =null;
						}
						//先查注册信息表里面中是否有相应app的注册信息
						RegisterInfo registerInfo = AoiUtil.getRegisterDb(
								this.connection.getContext()).query(pkgName);
						// An existing registration has its token and appid overwritten. Otherwise
						// a row is inserted only if the app info table knows the package, and it
						// uses that app's key. If neither table has the package, nothing is
						// stored, but the app is still called back below.
						if (registerInfo != null) {
							registerInfo.setToken(appToken);
							registerInfo.setAppid(appid);
							AoiUtil.getRegisterDb(
									this.connection.getContext()).update(
									registerInfo);
						} else {
							// 如果注册信息表中没有相关app注册信息,则查询应用信息表中是否有相应app信息
								AppInfo appinfo = AppInfoDb.getInstance(
										this.connection.getContext()).find(pkgName);
								if (appinfo != null) {
									// 如果应用信息表中有相应app信息,则向注册信息表中添加相关信息
									registerInfo = new RegisterInfo(pkgName,
											appinfo.getAppKey(), appToken);
									registerInfo.setAppid(appid);
									AoiUtil.getRegisterDb(
											this.connection.getContext())
											.insert(registerInfo);
								}
						}
		
						// If the app cannot be reached, the token bytes are stored through
						// saveCallback under the "reg" type.
						try {
							AoiUtil.callbackReg(this.connection.getContext(), pkgName, "reg", appToken, appid);
						} catch (RemoteException e) {
							AoiUtil.saveCallback(this.connection.getContext(), pkgName, "reg",appToken.getBytes(), null, null, null, appid);
							e.printStackTrace();
						}
					}
					
					// Once the tokens are handled, a stored log is queued for upload unless
					// uploads are disabled. Both a non-empty log text and a positive log size are
					// required.
					if(!LogManager.isUploadDisabled()){	
						String logContent =LogManager.readLog();				
						boolean isUploadLog =false;
						if(!"".equals(logContent) && LogManager.getLogSize()>0){
							isUploadLog=true;
						}
						if (isUploadLog) {	
							PushTask pushTask = new PushTask();
							pushTask.setPriority("99");
							// This reserved appid is what processPostRsp checks to tell a log
							// upload from an ordinary post.
							pushTask.setAppid("999999999998");
							pushTask.setData(logContent.getBytes());
							pushTask.setType("log");
							pushTask.setMsgId(AoiUtil.newMsgId());
							pushTask.setPackageName(this.connection.getContext().getPackageName());
							PushMsgInfo pushMsgInfo = new PushMsgInfo();
							pushMsgInfo.mseq = pushTask.getMseq();
							pushMsgInfo.priority = pushTask.getPriority();
							pushMsgInfo.task = pushTask;
							PushMessageBuilder builder = new PushMessageBuilder();
							IAoiMessage message = builder.buildMessage(pushTask,
									this.connection.getContext());
							pushMsgInfo.message = message;
							// The task and its built LOG message go onto sendQueue, not waitQueue.
							PushManager.sendQueue.add(pushMsgInfo);
						}
					}
				} else {
					// With no token, a pending uninstallApp request for this MSEQ, if any, is told
					// it succeeded (0). Queued uninstallApp entries are removed whether or not one
					// matched.
					String mseq = "" + rsp.getMSEQ();
					PushMsgInfo taskHolder = PushManager.waitQueue.get(mseq);
					PushTask task = null;
					if (taskHolder != null) {
						task=taskHolder.task;
						if ("uninstallApp".equals(task.getType())) {
							try {
								AoiUtil.callbackUninstall(task.getAppid(), 0);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					PushManager.waitQueue.removeByType("uninstallApp");
				}
				// Both 200 paths end the registration wait: the reg timer is cancelled and queued
				// reg entries are dropped.
				TimerManager.getInstance(this.connection.getContext()).cancelTimer("reg");
				PushManager.waitQueue.removeByType("reg");
			} else if (rsp.getStatusCode() == StatusCode._201) {
				//DNS初始化
				try{
					// A 201 starts DNS setup by SMS. A data message holding the stored LID and the
					// IMSI goes to the stored DNS SMS number, or to a built-in default when none
					// is stored. It is sent only when the network operator code starts with "460".
					// Otherwise, or if sending throws, a bare Exception is raised and caught
					// below, so only a stack trace results.
					Context context=this.connection.getContext();
					String dnsContent = "ZCAOI:LID="+AoiPushSetting.readLid(this.connection.getContext())+";IMSI="+AoiUtil.getImsi(this.connection.getContext());
					String dnsSMS = AoiPushSetting.readDnsSMS(context);
					if(dnsSMS == null){
						// The switch has only a default branch, so every environment gets the same
						// number.
						switch (AoiEnvironment.current) {
						default:
							dnsSMS = "10658084";
							break;
						}
					}
					TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if(phoneMgr.getNetworkOperator() != null) {
						if (phoneMgr.getNetworkOperator().startsWith("460")) {
							SmsManager sManager = SmsManager.getDefault();
							try {
								// Port 0 is passed as the destination port, and no sent or
								// delivery intents are given.
								sManager.sendDataMessage(dnsSMS,null, (short)0, dnsContent.getBytes(), null, null);
			                    Log.showTestInfo("SmsUtil", "sendDataMessage:" + dnsContent);
							} catch (Exception e) {
			
								throw new Exception();
							}
						} else {
							throw new Exception();
						}	
					} else {
						throw new Exception();
					}
					// These log lines are reached only after a successful send.
					Log.showTestInfo("Util", "Send  to Number is:" + dnsSMS);
					Log.showTestInfo("Util", "Send  SMS to SMS Gateway:" + dnsContent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
	}	
    
    /**
     * 处理PSTA响应,回调结果并移除对应任务
     * @param rsp
     */
    private void processPstaRsp(RSP rsp){
    	// The PSTA reply is matched to its pending task by MSEQ. An unknown MSEQ is only logged
    	// and leaves the queue and timers untouched.
    	String rspMseq = ""+rsp.getMSEQ();
    	PushMsgInfo rspHolder =PushManager.waitQueue.get(rspMseq);
		PushTask ptask = null;
		if (rspHolder != null) {
			ptask = rspHolder.task;
		}
		if(ptask == null){
			Log.showTestInfo("LongIpPushMessageProcessor", "DefaultMessageProcessor processPSTA task is null");
		}else{
			String type;
			byte[] data ;
			try {
				String statusDesc = rsp.getStatusCode().toString();
				if(rsp.getStatusCode() == StatusCode._200){
					// Both outcomes send the task type's bytes and the status code text; only the
					// result type differs, PSTASUCC or PSTAFAILD.
					data = ptask.getType().getBytes();
					type = "PSTASUCC";
					AoiUtil.callbackResult(this.connection.getContext(), ptask.getAppid(), type, data, statusDesc);
				}else {
					data = ptask.getType().getBytes();
					Log.showTestInfo("LongIpPushMessageProcessor", "PSTARSP error Code:" + rsp.getStatusCode().value()+ " - "+rsp.getStatusCode().getDesc());
					type = "PSTAFAILD";
					AoiUtil.callbackResult(this.connection.getContext(), ptask.getAppid(), type, data, statusDesc);
				}
			} catch (RemoteException e) {
				// If the app cannot be reached, the task's own type and data are stored instead of
				// the PSTA result type.
				AoiUtil.saveCallback(this.connection.getContext(), ptask.getAppid(), ptask.getType(), ptask.getData(), null, null, null, null);
			}
			// The timer and the queue entry are cleared after every outcome, including a failed
			// callback.
			TimerManager.getInstance(this.connection.getContext()).removeTimer(ptask.getMseq());
			PushManager.waitQueue.remove(rspMseq);
		}
    }

    /**
     * 处理POST响应,回调结果并移除对应任务
     * @param rsp
     */
    private void processPostRsp(RSP rsp){
    	// POST replies are matched by MSEQ in the same way as PSTA replies. An unknown MSEQ is
    	// only logged.
    	String mseq = ""+rsp.getMSEQ();
    	PushMsgInfo holder =PushManager.waitQueue.get(mseq);
		PushTask ptask = null;
		if (holder != null) {
			ptask = holder.task;
		}
		
		if(ptask == null){
			Log.showTestInfo("LongIpPushMessageProcessor", "DefaultMessageProcessor processPOST task is null");
		}else{
			String type;
			byte[] data;
			try {
				String statusCode = rsp.getStatusCode().toString();
				if(rsp.getStatusCode() == StatusCode._200){
					type = "POSTSUCC";
					// On 200, a log upload removes its queue entry and timer and deletes the log
					// file. It then returns without calling back any app.
					if(ptask.getAppid().equals("999999999998")){//如果appid =="999999999998",为日志的处理.
						//日志上传成功,删除日志文件
						PushManager.waitQueue.remove(ptask.getMseq());	
						TimerManager.getInstance(this.connection.getContext()).removeTimer(ptask.getMseq());
						File file = new File(BusinessReceiver.LOG_FILE_PATH);
						if (file.exists()) {
							file.delete();
						}
						return;
					}
					data = ptask.getData();
					AoiUtil.callbackResult(this.connection.getContext(), ptask.getAppid(), type, data, statusCode);
				}else {
					Log.showTestInfo("LongIpPushMessageProcessor", "POSTRSP error code:" + rsp.getStatusCode().value()+ " - "+rsp.getStatusCode().getDesc());
					data = ptask.getData();
					// A failed log upload writes the content back through AoiUtil.saveLog instead
					// of notifying an app.
					if(ptask.getAppid().equals("999999999998")){//如果appid =="999999999998",为日志的处理.
						PushManager.waitQueue.remove(ptask.getMseq());	
						TimerManager.getInstance(this.connection.getContext()).removeTimer(ptask.getMseq());
						AoiUtil.saveLog(this.connection.getContext(),new String(data));
						return;
					}
					type = "POSTFAILD";
					// Ordinary posts report POSTFAILD, or POSTSUCC above, with the original
					// payload and the status text.
					AoiUtil.callbackResult(this.connection.getContext(), ptask.getAppid(), type, data, statusCode);
				}
			} catch (RemoteException e) {
				// If the callback cannot be delivered, the task's type and data are stored for the
				// app instead.
				AoiUtil.saveCallback(this.connection.getContext(), ptask.getAppid(), ptask.getType(), ptask.getData(), null, null, null, null);
			}
			// Cleanup runs after the callback or its stored fallback, but not on the log paths,
			// which returned earlier.
			TimerManager.getInstance(this.connection.getContext()).removeTimer(ptask.getMseq());
			PushManager.waitQueue.remove(mseq);
		}
    }   
}
