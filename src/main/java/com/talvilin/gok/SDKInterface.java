/*
 * Handles text commands sent from Unity to this activity and replies with a device identifier.
 * UnityCallMethod splits the message, picks a command, builds the reply from getSingleId, and
 * CallUnityMethod sends it back to a fixed Unity object as one colon-joined string that carries
 * the caller's callback number.
 */
package com.talvilin.gok;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.UUID;

public class SDKInterface extends com.unity3d.player.UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	// Message format: "<method>[:<callback>:<option>]"
	public void UnityCallMethod(String __sender)
	{
		// For "init:42:abc", nCallback becomes 42, szOption "abc" and __sender "init"; with
		// "init:42", the second colon is missing, so nCallback stays 0; a non-numeric callback
		// makes parseLong throw.
		long nCallback = 0; String szOption = null;
		int nPos = __sender.indexOf(':');
		if(nPos >= 0)
		{
			String szToSend = __sender;
			__sender = szToSend.substring(nPos + 1);
			nPos = __sender.indexOf(':');
			if(nPos >= 0)
			{
				nCallback = Long.parseLong(__sender.substring(0, nPos));
				szOption = __sender.substring(nPos + 1);
			}
			__sender = szToSend.substring(0, szToSend.indexOf(':'));
		}

		switch (__sender)
		{
			case "init":
				Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
				String id = getSingleId();
				// The reply is "<language>:<id>", so the id itself may contain more colons.
				CallUnityMethod("init", nCallback, locale.getLanguage() + ":" + id);
				break;
			case "getudid":
			{
				CallUnityMethod("getudid", nCallback, getSingleId());
				break;
			}
			default:
				return;
		}
	}
	
	public void CallUnityMethod(String __function, long __callback, String __result)
	{
		final String unityobject = "__sdk_go";
		final String unityfunc = "__SDKCallFunc";
		// For example, "getudid", 42 and "x" give "getudid:42:x".
		String callback = __function + ":" + __callback + ":" + __result;
		UnityPlayer.UnitySendMessage(unityobject, unityfunc, callback);	
	}
	
	public String __getIMEI()
	{
		return "";
	}
	
	public String getSingleId()
	{
		String androidId = getAndroidId();
		if(androidId == null) androidId = getSerialNumber();

		String mac = getMac();
		// A generated UUID is used only when both parts are null; if just one is null, string
		// concatenation puts the text "null" in its place.
		if(androidId == null && mac == null)
		{
			return makeNewUUid();
		}
		
		return androidId + "_" + mac;
	}

	public String getAndroidId()
	{
		return Settings.System.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String getSerialNumber()
	{
		return Build.SERIAL;
	}

	public String getMac()
	{
		WifiManager manager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return manager.getConnectionInfo().getMacAddress();
	}

	public String makeNewUUid()
	{
		SharedPreferences shareP = getSharedPreferences("uuid", Context.MODE_PRIVATE);
		String uuid = null;
		if (shareP != null)
		{
			uuid = shareP.getString("uuid", "");
		}
		
		// The generated UUID is committed under the key "uuid", so later calls return the same
		// value.
		if (TextUtils.isEmpty(uuid))
		{
			uuid = UUID.randomUUID().toString();
			shareP.edit().putString("uuid", uuid).commit();
		}
		
		return uuid;
	}
}
