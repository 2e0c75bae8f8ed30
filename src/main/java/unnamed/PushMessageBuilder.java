/*
 * Builds the outgoing gateway message for a PushTask, chosen by its type string. "reg" and
 * "uninstallApp" produce REG, "post" produces POST, "pushOn" and "pushOff" produce PSTA, and "log"
 * produces LOG. "install", "uninstall" and any other type produce null. Each message carries the
 * task's MSEQ parsed as an int, which the reply handlers later look up in PushManager.waitQueue as
 * a string. getUserAgent builds the client description that goes into REG messages.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.cmcc.aoe.ds.AoiPushSetting;
import com.synolor.gegw.aoi.protocol.ClientNumber;
import com.synolor.gegw.aoi.protocol.ClientNumber.ClientNumberType;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 根据推送任务构建AOI消息
 */
public final class PushMessageBuilder {
    

    /**
     * task.getMseq() must hold a decimal integer or parseInt throws NumberFormatException. A null
     * type falls through every branch and yields null.
     */
    public final IAoiMessage buildMessage(
            PushTask task, Context context) {
       
    	IAoiMessage message = null;
        if ("reg".equals(task.getType())
                || "uninstallApp".equals(task.getType())) {
        	
        	String addr = AoiPushSetting.readAoiGwInfo(context).address;
            REG registMessage = RegFactory.getClientToAoiGateway(AoiPushSetting.readLid(context), addr
                    , UserAgent.getUAfromString(getUserAgent(context)));
            message = registMessage;
            
            // The IMSI is attached and the user marked Mobile only when a gateway address is
            // stored and AoiUtil.isMobileGateway accepts it. Otherwise the user type is NoneNumber
            // and no IMSI is sent.
            if (addr == null || !AoiUtil.isMobileGateway(addr, context)) {
            	registMessage.setUserType(UserType.NoneNumber);
            } else {
            	String imsi = AoiUtil.getImsi(context);
            	registMessage.setIMSI("IMSI=" + imsi);
            	registMessage.setUserType(UserType.Mobile);
            }
            
            // ACCEPTED puts + before the appid to register and - to unregister; for example, appid
            // 123 becomes "+123" or "-123".
            if ("reg".equals(task.getType())) {
            	registMessage.setACCEPTED("+" + task.getAppid());
            } else {
            	registMessage.setACCEPTED("-" + task.getAppid());
            }
        	registMessage.setMSEQ(Integer.parseInt(task.getMseq()));
        	registMessage.setAPN(AoiUtil.getApn(context));

        } else if ("post".equals(task.getType())) {
        	POST post = new POST();
        	message = post;
        	post.setDst(new ClientNumber(ClientNumberType.APPID, task.getAppid()));
        	post.setSrc(new ClientNumber(ClientNumberType.LID,AoiPushSetting.readLid(context)));
            post.setDstAppid(task.getAppid());
            post.setMSEQ(Integer.parseInt(task.getMseq()));
            post.setTransMod(1);
            byte[] data = task.getData();
            // Content and length are set only for non-empty data, so an empty post carries
            // neither.
            if (data != null && data.length > 0){
            	post.setContent(data);
	            post.setContentLength(data.length);
        	} 
        } else if ("pushOn".equals(task.getType()) 
		        		|| "pushOff".equals(task.getType())) {
        	PSTA psta = new PSTA();
        	ClientNumber id = new ClientNumber(ClientNumberType.LID, AoiPushSetting.readLid(context));
        	HashMap<String, Boolean> dst = new HashMap<String, Boolean>();
        	// The PSTA destination map holds one entry: the appid mapped to true for pushOn and
        	// false for pushOff.
        	dst.put(task.getAppid(), "pushOn".equals(task.getType()));
    		psta.setDst(dst);
    		psta.setMSEQ(Integer.parseInt(task.getMseq()));
    		psta.setId(id);
    		message = psta;
        } else if ("install".equals(task.getType()) 
        				|| "uninstall".equals(task.getType())) {
        	//暂不处理
        }else if ("log".equals(task.getType())) {
        	LOG log = new LOG();
        	message = log;
            log.setContent(task.getData());
            // The full data is set as content, but the declared length is capped at
            // LogManager.MAX_SIZE. For example, with a cap of 100, 250 bytes declare 100.
            int dataLength = task.getData().length;
        	if (dataLength >= LogManager.MAX_SIZE) {
        		log.setContentLength(LogManager.MAX_SIZE);
        	} else {
        		log.setContentLength(dataLength);
        	}
        	log.setLogType(1);
            log.setMSEQ(Integer.parseInt(task.getMseq()));
        }
        return message;
    }
    
    
    
    /**
     * Joins, with semicolons, the AOIP version of the first stored app, the OS version, the device
     * model, the screen as width*height in pixels, and the IMEI. If the app info table is empty,
     * it is initialised once and read again; if it is still empty, the result is an empty string.
     */
    public static String getUserAgent(Context context) {
    	int xSize = context.getResources().getDisplayMetrics().widthPixels;
    	int ySize = context.getResources().getDisplayMetrics().heightPixels;
    	StringBuffer ua = new StringBuffer();
    	List<AppInfo> apps = AppInfoDb.getInstance(context).getAll();
    	if (apps.size() == 0) {
    		AoiUtil.initAppInfo(context);
    		apps = AppInfoDb.getInstance(context).getAll();
    	}
    	if (apps.size() > 0) {
	    	ua.append("AOIP=" + apps.get(0).getAoipVersion() 
	    			+ ";OS=" + SystemInfo.OS_VERSION 
	    			+ ";DEV=" + Build.MODEL 
	    			+ ";SCREEN=" + xSize + "*" + ySize
	    			+ ";IMEI=" + Update.getImei(context));
    	} 
    	return ua.toString();
    }

}
