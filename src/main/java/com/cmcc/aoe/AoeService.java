/*
 * Runs the push client as an Android service: onCreate clears the stored "tasks" table, loads
 * TaskStore and hands the rest of start-up to InitTask. The gateway connection is built in stages:
 * startDnsClient, startPassKeyGetter (gateway SSL port), startLongIpPush (gateway plain port) and
 * startKeepAlive (upstream sender bound to that connection). Each start method closes its
 * predecessor first. Requests arrive through onStart intents or the static dispatchMessage, are
 * filtered (full queue, already registered, no network, missing gateway data) and queued on
 * PushManager.sendQueue with a rising sequence number. PushManager.stateMachine holds the shared
 * listeners and status, and onReset tears everything down and restarts through startClient.
 */
package com.cmcc.aoe;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.ds.AoiPushSetting;
import com.cmcc.aoe.receiver.WakeUpSysReceiver;
import com.cmcc.aoe.util.Log;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import unnamed.AoeServiceHandler;
import unnamed.AoiGwConnection;
import unnamed.AoiGwInfoGetter;
import unnamed.AoiUtil;
import unnamed.AoiEnvironment;
import unnamed.AoiPorts;
import unnamed.AoiGwInfo;
import unnamed.AoeStatus;
import unnamed.ConnectivityReceiver;
import unnamed.InitTask;
import unnamed.MessengerHandler;
import unnamed.PassKeyGetter;
import unnamed.PendingTask;
import unnamed.PushClient;
import unnamed.PushMessageBuilder;
import unnamed.PushManager;
import unnamed.PushMsgInfo;
import unnamed.PushTask;
import unnamed.RegisterInfo;
import unnamed.ConnectionParams;
import unnamed.ServiceRegistry;
import unnamed.SmsMonitor;
import unnamed.SocketState;
import unnamed.TaskDatabase;
import unnamed.TaskStore;
import unnamed.UpMsgSenderThread;
import unnamed.WatchDogListener;
import unnamed.Heartbeat;

/* AoeClient service class */

public class AoeService extends Service implements WatchDogListener {
	
	/**
	 * When true, dispatchMessage queues a task without running the gateway check in
	 * rejectIfPostFailed.
	 */
	public static boolean sessionOpen=false;
	public static int retryCount=0;
	public static int lastErrorCode =0;
	public static int pendingCount = 0;
	public static int sendCount = 0;
	/**
	 * Has the same effect as sessionOpen in dispatchMessage: either flag being set skips the
	 * gateway check.
	 */
	public static boolean networkDown = false;	
	public static boolean wakeLocked = false;
	public static String lastSessionId=null;
	/**
	 * Set once per onCreate: hour is 22 or 23, minute is 11 or 12, second is 0 to 59.
	 */
	public static int randomHour = 0;
	public static int randomMinute = 0;
	public static int randomSecond = 0;
	/**
	 * Shared by every dispatch; turns each queued PushTask into the message stored in
	 * PushMsgInfo.message.
	 */
	private static PushMessageBuilder messageBuilder = new PushMessageBuilder();
	public static final HashMap pendingTasks = new HashMap();
	/**
	 * Incremented once per queued task, so the first queued task gets mseq "1", the third "3", and
	 * so on for the life of the process.
	 */
	private static int messageSeq = 0;
	

	/**
	 * Set true by registerReceivers; other classes read and write it only through the static
	 * setRunning/isRunning pair.
	 */
	private boolean running;
	
	public Time time = new Time();
	private Context context;
	private PushClient pushClient;
	private AoiGwInfoGetter dnsClient;
	private PassKeyGetter passKeyGetter;
	private AoiGwConnection longIpClient;
	private UpMsgSenderThread keepAliveThread;
	private Heartbeat heartbeat;
	public  Handler handler = new AoeServiceHandler(this);
	/**
	 * Created with the instance, so it is non-null in onDestroy even when registerReceivers never
	 * ran.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private BroadcastReceiver wakeUpSysReceiver;
	private BroadcastReceiver businessReceiver;
	private SmsMonitor smsMonitor;
	/**
	 * Its binder is what onBind hands to every client; incoming messages are processed by
	 * MessengerHandler.
	 */
	private Messenger messenger;
	
