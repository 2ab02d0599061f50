/*
 * Reads and writes string settings in the app's default SharedPreferences, mostly under keys from
 * CommonLocalData, and reads device details from system services. Reads of a missing key return an
 * empty string. Writes go through commit(), which finishes writing before it returns. getPhoneMac,
 * getPhoneNum and getInfo return an empty string for a null Context. getIMEI has no null check.
 * cleanSharedPreference removes both the loaded default values and the preference files behind
 * them.
 */
package com.rallarel.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.rallarel.App;

import java.io.File;

public class AppUtil{

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit() writes synchronously and returns a success flag that is not checked here, so a
		// later getPreference with the same key already sees the new value.
		sharedPreferences.edit().putString(key, value).commit();
	}
	public static String getPreference(Context context,String key){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as an empty string, so callers cannot tell an unset value from a
		// stored empty string.
		return sharedPreferences.getString(key, "");
	}
	/**
	 * getToken, getCustId, getCustName and getMobile each give the same result as getPreference
	 * with their fixed CommonLocalData key and the given context.
	 */
	public static String getToken(Context ctx){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CommonLocalData.LOGIN_TOKEN, "");
	}
	
	public static String getCustId(Context ctx){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CommonLocalData.CUST_ID, "");
	}
	
	public static String getCustName(Context ctx){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CommonLocalData.CUST_NAME, "");
	}
	
	public static String getMobile(Context ctx){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CommonLocalData.MOBILE, "");
	}
	// 读取的是应用全局Context的配置，不使用传入的ctx
	public static String getEmail(Context ctx){
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.mContext);
		return sharedPreferences.getString(CommonLocalData.EMAIL, "");
	}
	/**
	 * 获取手机物理地址
	 * @param ctx
	 * @return
	 */
	public static String getPhoneMac(Context ctx){
		String mac ="";
		if(ctx==null){
			// A null Context returns an empty string before any system service is looked up.
			return mac = "";
			}else{
				WifiManager wifi =(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				 WifiInfo info=wifi.getConnectionInfo(); 
				 mac= info.getMacAddress();
				}
		return mac;
	}
	public static String getPhoneNum(Context ctx){
		String phoneNum="";
		if(ctx==null){
			return phoneNum="";
		}else{
			TelephonyManager telephonyManager=(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNum=telephonyManager.getLine1Number();
		}
		return phoneNum;
	}
	/**
	 * 获取手机品牌、型号、系统版本、IMEI、IMSI
	 * @param ctx
	 * @return
	 */
	public static String getInfo(Context ctx){
		String info="";
		if(ctx==null){
			return info= "";
		}else{
			TelephonyManager mTm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);   
			String imei = mTm.getDeviceId();                 //获取IMEI 
			String imsi = mTm.getSubscriberId();  
			String model = android.os.Build.MODEL; // 手机型号
			String brand = android.os.Build.BRAND;//手机品牌
			String sysVersion=android.os.Build.VERSION.RELEASE;//系统版本
			// Builds one comma-separated label:value string. A null result from a telephony call
			// appears as the text null, because Java string concatenation turns null into that
			// word.
			info="设备品牌:"+brand+","+"设备型号:"+model+","+"系统版本:"+sysVersion+","+"序列号:"+imei+","+"IESI:"+imsi;
		}
		return info;
	}
	
	
	/**
	 * 获取手机IMEI
	 * @param ctx
	 * @return
	 */
	public static String getIMEI(Context ctx){
		// ctx must not be null: unlike getInfo, nothing is checked before getSystemService is
		// called on it.
		TelephonyManager mTm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);   
		String imei = mTm.getDeviceId();  
		return imei;
	}
	
	/**
	 * 清空sharedPreference
	 * @param context
	 */
	public static void cleanSharedPreference(Context context) {
		 // This removes every file under the package's shared_prefs directory, so all preference
		 // files go, not only the default one. The loaded default preferences are cleared first:
		 // their next commit would otherwise write the old values back.
		 PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		 File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
		 deleteFilesByDirectory(file);
	}
	
	private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only the direct children are deleted and the directory itself stays; File.delete
            // returns false and removes nothing for a subdirectory that still holds files.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

}
