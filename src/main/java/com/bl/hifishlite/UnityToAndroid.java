/*
 * Java-side bridge that Unity calls through a lazily created singleton. InitSDK must come first:
 * it stores UnityPlayerActivity.InstanceActivity, which most methods dereference, then reports a
 * Success result to Unity on the Init callback through AndroidToUnity. The methods read package,
 * screen, battery and device-code data, copy text, open an email composer, and forward login and
 * Google Pay requests to their services.
 */
package com.bl.hifishlite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.galtenor.open.FaceBookLoginService;
import com.galtenor.open.GoogleLoginService;

import org.json.JSONObject;

public class UnityToAndroid {

	private static UnityToAndroid Instance ;
	
	/**
	 * Null until InitSDK runs, so package, screen, clipboard, email and battery calls depend on
	 * InitSDK having run first.
	 */
	Activity mActivity;
	
	/**
	 * 支付类型枚举
	 */
	public enum PayType
	{
		None,
		APay, //支付宝
		WeChatPay  //微信支付
	}
	
	/**
	 * 登陆类型枚举
	 */
	public enum  LoginType
	{
		None,
		YiJie,  //易接
		QQ, 
		WX, //微信
		Google,
		FaceBook
		
	}
	
	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public  static   UnityToAndroid GetInstance() 
	{
		if (Instance== null) 
		{
			Instance = new  UnityToAndroid();
		}
		return  Instance;
	}
	public  void Refresh(String luaCallBackName) 
	{
		
	}

	public  void InitSDK()
	{
		this.mActivity = UnityPlayerActivity.InstanceActivity ;
		JSONObject json = AndroidToUnity.GetResultJson( AndroidToUnity.CallbackResult.Success, AndroidToUnity.CallbackResult.Success.toString()) ;
		AndroidToUnity.GetInstance().NotiyToUnity( AndroidToUnity.ToUnityObjetMetoh.Init , json.toString());
	}

	public  void Exit()
	{
		// Ends the whole process at once with status 0.
		System.exit(0);
	}

	public  void ShowSystemTips(String text)
	{
	}

	public  String GetPackageName()
	{
		return mActivity.getPackageName();
	}

	/**
	 * Returns "" and logs the exception if the package info cannot be read.
	 */
	public  String GetVersionName()
	{
		String versionName = "";
		try {
			PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);   
			 versionName = pinfo.versionName;   
			Log.i("Unity", "versionName="+versionName); 
		} catch (Exception e) {
			Log.i("VersionInfo", "Exception", e);   
		}
		return versionName;
	}

	public  int GetVersionCode()
	{
		int versionCode = 0;   
		try { 
			// Any exception leaves the result at 0.
			versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;   
		} catch (Exception e) {   
			
		} 
		return versionCode;
	}

	/**
	 * 是否是刘海屏幕
	 */
	public boolean IsLiuHaiMoblie()
	{
		// Picks the notch check that matches the detected phone type. Any other type returns
		// false.
		LiuHaiMobile.AndroidPhoneType type = LiuHaiMobile.StartScreenAdapation(mActivity);
		switch (type)
		{
			case VIVO:
				return LiuHaiMobile.vivoScreenAdaptation(mActivity);
			case HuaWei:
				return LiuHaiMobile.huaWeiScreenAdaptation(mActivity);
			case OPPO:
				return LiuHaiMobile.oppoScreenAdaptation(mActivity);
			case XiaoMi:
				return LiuHaiMobile.xiaomiScreenAdaptation(mActivity);
			default:
				return false;
		}
	}


	/**
	 * 获取屏幕的方向，仅当旋转 270 度时返回 true
	 */
	public boolean GetScreenDirection()
	{
		// Returns false before InitSDK. Only ROTATION_270 gives true, so 90 degrees gives false.
		boolean b = false;
		if(mActivity == null){
			return false;
		}
		switch (mActivity.getWindowManager().getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_0:
				b = false;
				break;

			case Surface.ROTATION_90:
				b = false;
				break;

			case Surface.ROTATION_180:
				b = false;
				break;

			case Surface.ROTATION_270:
				b = true;
				break;

		}

		return b;
	}



	public void OpenPlatformHeadPhoto()
	{
	}



	public void InstallAndroidAPK(String packageName)
	{
		
	}
	/**
	 * 拉起gg 支付
	 */

	public  void googlePay(String roleID,String productIdentifier,String requestNO)
	{
		GooglePay.getInstance().buyProduct(mActivity,roleID,productIdentifier,requestNO);
	}
	public void SetExtraData(String roleID,String roleName,String roleLevel, int vipLevel, int createRoleTime,String guildName,int createRoleModelId, int roleCreatemode,String extraJson)
	{

	}
	public  void Login(int type)
	{

	}

	public void initLogin()
	{
		GoogleLoginService.getInstance().initGoogleService();
		FaceBookLoginService.getInstance().initFaceBookService();
	}
	public  void Logout(String  channel )
	{
	}

	public void facebookLogin()
	{
		FaceBookLoginService.getInstance().loginWithFaceBook();
	}

	public void googleLogin()
	{
		GoogleLoginService.getInstance().loginWithGoogle();
	}


	public  void  AutoLogin(int loginType,String token ,String serverId, String user,String channelName) {
		
	}
	public  void  pasteText(final String copyTextUrl)
	{
		// The clipboard write and Toast are posted to the activity's UI thread. This method
		// returns before the copy happens.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				// The package name is used as the clip label, and the copied text is the argument.
				ClipData clipData = ClipData.newPlainText("com.bl.hifishlite",copyTextUrl);
				cmb.setPrimaryClip(clipData);

				Toast.makeText(mActivity, "copy id success",Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 跳转到邮箱
	 * @param gmailID
	 */

	public  void  goToSendEmail(String gmailID)
	{
		// The address is inserted into the mailto URI as given. CC, subject, body and chooser
		// title are all empty.
		Uri email = Uri.parse(String.format("mailto:%s", gmailID));
		String[] chaosong = {""};
		Intent E_mailIntent = new Intent(Intent.ACTION_SENDTO, email);
		E_mailIntent.putExtra(Intent.EXTRA_CC, chaosong);
		E_mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		E_mailIntent.putExtra(Intent.EXTRA_TEXT, "");
		mActivity.startActivity(Intent.createChooser(E_mailIntent, ""));
	}
	public String getDeviceMachineCode()
	{
		return Platform.getMachineCode();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public float getBatteryValue()
	{
		BatteryManager batteryManager = (BatteryManager)mActivity.getSystemService(Context.BATTERY_SERVICE);
		// Capacity is a percentage, scaled to 0..1: 73 gives 0.73.
		int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

		return currentLevel/100f;
	}

	public void connectPayService()
	{
		GooglePay.getInstance().connectService();
	}
}