	/**
	 * The Messenger is built at construction so onBind can return it before onCreate's
	 * asynchronous start-up has finished.
	 */
	public AoeService() {
		messenger = new Messenger(new MessengerHandler(this, (byte) 0));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Random r = new Random();
		randomHour = r.nextInt(2)+22;
		randomMinute = r.nextInt(2)+11;
		randomSecond = r.nextInt(60);
		context = this;
		// The database helper must exist before the delete below uses TaskDatabase.helper.
		TaskDatabase.init(context);

		TaskDatabase.helper.getWritableDatabase().delete("tasks", null,null);
		TaskStore.getInstance(context).load();
		new InitTask(this).execute(new String[0]);
		Log.showTestInfo("AoeService", "AoeService on create");
	}
	
	public static void setRunning(AoeService aoeService, boolean running) {
		aoeService.running=running;
		
	}
	
	public static boolean isRunning(AoeService aoeService) {
		return aoeService.running;
	}
	
	/**
	 * Marks the service running and registers three receivers: the connectivity receiver for
	 * network changes plus the service's own reconnect, sleep, timeout and send actions, the
	 * WakeUpSysReceiver and the BusinessReceiver. onDestroy unregisters all three.
	 */
	public static void registerReceivers(AoeService service)
	  {
	    service.running=true;
	    IntentFilter connfilter = new IntentFilter();
	    connfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    connfilter.addAction("com.synolor.aoe.sms.reconnection");
	    connfilter.addAction("com.synolor.aoe.nocard.sleep.closed");
	    connfilter.addAction("com.synolor.aoe.prod.wakeupsys.timeout");
	    connfilter.addAction("com.synolor.aoe.prod.wakeupsys.allregtimeout");
	    connfilter.addAction("com.synolor.aoe.dns.sleep");
	    connfilter.addAction("com.synolor.aoe.pass.sleep");
	    connfilter.addAction("com.synolor.aoe.sendMessage");
	    // Priority belongs to the whole filter, so the actions added after this line get the same
	    // priority.
	    connfilter.setPriority(Integer.MAX_VALUE);
	    connfilter.addAction("com.synolor.aoe.package.connect");
	    connfilter.addAction("com.synolor.aoe.user.present.connect");
	    service.registerReceiver(service.connectivityReceiver,  connfilter);
	    IntentFilter wakeSysfilter = new IntentFilter();
	    wakeSysfilter.addAction("com.synolor.aoe.prod.wakeupsys");
	    wakeSysfilter.addAction("com.synolor.aoe.nocard.sleep");
	    service.wakeUpSysReceiver = new WakeUpSysReceiver();
	    service.registerReceiver(service.wakeUpSysReceiver, wakeSysfilter);
	    IntentFilter  businessfilter = new IntentFilter();
	    businessfilter.addAction("com.cmcc.aoe.business.report");
	    service.businessReceiver =	new BusinessReceiver();
	    service.registerReceiver(service.businessReceiver,  businessfilter);
	    
	  }
	 
	  /**
	   * Builds year, month, day and hour, padding each of the last three to two digits: month 2,
	   * day 5 and hour 7 give "020507" after the year. The month is taken from Time as is, which
	   * counts months from 0.
	   */
	  public static String formatTimeKey(Time time){
	    String mon = "" + time.month;
	    if (time.month < 10) {
	    	mon = "0" + time.month;
	    }
	    String day = "" + time.monthDay;
	    if (time.monthDay < 10) {
	    	day = "0" + time.monthDay;
	    }
	    String hour = "" + time.hour;
	    if (time.hour < 10) {
	    	hour = "0" + time.hour;
	    }
	    return new StringBuilder(String.valueOf(time.year)).append(mon)
	    .append(day).append(hour).toString();
	  }
	
