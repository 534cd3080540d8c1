/*
 * A singleton giving device identifiers: the hardware serial, the Android ID, and a UUID derived
 * from the Android ID, Build.HARDWARE and Build.BRAND.
 */
package com.fenrotro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.UUID;

public class KDDevice {
	private KDDevice() {
		
	}
	private static KDDevice instance = new KDDevice();
	public static KDDevice getInstance() {
		return instance;
	}
	/**
	 * SERIAL：硬件序列号。(有的设备没权限获取不到)
	 * @return
	 */
	public String getSERIAL() {
		try {
			return android.os.Build.SERIAL;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * AndroidID：设备首次启动系统时，产生的一个64bit的数字；
	 * @return
	 */
	public String getAndroidID(ContentResolver contentResolver) {
		// Concatenating with "" turns a null result into the text "null".
		String androidId = "" + Settings.Secure.getString(
				contentResolver, Settings.Secure.ANDROID_ID);
		
		return androidId;
	}
	/**
	 * 由AndroidID、Build.HARDWARE和Build.BRAND生成设备UUID，出错时返回空串
	 * @param tm
	 * @param contentResolver
	 * @return
	 */
	public String getDeviceID(TelephonyManager tm, ContentResolver contentResolver, Context context) {
		String str = "";
		try {
			String tmDevice, tmSerial, androidId;
			tmDevice = Build.HARDWARE;
			tmSerial = Build.BRAND;
			androidId = getAndroidID(contentResolver);
			// The high 64 bits of the UUID are the Android ID's hash. The low 64 bits are the
			// HARDWARE hash shifted up 32 bits, ORed with the BRAND hash. The same inputs always
			// give the same UUID.
			UUID deviceUuid = new UUID(androidId.hashCode(), 
					(((long)tmDevice.hashCode() << 32)|tmSerial.hashCode()));
			
			str = deviceUuid.toString();
			
		} catch (Exception e) {
			// On failure the exception is shown in a toast, and "" is returned.
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			System.out.println("e = " + e.toString());
		}
		return str;
	}
	
}
