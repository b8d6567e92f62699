/*
 * Static helpers that read app and device details from a Context: the app label, package name,
 * version code and name, manifest meta-data, memory info and a device identifier. One more helper
 * puts a view into immersive fullscreen. Most lookups that can fail print the exception and return
 * a fallback: "unknown", an empty string or null.
 */
package utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.UUID;

public class DeviceInfo {
  public static String getAppName(Context context) {
    PackageManager packageManager = context.getPackageManager();
    String appName = "unknown";
    try {
      appName = packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return appName;
  }
  @SuppressLint("MissingPermission")
  public static String getDeviceId(Context context) {
    // The random id is made once and kept, so it stays the same across calls and launches.
    SharedPreferences prefs = context.getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
    String uuid = prefs.getString("uuid", null);
    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      prefs.edit().putString("uuid", uuid).apply();
    }
    // Above Android 9 (API 28), the stored UUID is always returned. On older versions, the
    // telephony device id is used if READ_PHONE_STATE is granted and the id is non-null, and the
    // UUID otherwise.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return uuid;
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return uuid;
    }
    String imei = tm.getDeviceId();
    if(imei == null) return uuid;
    return imei;
  }

  /**
   * Fills a new MemoryInfo from the ActivityManager and returns it.
   */
  public static ActivityManager.MemoryInfo getMemoryInfo2(Context context) {
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
    return mi;
  }

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /**
   * Returns the integer version code as a decimal string, or "" if the lookup throws.
   */
  public static String getVersionCode(Context context) {
    String versionCode = "";
    try {
      versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  public static String getVersionName(Context context) {
    String versionName = "";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public static String getMetaData(Context context, String name) {
    Object value;
    try {
      // GET_META_DATA is needed for the metaData bundle to be filled. A NameNotFoundException
      // makes the method return null.
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      value = metaData.get(name);

      return value.toString();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A null view is ignored, and below KitKat no flags are set. The flags hide the status and
   * navigation bars and lay the content out behind them. With IMMERSIVE_STICKY, a swipe shows the
   * bars only briefly.
   */
  public static void setFullscreenFlags(View view) {
    if (view == null)
      return;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }
}