	  @Override
	  public void onStart(Intent intent, int startid)
	  {
		  // A null intent, or one without a "flag" extra, is ignored. "packageAdd" becomes a "reg"
		  // task and any other flag an "uninstallApp" task, which then goes through the same
		  // dispatch checks as other requests.
		  if (intent != null) {
				String flag = intent.getStringExtra("flag");
				if (flag == null) {
					return;
				}
				String type = "packageAdd".equals(flag) ? "reg" : "uninstallApp";
				String appId = intent.getStringExtra("appId");
				String packageName = intent.getStringExtra("packageName");
				String timestamp = AoiUtil.getTimestamp();
				PushTask task = new PushTask();
					task.setAppid(appId);
					task.setType(type);
				    task.setPackageName(packageName);
				    task.setTimestamp(timestamp);
				    dispatchMessage(task);
				return;
			}
	  }

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets the binder of the same Messenger created in the constructor.
		return this.messenger.getBinder();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception in these steps is swallowed, which also skips the killProcess call at the
		// end.
		try {
			this.stopAll();
			if (connectivityReceiver != null) {
				try {
					this.unregisterReceiver(connectivityReceiver);
					// If the first unregister throws, the two after it are skipped.
					this.unregisterReceiver(wakeUpSysReceiver);
					this.unregisterReceiver(businessReceiver);
				} catch (IllegalArgumentException e) {
					// not registered yet: InitTask had not run
				}
			}
			if(longIpClient != null){
				longIpClient.stopReader();
				longIpClient.stopWriter();
				longIpClient.closeSocket();
			}
			if(pushClient != null){
				pushClient.stopTimer();
				pushClient.disconnect();
				pushClient.release();
			}
			// Ending the process also discards all the static state above.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
	}
	
	private synchronized void resetState() {
	  }
	
	/**
	 * Under the statusMonitor lock the shared state machine's timers, queues and pending states
	 * are cleared and its status set to not running. Then the old client is dropped, a new
	 * PushClient joins the listeners, and only after that is the running status sent through
	 * notifyStatus.
	 */
	public final void startClient(){
		ServiceRegistry registry = PushManager.stateMachine;
		synchronized (registry.statusMonitor) {
			registry.cancelTimers();
			registry.clearQueues();
			registry.statusMonitor.update(AoeStatus.AOE_SERVICE_NOT_RUNNED);
			synchronized (registry.pendingStates) {
				registry.pendingStates.clear();
			}
		}
		stopClient();
		pushClient = new PushClient(this.context , this);
		ServiceRegistry clientRegistry = PushManager.stateMachine;
		PushClient client = pushClient;
		synchronized (clientRegistry.listeners) {
			clientRegistry.listeners.add(client);
		}
		PushManager.stateMachine.notifyStatus(AoeStatus.AOE_SERVICE_RUNNED);
	}
	
	/**
	 * Only unhooks the client from the listeners and drops the reference; disconnecting and
	 * releasing it is done in onReset and onDestroy.
	 */
	private synchronized void stopClient() {
		if(pushClient != null){
			ServiceRegistry registry = PushManager.stateMachine;
			PushClient client = pushClient;
			synchronized (registry.listeners) {
				registry.listeners.remove(client);
			}
			this.pushClient = null;
		}
	}
	
	/**
	 * Closes any earlier lookup client, then takes the stored DNS host and port. A missing value
	 * is replaced by one picked from AoiEnvironment.current, and unknown environments fall back to
	 * the DEFAULT choice.
	 */
	public final synchronized void startDnsClient(){
		closeDnsClient();
		String aoiGwDnsServerIp = AoiPushSetting.readDnsIp(this.context);
		if (aoiGwDnsServerIp == null) {
	      switch(AoiEnvironment.current) {
	      case DEFAULT: 
	        aoiGwDnsServerIp = "203.0.113.10";
	        break;
	      case TEST: 
	        aoiGwDnsServerIp = "test.push.example";
	        break;
	      case ONLINE:
	        aoiGwDnsServerIp = "push.example";
	        break;
	      case DNS:
	        aoiGwDnsServerIp = "dns.push.example";
	        break;
	      case LOCAL:
	        aoiGwDnsServerIp = "192.168.6.187";
	        break;
	      default:
	    	  aoiGwDnsServerIp = "203.0.113.10";
	       }
   }
		int aoiGwDnsServerPort = 0;
		String port = AoiPushSetting.readDnsPort(this.context);
		if(port == null){
			switch(AoiEnvironment.current) {
		      case DEFAULT: 
		    	  aoiGwDnsServerPort = AoiPorts.defaultPort;
		        break;
		      case TEST: 
		    	  aoiGwDnsServerPort = AoiPorts.testPort;
		        break;
		      case ONLINE:
		    	  aoiGwDnsServerPort = AoiPorts.onlinePort;
		        break;
		      case DNS:
		    	  aoiGwDnsServerPort = AoiPorts.dnsPort;
		        break;
		      case LOCAL:
		    	  aoiGwDnsServerPort = AoiPorts.localPort;
		        break;
		      default:
		    	  aoiGwDnsServerPort = AoiPorts.defaultPort;
		       }
		}else{
			// A stored port that is not numeric makes Integer.valueOf throw NumberFormatException.
			aoiGwDnsServerPort = Integer.valueOf(port);
		}
		Log.showTestInfo("AoeService", "DNS IP is:" + aoiGwDnsServerIp);	
		// Logs the stored port string, which is null whenever the environment default was used.
		Log.showTestInfo("AoeService", "DNS Port is:" + port);
		dnsClient = new AoiGwInfoGetter(new ConnectionParams(), this.context);
		dnsClient.connect(aoiGwDnsServerIp, aoiGwDnsServerPort);
	}
	
