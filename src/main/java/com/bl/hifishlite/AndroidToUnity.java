/*
 * Sends native results to Unity by calling UnitySendMessage on the GameObject ApplictionCallback,
 * with the Unity method chosen from a ToUnityObjetMetoh value. GetResultJson builds a matching
 * payload whose result field is the CallbackResult ordinal, so Success gives 0 and Fail gives 1.
 */
package com.bl.hifishlite;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class AndroidToUnity {
	public static AndroidToUnity Instance;

	public static AndroidToUnity GetInstance() {
		if (Instance == null) {
			Instance = new AndroidToUnity();
		}
		return Instance;
	}

	public static enum ToUnityObjetMetoh {
		Init, Logon, Pay, LogOut, WXQQInfo, Photo;
	}

	public boolean NotiyToUnity(ToUnityObjetMetoh methodName,
								String jsonResult) {
		// Each mapped value forwards jsonResult unchanged and returns true; LogOut has no case and
		// falls to default, returning false without sending anything.
		switch (methodName) {
			case Logon:
				UnityPlayer.UnitySendMessage("ApplictionCallback",
						"LoginResultNew", jsonResult);
				break;
			case Init:
				UnityPlayer.UnitySendMessage("ApplictionCallback", "InitResult",
						jsonResult);
				break;
			case Pay:
				UnityPlayer.UnitySendMessage("ApplictionCallback", "PayResult",
						jsonResult);
				break;
			case WXQQInfo:
				UnityPlayer.UnitySendMessage("ApplictionCallback",
						"SavaWXQQInfo", jsonResult);
				break;
			case Photo:
				UnityPlayer.UnitySendMessage("ApplictionCallback",
						"PhotoResult", jsonResult);
				break;
			default:
				return false;
		}
		return true;
	}

	public void LogText(String content) {
		UnityPlayer.UnitySendMessage("ApplictionCallback", "LogText", content);
	}

	public static enum CallbackResult {
		Success, Fail;
	}

	/**
	 * The field names match the keys written by GetResultJson.
	 */
	public class JsonResult {
		public int result;
		public String errormessage;
	}

	public static JSONObject GetResultJson(CallbackResult callbackResult,
										   String msg) {
		// If a put throws, the exception is printed and the object is still returned, possibly
		// without both keys; a null msg leaves errormessage out, since org.json's put removes the
		// key for a null value.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("result", callbackResult.ordinal());
			json.put("errormessage", msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return json;
	}

	public class SDKLogonResult extends JsonResult {
		public String ChannelUid;
		public String ChannelCode;
		public String UID;
		public String UserName;
		public String Token;
		public String CustomParams;
	}
}
