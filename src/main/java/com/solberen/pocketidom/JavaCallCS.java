/*
 * Packs native SDK results into a JSON string and passes it to Unity through UnitySendMessage,
 * addressed to the object name and method stored by SetGameObject. Each message carries "command"
 * (the CommandCode name), "root" (a payload) and "sc" (a CommandState name). SetGameObject has to
 * run before any Send call, because until then both targets are empty strings. JSON and send
 * failures are caught and logged, so callers never receive an exception.
 */
package com.solberen.pocketidom;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class JavaCallCS {
	/**
	 * Read by every Send method and written only by SetGameObject.
	 */
	private static String mGameObjectName = "";
	private static String mCallbackMethod = "";
	
	/*
	 * Send SDK responses to Unity MonoBehaviour as a JSON object
	 * return uses a UnityMessage gameobject name and method
	 */
	
	public static void SendError(CommandCode command, String info) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command.toString());
			// For errors, the payload is the plain info string.
			json.put("root", info);
			json.put("sc", CommandState.Error.toString());
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
    		UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, json.toString());
           
		} catch (Exception e) {
			Log.d("JavaCallCS Error :", "Send" + e.toString());
		}
	}
	
	public static void SendCancel(CommandCode command) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command.toString());
			// Cancels always carry the fixed root "UserCancel".
			json.put("root", "UserCancel");
			json.put("sc", CommandState.Cancel.toString());	
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
    		UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, json.toString());
            
		} catch (Exception e) {
			Log.d("JavaCallCS Error :", "Send" + e.toString());
		}
	}
	
	//支付完成时调用callback
	public static void SendPayComplete(CommandCode command, boolean success) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command.toString());
			// The boolean picks the state: true sends "Success" and false sends "Error".
			json.put("sc", (success ? CommandState.Success.toString() : CommandState.Error.toString()));	
			json.put("root", "UserCancel");
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
			UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, json.toString());
			Debug.Log("SendPayComplete callbackend");
		} catch (Exception e) {
			e.printStackTrace();
			Debug.Log("JavaCallCS Error,SendPayComplete:"+e.getMessage());
		}
	}
	
	public static void SendSuccess(CommandCode command, JSONObject jsonObject) {
		try {
			JSONObject json = new JSONObject();
			json.put("command", command.toString());
			// The caller's object is nested under "root" as a JSON object rather than a string, so
			// Unity parses one document with the result inside it.
			json.put("root", jsonObject);
			json.put("sc", CommandState.Success.toString());	
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
    		UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, json.toString());
           
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("JavaCallCS Error :", "Send" + e.toString());
		}
	}
	
	public static void SetGameObject(String gameObjectName, String callbackMethod) {
		mGameObjectName = gameObjectName;
		mCallbackMethod = callbackMethod;
		Debug.Log("SetGameObject mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
	}
}
