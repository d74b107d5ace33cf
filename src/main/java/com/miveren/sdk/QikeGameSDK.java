/*
 * Exposes one shared entry object through which a game initialises the SDK, logs in and out,
 * submits role data, pays and exits. initSDK copies the game parameters, the orientation and the
 * manifest meta-data into the static SdkInitSetting and SDKAppContext stores, then hands a Bundle
 * to Initsdk. login, submitExtendData, logout and exitSDK each refuse to run until SDKAppContext
 * holds a QIKESDK_INIT value. getSid, getUserid and pay instead check the isUserLogined flag in
 * MySharedPref. Each call is forwarded to an operation singleton keyed by an activity, and
 * release() frees those singletons and the shared instance.
 */
package com.miveren.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.miveren.sdk.bean.GameParamInfo;
import com.miveren.sdk.bean.GameRoleDto;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.config.SDKConstants;
import com.miveren.sdk.config.SdkInitSetting;
import com.miveren.sdk.iface.Commands;
import com.miveren.sdk.iface.Listener.QikeCallbackListener;
import com.miveren.sdk.iface.Listener.QikeCallbackListenerNullException;
import com.miveren.sdk.logs.MiverenLogs;
import com.miveren.sdk.logs.QikeLogLevel;
import com.miveren.sdk.operate.CancleLoginListener;
import com.miveren.sdk.operate.Exitsdk;
import com.miveren.sdk.operate.Initsdk;
import com.miveren.sdk.operate.Login;
import com.miveren.sdk.operate.Logout;
import com.miveren.sdk.operate.Registration;
import com.miveren.sdk.operate.Resetpwd;
import com.miveren.sdk.operate.SubmitExtInfo;
import com.miveren.sdk.pay.bean.PayArgs;
import com.miveren.sdk.pay.payment.QikePaySDK;
import com.miveren.sdk.utils.AssetUtil;
import com.miveren.sdk.utils.FilepathUtil;
import com.miveren.sdk.utils.MySharedPref;
import com.miveren.sdk.utils.PhoneUtil;
import com.miveren.sdk.utils.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QikeGameSDK {
    private static final String CLASS_NAME = "AnquGameSDK";
    /**
     * Static, so it outlives release(). initSDK copies it into SdkInitSetting.orietation and sends
     * its ordinal, so setOrientation only takes effect if it is called before initSDK.
     */
    private static QikeOrientation mOrientation = QikeOrientation.PORTRAIT;
    
    /**
     * Added to the login Bundle as defaultAnquid only when non-zero; nothing in this class changes
     * it from 0.
     */
    private static int defaultAnquid=0;
    private QikeLogLevel anquLogLevel = null;
    
    /**
     * Handed to the Login operation on each login only when non-null, so a listener set after one
     * login reaches Login on the next call.
     */
    private CancleLoginListener mListener;
    
    private QikeCallbackListener<String> loginCallbackListener;
    private  QikeCallbackListener<String> logoutCallbackListener;
    /**
     * Recorded by the public login(); release() passes it to each operation's instance lookup.
     */
    private Activity fromActivity;
    
    private static QikeGameSDK _instance = null;
    /**
     * Synchronized lazy creation gives one shared instance. release() clears it, so the next call
     * builds a fresh object with no listeners or activity.
     */
    public static synchronized QikeGameSDK defaultSDK()
    {
        if (_instance == null)
        {
            _instance = new QikeGameSDK();
        }
        return _instance;
    }
    
    /**
     * 设置sdk运行时屏幕的方向
     * 
     * @param orientation
     *            sdk运行时屏幕的方向:竖屏:QikeOrientation.PORTRAIT;横屏:QikeOrientation.LANDSCAPE
     */
    public void setOrientation(QikeOrientation orientation)
    {
        mOrientation = orientation;
    }
 
    
    /**
     * Releases every operation singleton before dropping the shared instance; Registration is
     * released through a static call that takes no activity.
     */
    public void release()
    {
        Exitsdk.getExitSdkInstance(fromActivity).release();
        Initsdk.getInitSdkInstance(fromActivity).release();
        Login.getLoginInstance(fromActivity).release();
        Logout.getLogoutInstance(fromActivity).release();
        Registration.release();
        Resetpwd.getResetpwdInstance(fromActivity).release();
        SubmitExtInfo.getSubExtInstance(fromActivity).release();
        
      _instance = null;
    }
    
    /**
     * 获取sid
     * 
     * @param fromActivity
     *            调用该方法的activity
     * @return 返回sid
     */
    public String getSid(Activity fromActivity)
    {
        // Login state comes from the persisted isUserLogined flag rather than from this object, so
        // it survives release(). null is returned when the flag is false or missing.
        boolean isLogined = MySharedPref.getInstance(fromActivity).getBoolean("isUserLogined", false);
        if (isLogined)
        {
            // The stored vkey value must be a String, or this cast throws ClassCastException.
            Object vkey = SDKAppContext.getParamValue("vkey");
            return (String) vkey;
        }

        MiverenLogs.showErrorLog(CLASS_NAME, "AnquGameSDK-getsid 尚未初始化，不能调用getsid功能");
        return null;
    }
    
    /**
     * 获取userid
     * 
     * @param fromActivity
     *            调用该方法的activity
     * @return 返回userid
     */
    public String getUserid(Activity fromActivity)
    {
        // Same login check as getSid; returns the uid parameter, or null when not logged in.
        boolean isLogined = MySharedPref.getInstance(fromActivity).getBoolean("isUserLogined", false);
        if (isLogined)
        {
            Object uid = SDKAppContext.getParamValue("uid");
            return (String) uid;
        }

        MiverenLogs.showErrorLog(CLASS_NAME, "AnquGameSDK-getUserid 尚未初始化，不能调用getUserid功能");
        return null;
    }
    
    /**
     * 初始化游戏信息
     * 
     * @param context 应用上下文 
     * @param gameparam
     *            游戏信息
     * @throws QikeCallbackListenerNullException 
     */
    public void initSDK(Activity context, GameParamInfo gameparam, QikeCallbackListener<String> callbackListener) throws QikeCallbackListenerNullException {
    	
    	// The listener is checked before the context, so when both are null the listener message
    	// is the one thrown.
    	if (callbackListener == null) {
    		throw new QikeCallbackListenerNullException("初始化回调侦听器（listener）为空！");
    	}
    	if(context==null){
    	    throw new QikeCallbackListenerNullException("应用上下文（context）不能为空！");   
    	}
    	
        //屏幕初始化
        ScreenUtil.initScreen(context);
		// The game parameters and the application context go into static SdkInitSetting fields;
		// the activity itself goes to SDKAppContext as both the context and the parent activity.
		SdkInitSetting.gameinfo = gameparam;
        SdkInitSetting.context = context.getApplicationContext();
        SdkInitSetting.orietation = mOrientation;
        SDKAppContext.setContext(context);
        SDKAppContext.setParentActivity(context);
        //设置 mve 为当前jar包
        SDKAppContext.setParamValue("key_mve", SDKConstants.version);
        SDKAppContext.setParamValue(SDKConstants.versionCode, SDKConstants.versionCode);
        //设置文件根目录
        SDKAppContext.setParamValue("key_rootDir", FilepathUtil.getRootPath());
        // Manifest meta-data is copied into SDKAppContext with null as the fallback, so a missing
        // key stores null.
        SDKAppContext.setParamValue("QIKESDK_CPUID", AssetUtil.getMetaDataValue(context, "QIKESDK_CPUID", null));
        SDKAppContext.setParamValue("QIKESDK_APPID", AssetUtil.getMetaDataValue(context, "QIKESDK_APPID", null));
        SDKAppContext.setParamValue("QIKESDK_APPKEY", AssetUtil.getMetaDataValue(context, "QIKESDK_APPKEY", null));
        SDKAppContext.setParamValue("QIKESDK_PRIVATEKEY", AssetUtil.getMetaDataValue(context, "QIKESDK_PRIVATEKEY", null));
        SDKAppContext.setParamValue("QIKESDK_CHANNEL", AssetUtil.getMetaDataValue(context, "QIKESDK_CHANNEL", null));
       //设置服务器id、服务器名称、手机号
        SDKAppContext.setParamValue("key_server_id", gameparam.getServerId());
        SDKAppContext.setParamValue("key_server_name", gameparam.getServerName());
        SDKAppContext.setParamValue("phonenumber", PhoneUtil.getNativePhoneNumber(context));

        // Resets key_ucid to 0 on every initialisation.
        SDKAppContext.setParamValue("key_ucid", 0);
        
        // The Bundle carries the game parameters, the debug flag and the orientation as its enum
        // ordinal; Initsdk also receives the caller's listener.
        Bundle data = new Bundle();
        data.putBundle("gameParam", SdkInitSetting.gameinfo.toBundleObject());
        data.putBoolean("debugMode", SdkInitSetting.debug);
        data.putInt("orientation", SdkInitSetting.orietation.ordinal());
        
        Initsdk.getInitSdkInstance(context).invoke(Commands.InitSdk, data, callbackListener);
    }
    
        
    /**
     * 开始登录
     * 
     * @param context
     *            开始登录的activity
     * @param callbackListener
     *            登录结果回调，登录结果的处理应该在此侦听中处理
     * @throws QikeCallbackListenerNullException 
     */
    public void login(Activity context, QikeCallbackListener<String> callbackListener) throws QikeCallbackListenerNullException
    {
        // If the private login throws, the listener and activity below are not stored. If it
        // returns early because the init check failed, they are still stored.
        login(context, callbackListener, null, null);
        //设置登录回调监听
       setLoginCallbackListener(callbackListener);
       setFromActivity(context);
    }
    
    
	public void setCancleLoginListener(CancleLoginListener mListener) {
		this.mListener = mListener;
	}
    
    private void login(Activity context, QikeCallbackListener<String> anquCallbackListener, IGameUserLogin IgameUserLogin, String accounttitle) throws QikeCallbackListenerNullException
    {
        MiverenLogs.showInfoLog(CLASS_NAME, "login-enter");
        if (anquCallbackListener == null) {
            throw new QikeCallbackListenerNullException("登录回调侦听器（listener）为空！");
        }
        
        // Only reachable with a non-null IGameUserLogin. The public login passes null for both
        // arguments, so on that path neither this check nor gameAccountTitle applies.
        if (IgameUserLogin != null && TextUtils.isEmpty(accounttitle)) {
            throw new QikeCallbackListenerNullException("需要支持游戏老账号登录时，游戏老帐号的标题不可为空！");
        }
        
        SdkInitSetting.context = context.getApplicationContext();
        // Binds the shared GameUserLoginCheck to this activity so that its action 0 can start
        // SdkActivity. This binding and the context update above happen even when the init check
        // below fails.
        GameUserLoginCheck lc = GameUserLoginCheck.getLoginCheckInstance();
        lc.getLoginCheck(context);
        
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(accounttitle)) {
        	data.putString("gameAccountTitle", accounttitle);
        }
        if(defaultAnquid!=0){
        	data.putInt("defaultAnquid", defaultAnquid);
        }
        // Reports NO_INIT through the same listener that would receive the login result, and
        // returns instead of throwing.
        if (SDKAppContext.getParamValue("QIKESDK_INIT") ==null )
        {
            anquCallbackListener.callback(QikeSDKStatusCode.NO_INIT, "尚未初始化，请初始化后再调用登录接口");
            MiverenLogs.showErrorLog(CLASS_NAME, "尚未初始化，不能调用登录功能");
            return;
        }
        if(mListener != null) {
        	Login.getLoginInstance(context).setCancleLoginListener(mListener);
        }
        Login.getLoginInstance(context).invoke(Commands.Login, data, anquCallbackListener);
    }
    
 
    
    public void submitExtendData(Activity activity, GameRoleDto gameRoleDto) {
        Bundle data = new Bundle();
        // With a null gameRoleDto the data string is "{}". If a put throws JSONException, the keys
        // added before it are still sent.
        JSONObject jsonObj = new JSONObject();
        if (gameRoleDto != null) {
            try {
                jsonObj.put("gameName", gameRoleDto.getGameName());
				jsonObj.put("roleId", gameRoleDto.getRoleId());
				jsonObj.put("roleName", gameRoleDto.getRoleName());
				jsonObj.put("roleLevel", gameRoleDto.getRoleLevel());
				jsonObj.put("zoneId", gameRoleDto.getZoneId());
				jsonObj.put("zoneName", gameRoleDto.getZoneName());
    		} catch (JSONException e) {
				e.printStackTrace();
			}	
        }
        data.putString("data", jsonObj.toString());
         
        // The init check runs after the JSON is built, and a failure only logs. No listener is
        // passed to SubmitExtInfo, so the caller gets no result either way.
        if (SDKAppContext.getParamValue("QIKESDK_INIT") == null )
        {
            MiverenLogs.showErrorLog(CLASS_NAME, "尚未初始化，不能调用submitExtendData接口");
            return;
        }
        
        SubmitExtInfo.getSubExtInstance(activity).invoke(Commands.SubmitExtendData, data, null);
    }
    
    
    /**
     * explantion: set logout Notify callback listener
     * @param callbackListener
     * @throws QikeCallbackListenerNullException 
     */
    public void setLogoutNotifyListener(QikeCallbackListener<String> callbackListener) throws QikeCallbackListenerNullException{
        if(callbackListener == null){
            throw new QikeCallbackListenerNullException("接收退出通知的侦听器（logoutListener）为空！");
        }
        // Stored on the GameUserLoginCheck singleton, whose action 3 forwards status and msg to
        // it; this listener is separate from the one passed to logout().
        GameUserLoginCheck loginCheck = GameUserLoginCheck.getLoginCheckInstance();
        loginCheck.setCallbackListener(callbackListener);
        
    }
    
    public void logout(Activity activity, QikeCallbackListener<String> logoutcallback) throws QikeCallbackListenerNullException{
        // Unlike exitSDK, a missing init value only logs here; the callback is neither called nor
        // stored.
        if (SDKAppContext.getParamValue("QIKESDK_INIT") ==null )
        {
            MiverenLogs.showErrorLog(CLASS_NAME, "尚未初始化，不能调用logout接口");
            return;
        }
        // The callback is stored on this object and also given to Logout, which receives no data
        // Bundle.
        setLogoutCallbackListener(logoutcallback);
        Logout.getLogoutInstance(activity).invoke(Commands.Logout, null, logoutcallback);
    }
    
    public void exitSDK(Activity activity, QikeCallbackListener<String> callbackListener) {
        if (SDKAppContext.getParamValue("QIKESDK_INIT") ==null )
        {
            MiverenLogs.showErrorLog(CLASS_NAME, "尚未初始化，不能调用exitSDK接口");
            // callbackListener is called on this path, so a null listener fails here with
            // NullPointerException.
            callbackListener.callback(QikeSDKStatusCode.NO_INIT, "尚未初始化，不能调用exitSDK接口");
            return;
        }
		Exitsdk.getExitSdkInstance(activity).invoke(Commands.ExitSdk, null, callbackListener);
    }
   
	public void pay(Activity activity, PayArgs payInfo, QikeCallbackListener<PayArgs> paycallbackListener) throws QikeCallbackListenerNullException {
    	MiverenLogs.showInfoLog(CLASS_NAME, "pay-++enter");
        if (paycallbackListener == null) {
            throw new QikeCallbackListenerNullException("充值回调侦听器（listener）为空！");
        }
        // pay checks only the persisted login flag, not the QIKESDK_INIT value.
        SdkInitSetting.context = activity.getApplicationContext();
    	
        boolean isLogined = MySharedPref.getInstance(activity).getBoolean("isUserLogined", false);
        if (!isLogined)
        {
            MiverenLogs.showErrorLog(CLASS_NAME, "pay 尚未登录，不能调用支付功能");
            // Reports NO_LOGIN with null in place of PayArgs.
            paycallbackListener.callback(QikeSDKStatusCode.NO_LOGIN, null);
            return;
        }
        // The arguments and the callback are set on the static QikePaySDK before the jump to the
        // pay center is started.
        QikePaySDK.initPayArgs(activity, payInfo);
        QikePaySDK.setOnPayCallback(paycallbackListener);
        QikePaySDK.jumpToAnquPayCenter(activity);
    }
    
    /**
     * Listener from the most recent public login(); null before any login and on the fresh
     * instance created after release().
     */
    public QikeCallbackListener<String> getLoginCallbackListener() {
		return loginCallbackListener;
	}

	public void setLoginCallbackListener(
			QikeCallbackListener<String> loginCallbackListener) {
		this.loginCallbackListener = loginCallbackListener;
	}
	
	
	/**
	 * Listener from the most recent logout() call that passed the init check.
	 */
	public QikeCallbackListener<String> getLogoutCallbackListener() {
		return logoutCallbackListener;
	}

	public void setLogoutCallbackListener(
			QikeCallbackListener<String> logoutCallbackListener) {
		this.logoutCallbackListener = logoutCallbackListener;
	}

	public Activity getFromActivity() {
		return fromActivity;
	}

	public void setFromActivity(Activity fromActivity) {
		this.fromActivity = fromActivity;
	}
   
}
