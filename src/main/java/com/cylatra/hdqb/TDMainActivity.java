/*
 * Main game activity that connects the native game side to the UC game SDK for login, logout,
 * payment, role data and exit. In onCreate it shares a SafeHandler through EventFromCPP.mHandler;
 * messages with code 2000 carry a JSON object whose class and function keys handleCPPMsg and
 * handleSDKMessage use to pick an action. SDK results come back through the annotated methods of
 * mEventReceiver, and a login success is forwarded to native code through mEventSender. A login
 * requested before SDK initialisation succeeds is recorded in a flag and replayed when the
 * init-success event arrives. Payments are signed locally with an MD5 over the sorted order fields
 * plus a key taken from the request.
 */
package com.cylatra.hdqb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.TQFramework.TQFrameworkActivity;
import com.baidu.android.pushservice.PushAdapter;
import com.utils.Cypher;
import com.utils.EventFromCPP;
import com.utils.EventSender;
import com.utils.SafeHandler;
import com.utils.WebManage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class TDMainActivity extends TQFrameworkActivity implements Handler.Callback
{
	public static Handler mHandler = null;
	
	/**
	 * Format yields 17 characters, for example 20240101093005123 for 09:30:05.123, and forms the
	 * prefix of every cpOrderId.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Setup runs only when checkSDCardStatus returns true and both ExtractRes and
		// CheckNewVersion return false; otherwise mHandler stays null and no SDK or push setup
		// happens.
		if (checkSDCardStatus() && !ExtractRes()) 
		{
			if (!CheckNewVersion(mUpdateUrl)) 
			{
				WebManage.mcontext=this;
				mHandler = new SafeHandler(this);
				// Sharing the handler lets EventFromCPP post native requests to handleMessage on
				// this activity.
				EventFromCPP.mHandler = mHandler;
				
				initSDK();
			
				EnterGame();
				//网络普通推送
                PushAdapter.openPush(getApplicationContext());
			}
		}
	}

	@Override
	protected void onSetSDK() 
	{
	    useSDK("FOR_UC");
	}

    @Override
    protected void onDestroy()
    {
    	// The receiver was registered only inside initSDK, so it is unregistered only when initSDK
    	// ran.
    	if(mInitSDK){
    		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mEventReceiver);
    	}
        super.onDestroy();
    }

    @Override
    public void onBackPressed() 
    {
    	try {
			// The activity is not finished here; it closes only when the SDK reports exit success
			// (event 15).
			UCGameSdk.defaultSdk().exit(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


	// 消息回掉
    @Override
    public boolean handleMessage(Message msg) 
    {
        // Every message is reported as handled, including unknown codes.
        boolean ret = true;
        switch (msg.what) 
        {
            case 2000: 
            {
                handleCPPMsg((JSONObject) msg.obj);
                break;
            }
            default:
                break;
        }
        return ret;
    }

    private void handleCPPMsg(JSONObject jObj) 
    {
        if( jObj != null )
        {
            // optString returns an empty string for a missing key, so the switch below gets a
            // non-null value and a missing class falls to the default handler.
            String cls = jObj.optString(EventFromCPP.KEY_CLASS);
            String func = jObj.optString(EventFromCPP.KEY_FUNCTION);

            JSONObject params = jObj.optJSONObject(EventFromCPP.KEY_PARAMS);
           
            switch (cls) 
            {
                case "UCSDK": 
                {
               	 	handleSDKMessage(func, params);
               	 	break;
                }
                case "GameEventAdapter":
                {
                	handleGameEvent(func, params);
                	break;
                }
                case "Push":
                {
                	PushAdapter.handleMsgFromCPP(this, mEventSender, func, params);
                	break;
                }
                default:
                {
                	HandleMsgFromCPP(cls, func, params);
                	break;
                }
            } 
        }
    }
    
    @Override
    protected void handleSDKMessage(String func, JSONObject params)
    {
    	// A request without a params object is dropped, even for logout, which does not use
    	// params.
    	if( params != null )
		{
			switch( func )
			{
				case "UCLoginAdapter::Login":
				{
					doSDKLogin(params);
					break;
				}
				case "UCLoginAdapter::Logout":
				{
					doSDKLogout(params);
					break;
				}
				case "UCLoginAdapter::Pay":
				{
					doSDKPay(params);
					break;
				}
				// GameLog and UCFloatMenu are accepted but trigger no action.
				case "UCLoginAdapter::GameLog":
				{
					break;
				}
				case "UCLoginAdapter::UCFloatMenu":
				{
					break;
				}
				
				
			}
		}
    }
    ////////////////////////////////////////////////////////////////////////////
    private boolean mInitSDK = false;
    /**
     * mInitSDK marks that initSDK has run, mInitSDKSucc is set by the init-success event, and
     * mInitSDKSuccLogin records a login requested before that event.
     */
    private boolean mInitSDKSucc = false;
    private boolean mInitSDKSuccLogin = false;

    private void initSDK()
    {
    	if(!mInitSDK)
    	{
    		// The flag is set before the SDK calls, so a failed init is not retried by a later
    		// call.
    		mInitSDK = true;
    		UCGameSdk.defaultSdk().registerSDKEventReceiver(mEventReceiver);
            GameParamInfo gpi = new GameParamInfo();
            gpi.setGameId(578030);
            gpi.setOrientation(UCOrientation.LANDSCAPE);
            
            SDKParams sdkParams = new SDKParams();
    		sdkParams.put("logLevel", UCLogLevel.DEBUG); // 打开调试模式
	        sdkParams.put("debugMode", false);
	
	        sdkParams.put("gameParams", gpi);
	        try {
				UCGameSdk.defaultSdk().initSdk(this, sdkParams);
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}
    	}
    }
    
		// 初始化尚未成功时先记下登录请求，初始化成功后再登录
		private void doSDKLogin(JSONObject params)
		{
			// Until init succeeds the request is only remembered; onInitSucc calls back here once
			// mInitSDKSucc is true.
			if(!mInitSDKSucc)
			{
				mInitSDKSuccLogin = true;
				return;
			}
			try {
				UCGameSdk.defaultSdk().login(this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	    private SDKEventReceiver mEventReceiver = new SDKEventReceiver() 
	    {
	         @Subscribe(event = 1)
			 private void onInitSucc()
			 {
	        	 mInitSDKSucc = true;
	        	 // Replays a deferred login; params is not read by doSDKLogin, so passing null is
	        	 // acceptable.
	        	 if(mInitSDKSuccLogin)
	        		 doSDKLogin(null);
			 }
		     
	        @Subscribe(event = 2)
		    private void onInitFailed( String desc)
		    {
		    	System.out.println(desc);
		    }
	
		    @Subscribe(event = 4)
		    private void onLoginSucc(String sid) 
		    {
			    onSDKLoginSuccess(sid);
		    }
			
		    @Subscribe(event = 5)
		    private void onLoginFailed( String desc)
		    {
		        onSDKLoginFailed(desc);
		    }
		    
		    @Subscribe(event = 7)
		    private void onPaySucc( OrderInfo orderInfo )
		    {
		    	if (orderInfo != null) 
		    	{
		    		StringBuilder sb = new StringBuilder();
		    		// The pairs are appended with no separator, for example
		    		// 'orderId':'A1''orderAmount':'6'..., and are only logged.
		    		sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
		    		sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
		    		sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
		    		sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
		    		Log.i(TDMainActivity.class.getSimpleName(), "支付下单成功: callback orderInfo = " + sb);
		    	}
		    }
		    
		    @Subscribe(event = 8)
		    private void onPayUserExit( OrderInfo orderInfo )
		    {
		    	if (orderInfo != null) {
		    		StringBuilder sb = new StringBuilder();
		    		sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
		    		sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
		    		sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
		    		sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
		    		Log.i(TDMainActivity.class.getSimpleName(), "支付界面关闭: callback orderInfo = " + sb);
		    	}
		    }
		    
		    @Subscribe(event = 14)
		    private void onLogoutFailed()
		    {
		    }
		    
		    @Subscribe(event = 13)
		    private void onLogoutSucc()
		    {
		    }
		    
		    @Subscribe(event = 15)
		    private void onExitSucc()
		    {
		    	finish();
		        // After finish, the process is killed so no game state outlives the SDK exit.
		        android.os.Process.killProcess(android.os.Process.myPid());
		    }
		    
		    @Subscribe(event = 16)
	        private void onExitCanceled() 
	        {
	        }
	     };
	     
	    protected void onSDKLoginSuccess(String sid)
	    {
	    	// Reports success to native code with code 0, the SDK session id as accountid and an
	    	// empty msg, sent as CLoginUC::LoginCallback.
	    	String Params = String.format("%s,%s,%s", 
	    			EventSender.formatKeyVal("code", String.valueOf(0)), 
	    			EventSender.formatKeyVal("accountid", sid), 
	    			EventSender.formatKeyVal("msg", ""));
            
            String msg = EventSender.formatMsg("CLoginUC::LoginCallback", Params);
            
            mEventSender.sendEventToCPP(msg);
	    }
	    
	    protected void onSDKLoginFailed(String msg)
	    {
	    	
	    }
	    
	   
	    protected void onSDKLogoutSuccess(String msg)
	    {
	    }
	
	    
		private void doSDKPay(JSONObject params)
		{
			String serverID = params.optString("serverid");
			String roleID = params.optString("roleid");
			String roleName = params.optString("rolename");
			String roleLv = params.optString("rolelv");
			String goodID = params.optString("goodid");
			String amount = params.optString("realmoney");
			
			// Joined with pipes, for example server 1001, role 42, good 7 gives 1001|42|7.
			String callback_info = serverID + "|" + roleID + "|" + goodID;
			
			String cp_order_id = dateFormat.format(new Date()) + "|" + roleID + "|" + serverID;
			// Long values are cut to 29 characters: a 17-character timestamp, role 12345678 and
			// server 1001 make 31 characters, leaving the server part as 10.
			if (cp_order_id.length() > 30) {
				cp_order_id = cp_order_id.substring(0, 29);
			}
			String accountID = params.optString("accountid");
			String apiKey = params.optString("apikey");
			
	        Map<String, String> paramsMap = new HashMap<String, String>();
    		paramsMap.put("callbackInfo", callback_info);
    		paramsMap.put("serverId", serverID);
    		paramsMap.put("roleId", roleID);
    		paramsMap.put("roleName", roleName);
    		paramsMap.put("grade", roleLv);
    		paramsMap.put("notifyUrl", "");
            paramsMap.put("amount", amount);
            paramsMap.put("cpOrderId", cp_order_id);
            paramsMap.put("accountId", accountID);
            
            // The signature covers the same keys and values passed to pay below, so the two maps
            // must stay in step.
            String sign = sign(paramsMap, apiKey);
            
			SDKParams sdkParams = new SDKParams();
			try {
				sdkParams.put("callbackInfo", callback_info);
				sdkParams.put("serverId", serverID);
				sdkParams.put("roleId", roleID);
				sdkParams.put("roleName", roleName);
				sdkParams.put("grade", roleLv);
				sdkParams.put("notifyUrl", "");
				sdkParams.put("amount", amount);
				sdkParams.put("cpOrderId", cp_order_id);
				sdkParams.put("accountId", accountID);
				sdkParams.put("signType", "MD5");
				sdkParams.put("sign", sign);
				
				UCGameSdk.defaultSdk().pay(this, sdkParams);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@SuppressLint("DefaultLocale") private static String sign(Map<String,String> reqMap, String signKey)
		{
			// The TreeMap sorts keys, so the string starts accountId=…amount=…callbackInfo=…
			// regardless of insertion order.
			TreeMap<String,String> signMap = new TreeMap<String,String>(reqMap);
			
			StringBuilder stringBuilder = new StringBuilder(1024);
			for(Map.Entry<String, String> entry : signMap.entrySet())
			{
				if ("sign".equals(entry.getKey()) || "signType".equals(entry.getKey())) 
				{
					continue;
				}
				// Null values are skipped, but the empty notifyUrl is still included as
				// notifyUrl=.
				if (entry.getValue() != null) 
				{
					// Pairs are concatenated with no separator, for example amount=6cpOrderId=….
					stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
				}
			}
			stringBuilder.append(signKey); 
			// Removing every ampersand also strips any inside values or the key before hashing.
			String signSrc = stringBuilder.toString().replaceAll("&", "");
			String sign = Cypher.MD5(signSrc);
			
			return sign.toLowerCase();
		}
		
		private void handleGameEvent(String func, JSONObject params)
		{
			if( params != null )
			{
				String event = params.optString("event");
				// Events other than createRole, loginRole and levelUp, and an empty event, submit
				// nothing; func is not consulted.
				if(TextUtils.isEmpty(event)) return;
				
				switch(event)
				{
					case "createRole":
					case "loginRole":
					case "levelUp":
					{
						doSDKSetExtData(params);
						break;
					}
				}
			}
		
		}
		
		private void doSDKSetExtData(JSONObject params)
		{
			SDKParams sdkParams = new SDKParams();
	        sdkParams.put("roleId", params.optString("roleId")); // 角色ID
	        sdkParams.put("roleName", params.optString("roleName")); // 角色名称
	        // optLong yields 0 for a missing or non-numeric value.
	        sdkParams.put("roleLevel", params.optLong("roleLevel")); // 角色等级
	        // Milliseconds are divided by 1000, for example 1500000000123 becomes 1500000000.
	        sdkParams.put("roleCTime", params.optLong("roleCreateTime") / 1000); // 创建角色时间（秒）
	        
	        sdkParams.put("zoneId", params.optString("serverId")); // 接入方服务器ID
	        sdkParams.put("zoneName", params.optString("serverName")); // 服务器名称
			try {
				UCGameSdk.defaultSdk().submitRoleData(this, sdkParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void doSDKLogout(JSONObject params)
		{
			try {
				// params is not used; logout always runs with no extra arguments.
				UCGameSdk.defaultSdk().logout(this, null);
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
}