	public final synchronized void pauseDnsClient(){		
		if(dnsClient != null){
			dnsClient.pause();
		}
	}
	
	/**
	 * The field keeps the closed instance, so pauseDnsClient may still call into it later.
	 */
	public final synchronized void closeDnsClient(){
		if(dnsClient != null){
			dnsClient.close();
		}
	}
	
	/**
	 * Connects to the stored gateway on its SSL port. Integer.valueOf throws NumberFormatException
	 * when that port is missing or not numeric.
	 */
	public final synchronized void startPassKeyGetter(){
		closePassKeyGetter();
		AoiGwInfo aoiGwInfo = AoiPushSetting.readAoiGwInfo(this.context);
		String aoiGwIp = aoiGwInfo.ip;
		String port = aoiGwInfo.sslPort;
		int aoiGwPort = Integer.valueOf(port);
		Log.showTestInfo("AoeService", "SSLPort ip is:" + aoiGwIp);	
		Log.showTestInfo("AoeService", "SSLPort port is:" + aoiGwPort);
		passKeyGetter = new PassKeyGetter(new ConnectionParams(), this.context);
		passKeyGetter.connect(aoiGwIp, aoiGwPort);
	}
	
	public final synchronized void closePassKeyGetter(){
		if(passKeyGetter != null){
			passKeyGetter.close();
			passKeyGetter = null;
			Log.showTestInfo("AoeService", "close pass key getter");
		}
	}
	
	/**
	 * Connects to the stored gateway on its plain port. The address lookup below only feeds a log
	 * line, and its exceptions are caught so a failed lookup does not stop the connect.
	 */
	public final synchronized void startLongIpPush(){	
		closeLongIpPush();
		AoiGwInfo aoiGwInfo = AoiPushSetting.readAoiGwInfo(this.context);
	    	String aoiGwIp = aoiGwInfo.ip;
	    	String port = aoiGwInfo.port;
	    	int aoiGwPort = Integer.valueOf(port);
		try {
			Log.w("AoeService", "start Thread LongIPPush the InetAddress ip is:" + InetAddress.getByName(aoiGwIp));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("AoeService", "start Thread LongIPPush the ip is:" + aoiGwIp);
		Log.w("AoeService", "start Thread LongIPPush the port is:" + aoiGwPort);
		longIpClient = new AoiGwConnection(new ConnectionParams(), this.context);
		longIpClient.connect(aoiGwIp, aoiGwPort);
	}
	
	/**
	 * Like closeDnsClient, it keeps the closed instance in the field.
	 */
	public final synchronized void closeLongIpPush(){
		if(longIpClient != null){
			longIpClient.close();
		}
	}
	
	/**
	 * The sender thread is bound to whatever longIpClient holds now, so it needs startLongIpPush
	 * to have run first. The WatchDogListener callback onKeepAliveStart triggers it.
	 */
	public final synchronized void startKeepAlive(){
		stopKeepAlive();
		keepAliveThread = new UpMsgSenderThread(longIpClient);
		keepAliveThread.start();
	}
	
	/**
	 * Stop the upstream sender thread
	 */
	private synchronized void stopKeepAlive() {
		// Cancels the thread but keeps the reference; startKeepAlive replaces it.
		if (keepAliveThread != null) {
			keepAliveThread.cancel();
		}
	}
	
	

	/**
	 * Stop the client and any created threads.
	 */
	private synchronized void stopAll() {
		// Stop the push client
		stopClient();	
		stopKeepAlive();
		resetState();	
		// The SMS monitor and heartbeat are set from outside through the static setters, so either
		// may still be null here.
		if(smsMonitor != null ){
			smsMonitor.stop();
		}
		if (heartbeat != null){
			heartbeat.stop();
		}
		
	}
	
	/**
	 * Static bridge that lets code holding only the service reach the private, synchronized
	 * dispatch.
	 */
	public static void dispatchMessage(AoeService service, PushTask task)  {
		service.dispatchMessage(task);
	}

	private synchronized void dispatchMessage(PushTask task) {
		// With the send queue full, the caller gets "MSG_UP_FULL" and the task is dropped.
		if(PushManager.sendQueue.isFull()){			
			try {
				AoiUtil.callbackReg(this.context, task.getPackageName(), "MSG_UP_FULL", null, task.getAppid());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			// A registration already waiting in either queue is dropped silently. If the database
			// already holds a non-empty token, the app is answered from it, stored notifications
			// are replayed and nothing goes to the network.
			if("reg".equals(task.getType())){
				if(PushManager.sendQueue.contains(task.getAppid())
						|| PushManager.waitQueue.contains(task.getAppid())){
					return;
				}
				RegisterInfo registerInfo = AoiUtil.getRegisterDb(context).query(task.getAppid());
				if(registerInfo != null && registerInfo.getToken() != null && !registerInfo.getToken().equals("")){
					try {
						AoiUtil.callbackReg(context, registerInfo.getPackageName(), "reg", registerInfo.getToken(), registerInfo.getAppid());	
						// Marked delivered only when the callback succeeds; on RemoteException the
						// callback is saved for later delivery.
						TaskStore.getInstance(context).markDelivered(registerInfo.getPackageName());
					} catch (RemoteException e) {
						AoiUtil.saveCallback(this.context, registerInfo.getPackageName(), "reg", registerInfo.getToken().getBytes(), null, null, null, registerInfo.getAppid());
						e.printStackTrace();
					}
					// Only "notiResp" entries are replayed, and each is deleted only after its
					// callback succeeds, so failed or other-typed entries stay in the store.
					List pendingTaskList = TaskStore.getInstance(context).getTasks(task.getAppid());
					if(pendingTaskList.size() > 0){
						Iterator iter = pendingTaskList.iterator();
						while (iter.hasNext()){
							PendingTask pendingTask = (PendingTask) iter.next();
							if("notiResp".equals(pendingTask.getType())){
								try {
									 // A non-numeric push type makes parseInt throw
									 // NumberFormatException, which the RemoteException handler
									 // does not catch.
									 AoiUtil.callbackNoti(context, registerInfo.getPackageName(), Integer.parseInt(pendingTask.getPushType()), pendingTask.getPushProperty(),"notiResp", pendingTask.getData(), pendingTask.getMsgId(), pendingTask.getAppid());
									 TaskStore.getInstance(context).deleteTask(pendingTask.getTaskId());
								} catch (RemoteException e) {
									AoiUtil.saveCallback(this.context, registerInfo.getPackageName(), "notiResp", pendingTask.getData(), pendingTask.getPushProperty(), pendingTask.getPushType(), pendingTask.getMsgId(), pendingTask.getAppid());
									e.printStackTrace();
								}
							}
						}
					}
					return;
				}
			}
			// Without a network the caller gets "NO_NETWORK" and the task is not queued.
			if(!AoiUtil.isNetworkAvailable(context)){			
				try {
					AoiUtil.callbackReg(context, task.getPackageName(), "NO_NETWORK", null, task.getAppid());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{

				// Short-circuit order: rejectIfPostFailed, and its "POSTFAILD" callback, runs only
				// when both sessionOpen and networkDown are false. The task is queued unless that
				// check rejects it.
				if ((sessionOpen||AoeService.networkDown) || !rejectIfPostFailed(task)) {
					SocketState socketState = PushManager.stateMachine.getConnection().getSocketState();
					// Only a "post" task on a disconnected socket triggers a reconnect; other
					// types are just queued.
					if ((socketState == SocketState.AOE_SOCK_DISCONNECTED) && "post".equals(task.getType())) {
						pushClient.connect();
					}
					messageSeq = messageSeq+1;
					task.setMseq(String.valueOf(messageSeq));
					PushMsgInfo outMessage = new PushMsgInfo();
					outMessage.messageId = task.getMsgId();
					outMessage.mseq = task.getMseq();					
					outMessage.task = task;
					outMessage.message = messageBuilder.buildMessage(task, this.context);
					PushManager.sendQueue.add(outMessage);
				}
			}
		}
	}
	
	/**
	 * Returns true only for a "post" task when the stored gateway ip, port or passkey is missing,
	 * and in that case also sends "POSTFAILD" to the app. Any other task type always gets false.
	 */
	private boolean rejectIfPostFailed(PushTask task) {
		AoiGwInfo aoiGwInfo = AoiPushSetting.readAoiGwInfo(context);
		boolean result = false;
		String ip = aoiGwInfo.ip;
		String port = aoiGwInfo.port;
		
		if((ip == null || port == null || AoiPushSetting.readAoiGwPasskey(context)==null) && "post".equals(task.getType())){
			try {
				AoiUtil.callbackReg(context, task.getPackageName(),"POSTFAILD", null, task.getAppid());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final void onKeepAliveStart(){
		startKeepAlive();
	}
	
	/**
	 * Pauses the long connection without closing it or clearing the reference.
	 */
	@Override
	public final void onConnectionPause(){
		if(longIpClient != null){
			 longIpClient.pause();
		}

	}
	
	/**
	 * Removes every listener, not only the current client, then stops and clears the push client,
	 * lookup, pass key, long connection and sender thread. startClient then adds back just the new
	 * client, and the status sent reflects current network availability. The SMS monitor and
	 * heartbeat are left untouched.
	 */
	@Override
	public final void onReset(){
		ServiceRegistry registry = PushManager.stateMachine;
		synchronized (registry.listeners) {
			registry.listeners.clear();
		}
		if (this.pushClient != null) {
			this.pushClient.stopTimer();
			this.pushClient.disconnect();
			this.pushClient.release();
    		this.pushClient = null;
    	}
    	if (this.dnsClient != null) {
    		this.dnsClient.close();
    		this.dnsClient=null;
    	}
    	if (this.passKeyGetter != null) {
    		this.passKeyGetter.close();
    		this.passKeyGetter=null;
    	}
    	if (this.longIpClient != null) {
    		this.longIpClient.close();
    		this.longIpClient=null;
    	}
    	if (this.keepAliveThread != null) {
    		this.keepAliveThread.cancel();
    		this.keepAliveThread=null;
    	}
    	this.startClient();
		if(AoiUtil.isNetworkAvailable(context)){
			PushManager.stateMachine.notifyStatus(AoeStatus.NETWORK_AVAILABLE);
		}else{
			PushManager.stateMachine.notifyStatus(AoeStatus.NETWORK_NOT_AVAILABLE);
		}
	}

	/**
	 * These static accessors give code outside the instance read or write access to its private
	 * fields.
	 */
	public static void setSmsMonitor(AoeService aoeService, SmsMonitor smsMonitor) {
		aoeService.smsMonitor = smsMonitor;	
	}
	
	public static SmsMonitor getSmsMonitor(AoeService aoeService) {
		return aoeService.smsMonitor;	
	}
	public static PushClient getPushClient(AoeService aoeService) {
		return aoeService.pushClient;
	}

	public static void setHeartbeat(AoeService aoeService, Heartbeat heartbeat) {
		aoeService.heartbeat = heartbeat;
	}
	
	public static Heartbeat getHeartbeat(AoeService aoeService) {
		return aoeService.heartbeat;
	}
	
	public static AoiGwConnection getLongIpClient(AoeService aoeService) {
		return aoeService.longIpClient;
	}
	
	public static Context getContext(AoeService aoeService) {
		return aoeService.context;
	}
	
	/**
	 * Has an empty body; calling it has no effect.
	 */
	public static void placeholder(AoeService aoeService) {
	}
	
}
